/*
 * Starts the application process. It installs app metadata and asset handling, runs the Titanium
 * base startup, builds a V8 runtime with nine native modules registered by bootstrap class, and
 * initialises the Kroll runtime with it. It then calls the static onAppCreate hook of the six
 * modules that have one and records descriptive info for all nine. Every class is located by name
 * through reflection. A module absent from the build, or failing in its hook, stops onCreate with
 * a RuntimeException after the failing class is logged.
 */
package net.sollero.phone;

import android.util.Log;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

/**
 * The whole startup order is fixed inside the single onCreate call below.
 */
public final class ProjectsApplication extends TiApplication
{
    /**
     * Log tag for every failure message written during onCreate.
     */
    private static final String TAG = "ProjectsApplication";

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so the metadata object already exists when the base startup
        // runs.
        appInfo = new net.sollero.phone.ProjectsAppInfo(this);
        // The asset-crypt implementation is registered with KrollAssetHelper, and the asset cache
        // is initialised, ahead of the base startup for the same reason.
        KrollAssetHelper.setAssetCrypt(new net.sollero.phone.AssetCryptImpl());
        org.appcelerator.kroll.util.KrollAssetCache.init(this);
        // Base Titanium startup. It runs after the metadata and asset setup and before the
        // JavaScript runtime below is built.
        super.onCreate();
        // Called after super.onCreate(), so it acts on the appInfo assigned above.
        postAppInfo();

