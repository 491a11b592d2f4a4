/*
 * Holds three integer lock-mode constants (0 unlocked, 1 locked closed, 2 locked open) and an
 * app-create hook that does nothing.
 */
package com.zalvalin.drawer;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class TeamworkDrawerModule extends KrollModule {

	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;
	public static final int LOCK_MODE_LOCKED_OPEN = 2;

	public static void onAppCreate(TiApplication app) {
		// Do nothing
	}

}
