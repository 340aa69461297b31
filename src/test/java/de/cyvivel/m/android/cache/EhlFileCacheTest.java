/*
 * Checks the download cache: the stream returned by cacheDownload yields the same bytes it was
 * given, and only a download longer than 2048 bytes is afterwards reported by isCached and can be
 * read back through getCache.
 */
package de.cyvivel.m.android.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EhlFileCacheTest {

    @Test
    public void onlyFilesOverTwoKilobytesCountAsCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String small = "http://www.vendor.example/klein.jpg";
        String large = "http://www.vendor.example/gross.jpg";
        assertFalse(EhlFileCache.isCached(context, small));

        // Exactly 2048 bytes sits on the limit, so this download must still not count as cached;
        // its returned stream is closed without being read.
        EhlFileCache.cacheDownload(context, small, new ByteArrayInputStream(new byte[2048])).close();
        assertFalse(EhlFileCache.isCached(context, small));

        byte[] data = new byte[2049];
        // A non-zero last byte lets assertArrayEquals catch a copy that drops or zeroes the 2049th
        // byte.
        data[2048] = 7;
        try (InputStream back = EhlFileCache.cacheDownload(context, large, new ByteArrayInputStream(data))) {
            assertArrayEquals(data, back.readAllBytes());
        }
        assertTrue(EhlFileCache.isCached(context, large));
        try (InputStream cached = EhlFileCache.getCache(context, large)) {
            assertArrayEquals(data, cached.readAllBytes());
        }
    }
}
