/*
 * Follows a deep link under Robolectric: a VIEW intent for a TwApiClient link resolves to
 * DeeplinkActivity, which finishes at once and starts ProjectsActivity with CLEAR_TOP. The link
 * then waits in TeamworkDeeplinkModule as pending until it is cleared. A second slot, filled by
 * the static setDeeplinkUrl, has its own has, get and clear calls.
 */
package com.zalvalin.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import net.sollero.api.TwApiClient;
import net.sollero.phone.ProjectsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @Test
    public void viewIntentKeepsPendingLinkAndBringsUpProjects() {
        Application app = RuntimeEnvironment.getApplication();
        // The client is initialised before the link is built, since the pending link later carries
        // the host of the site given here.
        TwApiClient.init("key1", "https://acme.example.com");
        Uri link = TwApiClient.buildDeeplinkUrl().path("files").appendPath("42").build();
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(DeeplinkActivity.class.getName(), target.activityInfo.name);

        // The resolved name goes on the intent, so the activity is built with exactly the intent
        // the system would deliver.
        view.setComponent(new ComponentName(app, target.activityInfo.name));
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, view).setup().get();
        assertTrue(deeplink.isFinishing());
        Intent next = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(ProjectsActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings an existing ProjectsActivity forward and clears any activities above
        // it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Robolectric.buildActivity(ProjectsActivity.class, next).setup();

        // JavaScript in ProjectsActivity reads the link, then clears it.
        TeamworkDeeplinkModule module = new TeamworkDeeplinkModule();
        assertTrue(module.hasPendingDeeplink());
        assertEquals("projects://acme.example.com/files/42", module.getPendingDeeplink());
        module.clearPendingDeeplink();
        assertFalse(module.hasPendingDeeplink());
        // A cleared link reads back as an empty string, not null.
        assertEquals("", module.getPendingDeeplink());

        // The method is static and takes a context, so the module instance created above sees the
        // value.
        TeamworkDeeplinkModule.setDeeplinkUrl(app, "projects://acme.example.com/files/7");
        assertTrue(module.hasUrl());
        assertEquals("projects://acme.example.com/files/7", module.getDeeplinkUrl());
        module.clearUrl();
        assertFalse(module.hasUrl());
        assertEquals("", module.getDeeplinkUrl());
    }
}
