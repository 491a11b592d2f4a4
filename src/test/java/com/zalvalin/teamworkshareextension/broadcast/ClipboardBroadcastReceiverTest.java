/*
 * Sends the broadcast that the upload notification's Copy url action carries straight to
 * ClipboardBroadcastReceiver, and lets the main looper deliver it. It then checks that the URL is
 * the clipboard's first item and that a toast confirmed the copy.
 */
package com.zalvalin.teamworkshareextension.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipboardBroadcastReceiverTest {

    @Test
    public void copyUrlPutsItOnClipboard() {
        Application app = RuntimeEnvironment.getApplication();
        // the intent the notification's "Copy url" action sends
        app.sendBroadcast(new Intent(app, ClipboardBroadcastReceiver.class)
                .setAction(ClipboardBroadcastReceiver.ACTION_COPY_CLIPBOARD)
                .putExtra(ClipboardBroadcastReceiver.EXTRA_URL, "http://127.0.0.1:8080/files/3"));
        // The broadcast reaches the receiver through the main looper; without this idle the
        // assertions would run before the receiver does.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip item's text is a CharSequence, so it is turned into a String before comparing.
        assertEquals("http://127.0.0.1:8080/files/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }
}
