/*
 * Reads facts about the file behind a Uri through the app's ContentResolver: its byte size from
 * the OpenableColumns.SIZE column, and its extension from either the resolver's MIME type or the
 * path.
 */
package jp.co.calrotec.framework.FileUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtil {
    public static long getFileSize(Context context, Uri uri) {
        // This stays 0 when the query returns null or no rows, so 0 can mean either an empty file
        // or an unknown size.
        long fileSize = 0;
        String[] projection = { OpenableColumns.SIZE };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                fileSize = cursor.getLong(0);
            }
            cursor.close();
        }
        return fileSize;
    }

    /**
     * Returns a file extension. Content URIs map their resolver type back to an
     * extension, and other URIs take it from the path.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension;
        String scheme = uri.getScheme();
        ContentResolver contentResolver = context.getContentResolver();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // getExtensionFromMimeType returns null for a null or unknown type, so callers can
            // receive null.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
        } else {
            // The path is first turned into a file URL, so for example /sdcard/clip.mp4 yields
            // mp4.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }
}
