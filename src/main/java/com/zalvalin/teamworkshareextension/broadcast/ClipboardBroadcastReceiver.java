/*
 * Broadcast receiver that puts a URL from an intent extra onto the clipboard as plain text and
 * confirms with a short toast. The upload notification's copy action targets it.
 */
package com.zalvalin.teamworkshareextension.broadcast;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class ClipboardBroadcastReceiver extends BroadcastReceiver {

    /**
     * The action and extra key must match what the sender puts on the intent; any other action is
     * ignored.
     */
    public static final String ACTION_COPY_CLIPBOARD = "com.zalvalin.COPY_CLIPBOARD";
    public static final String EXTRA_URL = "EXTRA_URL";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("tw", "Broadcast received");
        if (ACTION_COPY_CLIPBOARD.equals(intent.getAction())) {
            String url = intent.getStringExtra(EXTRA_URL);
            copyStringToClipboard(context, url);
        }
    }

    private void copyStringToClipboard(Context context, String text) {
        Log.d("tw", String.format("Copying '%s' to clipboard", text));

        // Copy url to clipboard
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Teamwork.com", text);
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show();
    }
}
