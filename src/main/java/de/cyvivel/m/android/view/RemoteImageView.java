package de.cyvivel.m.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import de.cyvivel.m.android.EHL;
import de.cyvivel.m.android.R;
import de.cyvivel.m.android.cache.EhlFileCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Displays a remote image or icon but caches them local first.
 * <p/>
 * This way the user does not have to wait for the image download every time.
 */
public class RemoteImageView extends FrameLayout {

    private static final String TAG = RemoteImageView.class.getSimpleName();

    private ImageView mImage;
    private ProgressBar mProgressBar;

    /**
     * Stays null unless set before loadImageFromUrl() queues a download.
     */
    private OnDownloadFailedListener onDownloadFailedListener = null;

    /**
     * To get informed of download failed events this interface can be implemented and later set for a group of widgets.
     */
    public interface OnDownloadFailedListener {

        /**
         * Everytime the download may failed this method will be called to trigger the host
         * activity view.
         *
         * @param view The {@link View} to work
         * @param url The failed Url to download.
         */
        void onDownloadFailed(View view, String url);
    }

    public RemoteImageView(Context context) {
        super(context);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Structure the {@link RemoteImageView} from the layout.
     */
    private void init() {
        // Attaches the layout's children to this FrameLayout. The layout must contain
        // R.id.progress and R.id.image.
        LayoutInflater.from(getContext()).inflate(R.layout.m_remote_image, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mImage = (ImageView) findViewById(R.id.image);
    }

    /**
     * Load a remote image, either from the local cache or by queueing a download.
     *
     * @param url The Url (source) to get the image.
     * @param viewParent The parent {@link ViewGroup} object, needed for the later identification of the image list view
     */
    public void loadImageFromUrl(String url,  ViewGroup viewParent) {
        //Save Url as tag to identify it later!
        this.setTag(url);
        // The tag must be set before a download is queued. The task finds this view by comparing
        // its tag with the URL.
        if (EhlFileCache.isCached(getContext(), url)) {
            Log.d(TAG, "Cached: " + url);

            mProgressBar.setVisibility(View.GONE);
            try (InputStream cached = EhlFileCache.getCache(getContext(), url)) {
                mImage.setImageDrawable(Drawable.createFromStream(cached, "src"));
            } catch (IOException e) {
                // A cache file that cannot be opened is only logged, and the image view is still
                // made visible.
                Log.e(TAG, "File not found: " + e);
            }

            mImage.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "Not Cached: " + url);

            queueDownload(url, viewParent);
        }

    }

    private void queueDownload(String url, ViewGroup viewParent) {
        // A new task is made for each call. The application context must be EHL, which schedules
        // it.
        RemoteImageDownloadAsyncTask downloadTask = new RemoteImageDownloadAsyncTask(url,
                getContext(), viewParent);
        // The listener is copied now, so a listener set later does not reach tasks already queued.
        downloadTask.setOnDownloadFailedListener(onDownloadFailedListener);

        ((EHL) getContext().getApplicationContext()).scheduleDownload(downloadTask);
    }

    /**
     * Only affects downloads queued after this call.
     */
    public void setOnDownloadFailedListener(OnDownloadFailedListener onDownloadFailedListener) {
        this.onDownloadFailedListener = onDownloadFailedListener;
    }
}
