/*
 * Gets one hint thumbnail, from the file cache if present and otherwise by downloading it through
 * the cache, and decodes it on the calling thread. The bitmap is posted through the given handler
 * and set on every row of the parent whose view holder carries the same URL. Tasks compare equal
 * and hash alike by URL alone.
 */
package de.cyvivel.m.android.activity.hints;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import de.cyvivel.m.android.adapter.HintsAdapter;
import de.cyvivel.m.android.cache.EhlFileCache;
import de.cyvivel.m.android.util.EhlDownloadTask;
import de.cyvivel.m.android.util.HttpHelper;
import de.cyvivel.m.android.view.RemoteImageView;

import java.io.InputStream;

public class HintsThumbnailDownloadAsyncTask implements EhlDownloadTask {

	private final static String TAG = HintsThumbnailDownloadAsyncTask.class
			.getSimpleName();

	private String mUrl;
	private final Context mContext;
	private ViewGroup mViewParent;
	private RemoteImageView.OnDownloadFailedListener onDownloadFailedListener;

	public HintsThumbnailDownloadAsyncTask(final String url,
			final Context context, final ViewGroup viewParent) {
		mUrl = url;
		mContext = context;
		mViewParent = viewParent;
	}

	@Override
	public void startDownload(final Handler handler) {
		try {
			Bitmap tmp = null;
			// Both branches decode from a cache stream, and try-with-resources closes the streams
			// even when decoding throws.
			if (EhlFileCache.isCached(mContext, mUrl)) {
				try (InputStream cached = EhlFileCache.getCache(mContext, mUrl)) {
					tmp = BitmapFactory.decodeStream(cached);
				}
			} else {
				// download and decode it
				try (InputStream download = HttpHelper.download(mUrl);
						InputStream cached = EhlFileCache.cacheDownload(mContext, mUrl, download)) {
					tmp = BitmapFactory.decodeStream(cached);
				}
			}
			final Bitmap bitmap = tmp;

			// A null bitmap means decoding failed, and then nothing is posted.
			if (bitmap != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						de.cyvivel.m.android.Log.d(TAG, "Children: " + mViewParent.getChildCount());
						for (int i = 0; i < mViewParent.getChildCount(); i++) {
							View row = mViewParent.getChildAt(i);
							HintsAdapter.ViewHolder tag = (HintsAdapter.ViewHolder) row.getTag();
							if (tag.getUrl().equalsIgnoreCase(mUrl)) {
								tag.getImgView().setImageBitmap(bitmap);
							}
						}
					}
				});
			} else if (onDownloadFailedListener != null) {
			}
		} catch (Exception e) {
			// Cache, network and decoding failures are all logged here and swallowed.
			Log.e(TAG, "Exception loading image: " + e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		HintsThumbnailDownloadAsyncTask that = (HintsThumbnailDownloadAsyncTask) o;

		// URLs that are equal, or both null, make the tasks equal.
		if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return mUrl != null ? mUrl.hashCode() : 0;
	}

	/**
	 * @param onDownloadFailedListener
	 *            the onDownloadFailedListener to set
	 */
	public void setOnDownloadFailedListener(
			RemoteImageView.OnDownloadFailedListener onDownloadFailedListener) {
		this.onDownloadFailedListener = onDownloadFailedListener;
	}
}
