/*
 * Implements the Kroll external module hook, where bootstrap() only hands off to a native method.
 */
package com.zalvalin.drawer;

import org.appcelerator.kroll.KrollExternalModule;

public class TeamworkDrawerBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
