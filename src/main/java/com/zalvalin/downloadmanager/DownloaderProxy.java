/*
 * Lets JavaScript queue files with Android's DownloadManager into the public Downloads directory,
 * open a finished download, and check whether one exists. enqueue builds a request from an options
 * dictionary and fills in the title, description and MIME type from the file name and URI when
 * they are absent. It records the returned id in a set of pending ids. One receiver for
 * download-complete broadcasts is registered while that set is non-empty. Each broadcast whose id
 * is in the set removes the id and fires a "success" event carrying it under "ref", and emptying
 * the set unregisters the receiver.
 */
package com.zalvalin.downloadmanager;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.util.HashSet;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.annotations.Kroll;

@Kroll.proxy(creatableInModule=DownloadManagerModule.class)
public class DownloaderProxy extends KrollProxy
{
	private static final String EVENT_COMPLETE = "success";

	private static final String KEY_FILENAME = "filename";

	private static final String LOG_TAG = "DownloaderProxy";
	private static final String KEY_FILE_REF = "ref";
	private static final String KEY_DOWNLOAD_URI = "uri";
	private static final String KEY_DOWNLOAD_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_MIME_TYPE = "mimeType";
	private static final String KEY_ALLOW_MEDIA_SCANNING = "allowMediaScanning";
	private static final String KEY_NOTIFICATION_VISIBILITY = "notificationVisibility";

	public static final int VISIBILITY_VISIBLE = 0;
	public static final int VISIBILITY_NOTIFY_COMPLETED = 1;
	public static final int VISIBILITY_HIDDEN = 2;
	public static final int VISIBILITY_NOTIFY_ONLY_COMPLETED = 3;

	@Kroll.method
	public Long enqueue(KrollDict options)
	{
		// The "uri" key wins, and "url" is tried only when "uri" is missing or empty; -1 tells the
		// caller that neither key gave a link.
		String downloadUriString = options.getString(KEY_DOWNLOAD_URI);
		if (downloadUriString == null || downloadUriString.length() == 0) {
			downloadUriString = options.getString(KEY_DOWNLOAD_URL);
		}

		if (downloadUriString == null || downloadUriString.length() == 0) {
			Log.e(LOG_TAG, "No download URI set");
			return -1L;
		}

		Uri downloadUri = Uri.parse(downloadUriString);
		String filename = options.optString(KEY_FILENAME, getFilenameFromUri(downloadUri));
		if (filename == null) {
			Log.e(LOG_TAG, "No filename set");
			return -1L;
		}

		String title = options.optString(KEY_TITLE, filename);
		String description = options.optString(KEY_DESCRIPTION, filename);
		// Derived from the URI's file extension and possibly null, in which case no MIME type is
		// set on the request below.
		String mimeType = options.optString(KEY_MIME_TYPE, getMimeTypeFromUri(downloadUri));
		boolean allowMediaScanning = options.optBoolean(KEY_ALLOW_MEDIA_SCANNING, true);
		// By default the notification shows while downloading and stays after completion.
		int notificationVisibility = options.optInt(KEY_NOTIFICATION_VISIBILITY, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		// The file is saved in the shared Downloads folder under the chosen filename, so two
		// downloads with the same name target the same path.
		request.setTitle(title)
				.setDescription(description)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
				.setNotificationVisibility(notificationVisibility);
		if (allowMediaScanning) {
			request.allowScanningByMediaScanner();
		}

		if (mimeType != null && mimeType.length() > 0) {
			request.setMimeType(mimeType);
		}

		// The returned id is the "ref" that openFile, fileRefExists and the success event use.
		long ref = getDownloadManager().enqueue(request);
		// Registered once while this proxy's downloads run. Each of their completions then fires a
		// "success" event carrying the download id under "ref", and the last one unregisters it.
		if (mPendingRefs.isEmpty()) {
			IntentFilter downloadComplete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			getActivity().registerReceiver(downloadReceiever, downloadComplete);
		}
		mPendingRefs.add(ref);
		return ref;
	}

	@Kroll.method
	public boolean openFile(long fileRef)
	{
		DownloadManager dm = getDownloadManager();
		// Null when the download with this id has not finished successfully; fileRefExists relies
		// on this.
		Uri uri = dm.getUriForDownloadedFile(fileRef);
		Log.d(LOG_TAG, "Downloaded file uri: "+uri);
		String type = dm.getMimeTypeForDownloadedFile(fileRef);
		Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the viewer start in its own task, and the read grant lets it open the
		// download's content URI.
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (type != null) {
            // setDataAndType is used because setting only the type would clear the URI already
            // given to the intent.
            openIntent.setDataAndType(uri, type);
        }
		try {
			getActivity().startActivity(openIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e("tw", "No activity for this URI: "+uri);
			return false;
		}
	}

	@Kroll.method
	public boolean fileRefExists(long fileRef)
	{
		return getDownloadManager().getUriForDownloadedFile(fileRef) != null;
	}

	/**
	 * Ids enqueued by this proxy whose completion broadcast has not arrived yet; whether it is
	 * empty decides if the receiver is registered.
	 */
	private final Set<Long> mPendingRefs = new HashSet<>();

	private final BroadcastReceiver downloadReceiever = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Yields -1 if the broadcast has no id, which matches none of this proxy's downloads.
			long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			if (mPendingRefs.remove(ref)) {
				if (mPendingRefs.isEmpty()) {
					// Unregistered before the event fires, so the empty set and the unregistered
					// receiver are already in step when the next enqueue checks the set.
					context.unregisterReceiver(this);
				}
				notifyDownloadComplete(ref);
			}
		}
	};

	private DownloadManager getDownloadManager()
	{
		// Uses the proxy's current activity as the Context for the system download service.
		return (DownloadManager)this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private String getFilenameFromUri(Uri uri)
	{
		return uri.getLastPathSegment();
	}

	private void notifyDownloadComplete(long fileRef)
	{
		Log.d(LOG_TAG, "File download complete: "+fileRef);
		KrollDict completeDict = new KrollDict();
		completeDict.put(KEY_FILE_REF, fileRef);
		fireEvent(EVENT_COMPLETE, completeDict);
	}

	private String getMimeTypeFromUri(Uri uri)
	{
		// The extension is read from the whole URI string; a null result skips the lookup, and the
		// request gets no MIME type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if (extension != null) {
			return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return null;
	}
}
