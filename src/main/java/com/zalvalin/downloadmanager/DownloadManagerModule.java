/*
 * Kroll module that DownloaderProxy names as its creating module, so scripts create downloaders
 * through it; its onAppCreate hook does nothing.
 */
package com.zalvalin.downloadmanager;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
@SuppressWarnings("UnusedDeclaration")
public class DownloadManagerModule extends KrollModule {

	public static void onAppCreate(TiApplication app) {
	}

}
