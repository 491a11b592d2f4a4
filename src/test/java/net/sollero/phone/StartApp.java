/*
 * Prints the app's name, version, front activity and each registered custom module info as a
 * manual check. Since it has no assertions, it fails only if something throws, for example a null
 * current activity when the line is printed.
 */
package net.sollero.phone;

import android.content.Intent;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: Robolectric creates ProjectsApplication from the manifest, then
 * the launcher activity opens. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ProjectsActivity.class, launch).setup();
        System.out.println(app.getAppInfo().getName() + " " + app.getAppInfo().getVersion() + " started, "
                + app.getCurrentActivity().getClass().getSimpleName() + " in front; modules registered:");
        // The list is static, so in a run together with other tests it can also hold infos from
        // earlier starts.
        for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
            System.out.println("  " + info.getId() + " (" + info.getName() + " " + info.getVersion() + ")");
        }
    }
}
