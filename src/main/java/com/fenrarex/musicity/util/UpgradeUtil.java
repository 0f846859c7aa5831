package com.fenrarex.musicity.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new version of the app through the system's DownloadManager, into the app's own
 * download folder; UpgradeReceiver installs it once it is complete.
 */
public final class UpgradeUtil {

    private UpgradeUtil() {
    }

    private static DownloadManager manager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The DownloadManager.STATUS_* of the download, or -1 when there is no such download.
     */
    public static int getDownloadStatus(Context context, long id) {
        try (Cursor cursor = manager(context).query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        return -1;
    }

    /**
     * Cancels the download and removes its file.
     */
    public static void clear(Context context, long id) {
        manager(context).remove(id);
    }

    /**
     * Starts the download of appName.apk and returns its id.
     */
    public static long download(Context context, String url, String title, String description, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        return manager(context).enqueue(request);
    }
}
