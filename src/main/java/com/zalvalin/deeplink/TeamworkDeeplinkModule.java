/*
 * Exposes deeplink state to Titanium JavaScript through Kroll methods, backed by two separate
 * stores. A static in-memory string holds the pending deeplink that DeeplinkActivity sets, and
 * onAppCreate resets it to empty. An entry in the default SharedPreferences holds a persisted URL
 * that survives restarts. In both stores an empty string means "none", so the has-methods only
 * test for non-zero length.
 */
package com.zalvalin.deeplink;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
@SuppressWarnings("UnusedDeclaration")
public class TeamworkDeeplinkModule extends KrollModule {

	public static void onAppCreate(TiApplication app) {
        Log.d("tw", "onAppCreate: resetting deeplink url");
        setPendingDeeplink("");
	}

    private static final String KEY_DEEPLINK_URL = "DEEPLINK_URL";
    /**
     * Shared by every module instance and by DeeplinkActivity; it starts empty, so
     * hasPendingDeeplink is false until a link arrives.
     */
    private static String sPendingDeeplink = "";

    public static void setPendingDeeplink(String url) {
        Log.d("tw", "Setting deeplink to '"+url+"'");
        sPendingDeeplink = url;
    }

    @Kroll.method
    public String getPendingDeeplink() {
        Log.d("tw", "Getting deeplink '"+sPendingDeeplink+"'");
        return sPendingDeeplink;
    }

    @Kroll.method
    public boolean hasPendingDeeplink() {
        return sPendingDeeplink.length() > 0;
    }

    @Kroll.method
    public void clearPendingDeeplink() {
        Log.d("tw", "Resetting the deeplink url");
        setPendingDeeplink("");
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Kroll.method
    public String getDeeplinkUrl() {
        // The proxy's activity supplies the Context; a missing key reads as "", which hasUrl
        // treats as no URL.
        return getSharedPrefs(getActivity()).getString(KEY_DEEPLINK_URL, "");
    }

    @Kroll.method
    public boolean hasUrl() {
        return getDeeplinkUrl().length() > 0;
    }

    public static void setDeeplinkUrl(Context context, String url) {
        // apply() writes to disk in the background, but later reads through the same preferences
        // already see the new value.
        getSharedPrefs(context).edit().putString(KEY_DEEPLINK_URL, url).apply();
    }

    @Kroll.method
    public void clearUrl() {
        setDeeplinkUrl(getActivity(), "");
    }
}
