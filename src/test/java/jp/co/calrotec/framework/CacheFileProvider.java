/*
 * Content provider for tests that need a content URI backed by a real file. put writes the text as
 * UTF-8 into the cache directory and builds the URI; every other method maps a URI back to that
 * file through its last path segment. The provider has to be registered under the authority
 * fw.files, as the tests do with Robolectric.setupContentProvider, or the URIs resolve to nothing.
 */
package jp.co.calrotec.framework;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test fixture: serves text files of the cache directory as content://fw.files/name, as a picker's provider would. */
public class CacheFileProvider extends ContentProvider {
    /**
     * Overwrites any cached file that has the same name.
     */
    public static Uri put(Context context, String name, String text) throws IOException {
        Files.write(new File(context.getCacheDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.parse("content://fw.files/" + name);
    }

    private File file(Uri uri) {
        // Only the last segment is used, so any earlier path segments are ignored.
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override public boolean onCreate() { return true; }

    /**
     * Projection, selection and order are ignored; the cursor always has one row, and File.length
     * gives 0 for a missing file.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file(uri).length()});
        return cursor;
    }

    /**
     * Every URI reports text/plain whatever the file holds, which callers can use to derive an
     * extension.
     */
    @Override public String getType(Uri uri) { return "text/plain"; }

    /**
     * The mode is ignored and the file is always opened read-only; a missing file throws
     * FileNotFoundException.
     */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Writes through the provider are not supported: they insert, delete and update nothing.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