        // This one runtime collects every external module below. It is handed to KrollRuntime.init
        // only after all nine have been added.
        org.appcelerator.kroll.runtime.v8.V8Runtime v8Runtime = new org.appcelerator.kroll.runtime.v8.V8Runtime();
        // Each block loads a bootstrap class by name and adds it under its module id.
        // Class.forName throws ClassNotFoundException when the class is absent from the build, or
        // an Error such as ExceptionInInitializerError when its static setup fails.
        try {
            Class<?> externalModuleClass = Class.forName("com.zalvalin.downloadmanager.DownloadManagerBootstrap");
            // The raw Class cast drops the wildcard type of the loaded class when it is passed to
            // addExternalModule.
            v8Runtime.addExternalModule("com.zalvalin.downloadmanager", (Class) externalModuleClass);
        } catch (Throwable t) {
            // Logs the bootstrap class name before rethrowing, so the log shows which module broke
            // startup.
            Log.e(TAG, "Failed to add external module: " + "com.zalvalin.downloadmanager.DownloadManagerBootstrap");
            // A RuntimeException passes through unchanged, and anything else, checked exceptions
            // and Errors alike, is wrapped. For example, a ClassNotFoundException becomes the
            // cause of a new RuntimeException, so onCreate itself fails.
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        // The same load-register-or-fail pattern follows for the deeplink, share, drawer,
        // animation, keychain, Play Services, Firebase core and Firebase messaging modules. The
        // first failure stops every later registration.
        try {
            Class<?> externalModuleClass = Class.forName("com.zalvalin.deeplink.TeamworkDeeplinkBootstrap");
            v8Runtime.addExternalModule("com.zalvalin.deeplink", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.zalvalin.deeplink.TeamworkDeeplinkBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("com.zalvalin.share.TeamworkShareExtensionBootstrap");
            v8Runtime.addExternalModule("com.zalvalin.share", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.zalvalin.share.TeamworkShareExtensionBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("com.zalvalin.drawer.TeamworkDrawerBootstrap");
            v8Runtime.addExternalModule("com.zalvalin.drawer", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.zalvalin.drawer.TeamworkDrawerBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("ti.animation.TiAnimationBootstrap");
            v8Runtime.addExternalModule("ti.animation", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ti.animation.TiAnimationBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("com.obscure.keychain.KeychainBootstrap");
            v8Runtime.addExternalModule("com.obscure.keychain", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "com.obscure.keychain.KeychainBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("ti.playservices.PlayServicesBootstrap");
            v8Runtime.addExternalModule("ti.playservices", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "ti.playservices.PlayServicesBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("firebase.core.TitaniumFirebaseCoreBootstrap");
            v8Runtime.addExternalModule("firebase.core", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "firebase.core.TitaniumFirebaseCoreBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            Class<?> externalModuleClass = Class.forName("firebase.cloudmessaging.CloudMessagingBootstrap");
            v8Runtime.addExternalModule("firebase.cloudmessaging", (Class) externalModuleClass);
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + "firebase.cloudmessaging.CloudMessagingBootstrap");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }

        // The runtime is initialised with all nine modules in place, and postOnCreate runs only
        // after that.
        KrollRuntime.init(this, v8Runtime);
        postOnCreate();
        // Each hook is a public static onAppCreate(TiApplication) found with getMethod and invoked
        // with a null receiver. If the method is missing, getMethod throws NoSuchMethodException;
        // if it is not static, invoke throws NullPointerException. Both are rethrown wrapped.
        try {
            Class<?> executeClass = Class.forName("com.zalvalin.downloadmanager.DownloadManagerModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.zalvalin.downloadmanager.DownloadManagerModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            // An exception thrown inside onAppCreate arrives wrapped in InvocationTargetException.
            // Unwrapping it means that, for example, an IllegalStateException from the hook is
            // rethrown as itself. A wrapper with no cause stays the root.
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            // The same rule as the bootstrap blocks applies: a RuntimeException root passes
            // through, and anything else is wrapped.
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        // A module's info is recorded right after its hook succeeds. A failing hook throws first,
        // so neither its info nor that of any later module is added.
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("download-manager", "com.zalvalin.downloadmanager", "0598d512-8c42-41a0-b5f5-3310d3da232f", "2.0.2", "Download files using Android's DownloadManager", "projects.example", "MIT", "Copyright (c) 2015 by Your Company"));
        // The hooks run in the same order as the bootstrap registrations, each followed by its
        // info record.
        try {
            Class<?> executeClass = Class.forName("com.zalvalin.deeplink.TeamworkDeeplinkModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.zalvalin.deeplink.TeamworkDeeplinkModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("teamwork-deeplink", "com.zalvalin.deeplink", "b581abfa-acf6-4b7d-a3cf-1dc61c0baeb8", "2.0.0", "Simple module for Blade which passes deep links from native-land to Appc-land", "Alex Sample", "Specify your license", "projects.example"));
        try {
            Class<?> executeClass = Class.forName("com.zalvalin.share.TeamworkShareExtensionModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.zalvalin.share.TeamworkShareExtensionModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("teamwork-share-extension", "com.zalvalin.share", "d14b2108-3bf5-4c9d-9e08-f652c69caf35", "2.1.2", "teamwork-share-extension", "projects.example", "MIT", "projects.example"));
        try {
            Class<?> executeClass = Class.forName("com.zalvalin.drawer.TeamworkDrawerModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "com.zalvalin.drawer.TeamworkDrawerModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("teamwork-drawer", "com.zalvalin.drawer", "62a765a2-0424-4bae-bfbc-2ed802890310", "2.0.0", "teamwork-drawer", "projects.example", "None", "projects.example"));
        try {
            Class<?> executeClass = Class.forName("ti.animation.TiAnimationModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "ti.animation.TiAnimationModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("ti.animation", "ti.animation", "0af214dd-5fa0-4cc7-b8c3-268fb78a03d5", "2.0.1", "ti.animation", "Jordan Example", "Apache 2.0", "Copyright (c) 2016-present by Jordan Example"));
        // The keychain, Play Services and Firebase core modules get info records but no
        // onAppCreate call; only their bootstrap classes were registered above.
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("teamwork-obscure-keychain", "com.obscure.keychain", "ed7dd87c-4af4-42ac-8270-42710c695cac", "2.0.0", "teamwork-obscure-keychain", "Your Name", "Specify your license", "Copyright (c) 2017 by Your Company"));
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("playservices", "ti.playservices", "32184149-411f-436b-92a8-c6ddb98a5fb6", "11.0.40", "Titanium Google Play Services module.", "", "Apache Public License v2", "Copyright (c) 2017 by Axway Appcelerator"));
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("titanium-firebase-core", "firebase.core", "ab3474fc-9923-4cda-a651-0dfc2ba3ad4c", "3.0.2", "titanium-firebase-core", "Casey Placeholder", "Apache 2", "Copyright (c) 2017-present by Casey Placeholder"));
        // Firebase messaging is the last module with a hook, so if it fails, only its own info
        // record goes unadded.
        try {
            Class<?> executeClass = Class.forName("firebase.cloudmessaging.CloudMessagingModule");
            executeClass.getMethod("onAppCreate", TiApplication.class).invoke(null, this);
        } catch (Throwable t) {
            Log.e(TAG, "Error invoking: " + "firebase.cloudmessaging.CloudMessagingModule" + "." + "onAppCreate" + "()");
            Throwable rootCause = t;
            if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null) {
                rootCause = t.getCause();
            }
            throw (rootCause instanceof RuntimeException) ? (RuntimeException) rootCause : new RuntimeException(rootCause);
        }
        org.appcelerator.kroll.KrollModule.addCustomModuleInfo(new org.appcelerator.kroll.KrollModuleInfo("titanium-firebase-cloud-messaging", "firebase.cloudmessaging", "61e63a26-50eb-4ec9-9199-aff987a96a67", "1.4.0", "titanium-firebase-cloud-messaging", "Jordan Example", "Apache 2", "Copyright (c) 2018 by Jordan Example"));
    }

    /**
     * Overridden with an empty body, so calling it with the root activity checks nothing and never
     * throws.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity) {
    }
}
