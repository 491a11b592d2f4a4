package com.zalvalin.teamworkshareextension;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zalvalin.share.AppcHelper;

import java.util.HashMap;
import java.util.Map;

public class FileIcons
{
    /**
     * Shared by every instance and empty until a FileIcons has been constructed, so the static
     * getters return -1 before that.
     */
    private static final Map<String, Integer> EXTENSION_ICON_MAP = new HashMap<>();

    // The shared icon map is filled in when an instance is created
    public FileIcons()
    {
        EXTENSION_ICON_MAP.put("avi", AppcHelper.getResource("drawable.ic_videocam_white_36dp"));
        EXTENSION_ICON_MAP.put("mp4", AppcHelper.getResource("drawable.ic_videocam_white_36dp"));
        EXTENSION_ICON_MAP.put("mkv", AppcHelper.getResource("drawable.ic_videocam_white_36dp"));
        EXTENSION_ICON_MAP.put("mp3", AppcHelper.getResource("drawable.ic_music_circle_white_36dp"));
        EXTENSION_ICON_MAP.put("pdf", AppcHelper.getResource("drawable.ic_file_pdf_white_36dp"));
    }

    /**
     * Returns the drawable resource ID of the icon for a given file extension.
     *
     * If no icon is available, -1 is returned.
     *
     * @param extension The extension of the file to get the icon for, for example, 'pdf' or 'avi'
     */
    public static int getFileIconForExtension(String extension)
    {
        // Lookup is case-sensitive: "PDF" is not "pdf" and gets -1. Any extension not listed above
        // also gets -1.
        return EXTENSION_ICON_MAP.containsKey(extension) ? EXTENSION_ICON_MAP.get(extension) : -1;
    }

    /**
     * Convenience method for obtaining the icon for a given file path.
     * @param filepath The path of the file to get the icon for.
     */
    public static int getIconForFilePath(String filepath)
    {
        // The extension is taken from the end of the path. A path without one gets no icon and so
        // -1. Encoded first, as a name with spaces is no valid URL and would give no extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(filepath));
        return getFileIconForExtension(extension);
    }
}
