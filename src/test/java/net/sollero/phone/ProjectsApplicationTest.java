/*
 * Starts the Titanium application as Robolectric builds it from the manifest and checks what
 * start-up did. It checks that ProjectsApplication registered the nine external modules with the
 * V8 runtime in the listed order and added matching custom module infos. It also checks that
 * opening the launch intent's ProjectsActivity makes that activity the app's current one.
 */
package net.sollero.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectsApplicationTest {

    /**
     * Order matters: both checks below compare ordered lists against this one.
     */
    private static final List<String> MODULES = Arrays.asList("com.zalvalin.downloadmanager", "com.zalvalin.deeplink",
            "com.zalvalin.share", "com.zalvalin.drawer", "ti.animation", "com.obscure.keychain", "ti.playservices",
            "firebase.core", "firebase.cloudmessaging");

    @Test
    public void startRegistersModulesAndOpensLauncher() {
        TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ProjectsApplication);
        assertEquals("net.sollero.phone", app.getAppInfo().getId());

        V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
        // Copying the keys into a list makes the comparison include their order.
        assertEquals(MODULES, new ArrayList<>(runtime.getExternalModules().keySet()));
        // The list is static and Robolectric starts the application again for every test: the
        // last nine infos are this start's.
        List<KrollModuleInfo> infos = KrollModule.getCustomModuleInfos();
        List<String> infoIds = new ArrayList<>();
        for (KrollModuleInfo info : infos.subList(infos.size() - MODULES.size(), infos.size())) {
            infoIds.add(info.getId());
        }
        assertEquals(MODULES, infoIds);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume before it is compared with
        // the current activity.
        Activity launcher = Robolectric.buildActivity(ProjectsActivity.class, launch).setup().get();
        assertEquals(launcher, app.getCurrentActivity());
    }
}
