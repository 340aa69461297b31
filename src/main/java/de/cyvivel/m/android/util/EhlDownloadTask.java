package de.cyvivel.m.android.util;

import android.os.Handler;

/**
 * Interface to offers a trigger to start a download and distributing the result back to the UI.
 */
public interface EhlDownloadTask {

    /**
     * Start the download via an (UI)-Handler
     *
     * @param handler The handler used to distribute the result back to the UI.
     */
    void startDownload(Handler handler);
}
