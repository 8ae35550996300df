/*
 * Checks FileUtil's size and extension lookups for a content URI served by CacheFileProvider and
 * for a plain file URI.
 */
package jp.co.calrotec.framework.FileUtil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import jp.co.calrotec.framework.CacheFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void sizeAndExtensionOfContentAndFileUris() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The authority matches the one in the URIs that CacheFileProvider.put builds.
        Robolectric.setupContentProvider(CacheFileProvider.class, "fw.files");
        Uri uri = CacheFileProvider.put(context, "memo", "12345678");

        // "12345678" is 8 bytes in UTF-8, read through the provider's SIZE column.
        assertEquals(8, FileUtil.getFileSize(context, uri));
        // The name "memo" has no extension, so "txt" can only come from the provider's text/plain
        // type.
        assertEquals("txt", FileUtil.getFileExtension(context, uri));
        // This file does not exist: the extension is taken from the path alone, and the space in
        // the name must not disturb that.
        assertEquals("png", FileUtil.getFileExtension(context, Uri.fromFile(new File("/sdcard/my photo.png"))));
    }
}
