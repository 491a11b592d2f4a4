/*
 * Implements the Kroll external module hook, where bootstrap() only hands off to a native method.
 */
package com.zalvalin.share;

import org.appcelerator.kroll.KrollExternalModule;

public class TeamworkShareExtensionBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
		
	}
	
	private native void nativeBootstrap();
}
