/*
 * Kroll external-module entry point; bootstrap() only delegates to the native nativeBootstrap()
 * method.
 */
package com.zalvalin.deeplink;

import org.appcelerator.kroll.KrollExternalModule;

public class TeamworkDeeplinkBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
		nativeBootstrap();
	}
	private native void nativeBootstrap();
}
