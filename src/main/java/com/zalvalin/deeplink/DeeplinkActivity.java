/*
 * Takes a link intent, stores its full URI string as the pending deeplink in
 * TeamworkDeeplinkModule, then starts the app's main activity by class name and closes itself. The
 * target class depends on the running package: the desk package gets its desk activity, and any
 * other package gets the projects activity. A missing intent or missing data only finishes the
 * activity.
 */
package com.zalvalin.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

@SuppressWarnings("UnusedDeclaration")
public class DeeplinkActivity extends Activity {
    private static final String PACKAGE_PROJECTS = "net.sollero.phone";
    private static final String PACKAGE_DESK = "com.zalvalin.mobile.desk";
    private static final String ACTIVITY_PROJECTS = "ProjectsActivity";
    private static final String ACTIVITY_DESK = "DeskActivity";

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            handleEmptyIntent();
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String schemeSpecific = uri.toString();
            Log.d("tw", "DeeplinkActivity: '"+schemeSpecific+"'");
            // Stored before the launch so the value is already set when the target activity starts
            // and reads it.
            TeamworkDeeplinkModule.setPendingDeeplink(schemeSpecific);
            try {
                startActivity(getLaunchIntent());
                finish();
            } catch (ClassNotFoundException e) {
                Log.d("tw", "Activity class not found: "+e);
            }

        }
        finish();
    }

    private Intent getLaunchIntent() throws ClassNotFoundException {
        // Throws when the named class is not in the app; onResume catches this, logs it and still
        // finishes.
        Class<?> cls = Class.forName(getLaunchActivityName());
        Intent intent = new Intent(this, cls);
        // If the target activity is already in the task, the activities above it are cleared and
        // it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private boolean isDesk() {
        return PACKAGE_DESK.equals(getPackageName());
    }

    private String getLaunchActivityName() {
        if (isDesk()) {
            return PACKAGE_DESK+"."+ACTIVITY_DESK;
        }
        return PACKAGE_PROJECTS+"."+ACTIVITY_PROJECTS;
    }

    private void handleEmptyIntent() {
        Log.d("tw", "Intent was null, finishing");
        finish();
    }
}
