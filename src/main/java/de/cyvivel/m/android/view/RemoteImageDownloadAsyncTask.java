/*
 * Loads one image for a URL, taken from the file cache when it is there, or else downloaded and
 * cached, and decodes it to a bitmap on the thread that calls startDownload. A successful bitmap
 * is posted through the handler to each child of the parent view group whose tag equals the URL,
 * which hides that child's progress bar and fades the image in. On failure a placeholder image is
 * shown and the listener is told, but only when a listener is set or the context is a
 * BranchExhibition.
 */
package de.cyvivel.m.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import de.cyvivel.m.android.Log;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.activity.BranchExhibition;
import de.cyvivel.m.android.cache.EhlFileCache;
import de.cyvivel.m.android.util.EhlDownloadTask;
import de.cyvivel.m.android.util.HttpHelper;

import java.io.InputStream;

/**
 * Asynchronous download of a single image in the background.
 * <p/>
 * This task can be used for on-the-fly download of an array of different pictures.
 */
public class RemoteImageDownloadAsyncTask implements EhlDownloadTask {

    private static final String TAG = RemoteImageDownloadAsyncTask.class.getSimpleName();

    private String mUrl;

    private final Context mContext;
    private ViewGroup mViewParent;
    private RemoteImageView.OnDownloadFailedListener onDownloadFailedListener;

    public RemoteImageDownloadAsyncTask(String url, Context context, ViewGroup viewGroup) {
        mUrl = url;
        mContext = context;
        mViewParent = viewGroup;
    }


    @Override
    public void startDownload(Handler handler) {
        Log.d(TAG, "startDownload!");
        Bitmap bitmap = null;

        try {
            // A cached entry is decoded straight from the cache stream. Otherwise the download
            // stream is passed through cacheDownload and the bitmap is decoded from the stream it
            // returns, and both streams are closed after decoding.
            if (EhlFileCache.isCached(mContext, mUrl)) {
                try (InputStream cached = EhlFileCache.getCache(mContext, mUrl)) {
                    bitmap = BitmapFactory.decodeStream(cached);
                }
            } else {
                try (InputStream download = HttpHelper.download(mUrl);
                        InputStream cached = EhlFileCache.cacheDownload(mContext, mUrl, download)) {
                    bitmap = BitmapFactory.decodeStream(cached);
                }
            }
        } catch (Exception e) {
            // Any exception from the cache, the network or decoding is handled like a failed
            // decode: bitmap stays null and the failure path runs.
            bitmap = null;
        }

        Log.d(TAG, "bitmap: " + bitmap);
        final Bitmap finalBitmap = bitmap;
        if (finalBitmap != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Children are matched by their tag, which RemoteImageView sets to the URL.
                    // The match ignores case, and every matching child gets the same bitmap.
                    for (int i = 0; i < mViewParent.getChildCount(); i++) {
                        View view = mViewParent.getChildAt(i);
                        if (((String) view.getTag()).equalsIgnoreCase(mUrl)) {
                            view.findViewById(R.id.progress).setVisibility(View.GONE);

                            ImageView image = (ImageView) view.findViewById(R.id.image);
                            image.setImageBitmap(finalBitmap);

                            view.findViewById(R.id.image).setVisibility(View.VISIBLE);

                            view.findViewById(R.id.image).startAnimation(
                                    AnimationUtils.loadAnimation(mContext,
                                            R.anim.fadein_fill_after));
                        }
                    }

                }
            });
        } else {
            // The failure path posts through the Activity's runOnUiThread rather than through the
            // handler, so it relies on the context being an Activity.
            if (onDownloadFailedListener != null || mContext.getClass().equals(BranchExhibition.class)) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < mViewParent.getChildCount(); i++) {
                            View view = mViewParent.getChildAt(i);
                            if (((String) view.getTag()).equalsIgnoreCase(mUrl)) {
                                view.findViewById(R.id.progress).setVisibility(View.GONE);

                                ImageView image = (ImageView) view.findViewById(R.id.image);
                                image.setImageResource(R.drawable.ehl_failure);

                                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                                if (onDownloadFailedListener != null) {
                                    onDownloadFailedListener.onDownloadFailed(view, mUrl);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Equality and the hash code use only the URL, so two tasks for the same URL with different
     * contexts or parents count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteImageDownloadAsyncTask that = (RemoteImageDownloadAsyncTask) o;

        if (mUrl != null ? !mUrl.equals(that.mUrl) : that.mUrl != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mUrl != null ? mUrl.hashCode() : 0;
    }

    public void setOnDownloadFailedListener(RemoteImageView.OnDownloadFailedListener onDownloadFailedListener) {
        this.onDownloadFailedListener = onDownloadFailedListener;
    }
}
