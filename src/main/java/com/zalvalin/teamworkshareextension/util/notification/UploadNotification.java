/*
 * Shows and updates one Android notification for a file upload under a fixed id, so each post
 * replaces the one before it. The progress, error and completion updates each start a fresh
 * builder from getNotifBuilder, which carries the current title, and then hand it to
 * postNotification. On Android O and later, postNotification first registers a channel whose id is
 * that same notification id as text. Completion actions and the bitmap are only stored until
 * setComplete attaches them. Its tap target is built from TwApiClient, which must already be
 * initialised.
 */
package com.zalvalin.teamworkshareextension.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalvalin.share.AppcHelper;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.TwApiClient;

public class UploadNotification
{

    private Context mContext;
    private int mNotificationId;
    private String mTitle;
    /**
     * Filled by addCompleteAction and read only in setComplete, so actions added after completion
     * never appear.
     */
    private List<NotificationCompat.Action> mCompleteActions;
    private Bitmap mBitmap;

    /**
     * ARGB accent colour with full alpha, applied to every builder.
     */
    private final static int NOTIFICATION_COLOR = 0xff3facff;

    public UploadNotification(Context context, int id) {

        mContext = context;
        mTitle = "";
        mCompleteActions = new ArrayList<>();
        mNotificationId = id;
    }

    public UploadNotification addCompleteAction(@DrawableRes int icon, String title, PendingIntent pendingIntent)
    {
        mCompleteActions.add(new NotificationCompat.Action(icon, title,
                pendingIntent));
        return this;
    }

    /**
     * The intent opens the URL in any activity that handles ACTION_VIEW; request code 0 and flags
     * 0 are passed unchanged to PendingIntent.getActivity.
     */
    private PendingIntent getPendingIntentForUrl(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        Log.d("tw", "Pending Intent: " + Uri.parse(url).toString());
        return PendingIntent.getActivity(mContext, 0, intent, 0);
    }

    private NotificationCompat.Builder getNotifBuilder()
    {
        // The channel id is the notification id as a string, matching the channel postNotification
        // creates on O and later.
        return new NotificationCompat.Builder(mContext,
                "" + mNotificationId)
                .setSmallIcon(AppcHelper.getResource("drawable.ic_twpm_launcher"))
                .setContentTitle(mTitle)
                .setColor(NOTIFICATION_COLOR);
    }

    public void updateWithError(String error)
    {
        // The title stays changed, so any later update posted by this object also shows the error
        // title.
        setTitle("An error occurred when uploading");
        postNotification(getNotifBuilder().setContentText(error));
    }

	public void updateWithProgress(long progress, long max)
	{
		// Both values are narrowed to int, and the bar is determinate; for example, 512 of 1024
		// shows a half-filled bar.
		postNotification(getNotifBuilder().setProgress((int) max, (int) progress, false));
	}

	public void setComplete(String fileId)
	{
        NotificationCompat.Builder builder = getNotifBuilder();
        // For a null or empty id there is no tap intent, no auto-cancel and no picture, but the
        // completion actions are still added.
        if(fileId != null && fileId.length() > 0)
        {
            Log.d("tw", "Setting pending intent: " + fileId);
            builder
                    .setContentIntent(getPendingIntentForUrl(getFileUrl(fileId, true)))
                    .setAutoCancel(true);
            // The big picture shows only if setBitmap ran before this call.
            if(mBitmap != null)
            {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(mBitmap));
            }
        }

        for(NotificationCompat.Action action : mCompleteActions)
        {
            builder.addAction(action);
        }

		postNotification(builder);
	}

    private void postNotification(NotificationCompat.Builder builder){
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; calling createNotificationChannel again with the same
        // id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("" + mNotificationId, "Share extension activity", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Reusing the same id replaces the earlier progress or error notification instead of
        // stacking a new one.
        notificationManager.notify(mNotificationId,
                builder.build());
    }

    public String getTitle() {
        return mTitle;
    }

    public UploadNotification setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getFileUrl(String fileId, boolean deeplink)
    {
        return (deeplink ? TwApiClient.buildDeeplinkUrl() : TwApiClient.buildUrl())
                .path("files").appendPath(fileId).build().toString();
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
