/*
 * Caches downloaded content in the app's cache directory, one file per URL, named "download_" plus
 * the value AeSimpleMD5.MD5 returns for that URL. A caller checks isCached, then reads with
 * getCache, or else passes the network stream to cacheDownload, which writes it to that file and
 * returns a stream over the saved copy.
 */
package de.cyvivel.m.android.cache;

import android.content.Context;

import de.cyvivel.m.android.util.AeSimpleMD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EhlFileCache {
	/**
	 * isCached uses this as an exclusive lower bound, so a 2048-byte file counts as not cached and
	 * a 2049-byte file counts as cached.
	 */
	public static final long MIN_FILE_SIZE = 2*1024; // 2k

	public static String getCacheFile(Context context, String url) {
		return context.getCacheDir().getPath() + "/download_" + AeSimpleMD5.MD5(url);
	}

	public static boolean isCached(Context context, String url) {
		File f = new File(getCacheFile(context, url));
		if (!f.exists() || f.length() <= MIN_FILE_SIZE) {
			return false;
		}
		return true;
	}

	public static InputStream getCache(Context context, String url)
			throws FileNotFoundException {
		File f = new File(getCacheFile(context, url));
		return new FileInputStream(f);
	}

	public static InputStream cacheDownload(Context context, String url,
			InputStream inputStream) throws IOException {
		File cacheFile = new File(getCacheFile(context, url));
		cacheFile.createNewFile();
		try (OutputStream out = new FileOutputStream(cacheFile)) {
			byte[] buf = new byte[1024];
			int len;
			// The loop ends when read returns -1 at end of stream. The given inputStream is not
			// closed here, so the caller still owns it.
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			// a partial file would count as cached
			cacheFile.delete();
			throw e;
		}
		// The stream is opened only after the try block has closed the output, so it reads the
		// complete file; the caller must close it.
		return new FileInputStream(cacheFile);
	}
}
