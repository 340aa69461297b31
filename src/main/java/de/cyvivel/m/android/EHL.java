/*
 * Sets up process-wide state at startup and runs a single background worker that performs queued
 * downloads one at a time. onCreate initialises two SQLite helpers, the main one keyed by the
 * app's version code. It then stores the display density, starts ACRA only when
 * EHLConstants.acraActive is set, keeps the application context in a static field and starts the
 * consumer thread. scheduleDownload feeds that thread through downloadQueue. The consumer blocks
 * on take and hands each task the Handler created with this Application.
 */
package de.cyvivel.m.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import de.cyvivel.m.android.db.BranchesSqliteOpenHelper;
import de.cyvivel.m.android.db.EhlSqliteOpenHelper;
import de.cyvivel.m.android.util.EhlDownloadTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.acra.ACRA;

public class EHL extends Application {
    public static final String TAG = EHL.class.getSimpleName();

    /**
     * Stays 0 until onCreate has run, so code reading it must run after application start.
     */
    public static float DISPLAY_DENSITY;
    public static final String EXTRA_SOLUTION_KEY = "EXTRA_SOLUTION_ID";
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    public static final String EXTRA_HINT_ID = "EXTRA_HINT_ID";
    public static final String EXTRA_HINT_URL = "EXTRA_HINT_URL";
    public static final String EXTRA_HINT_TITLE = "EXTRA_HINT_TITLE";
    public static final String EXTRA_PRODUCT_SOURCE_BARCODE = "EXTRA_PRODUCT_SOURCE";
    public static final String EXTRA_SEARCH_QUERY = "EXTRA_SEARCH_QUERY";
    
    public static final String EXTRA_DB_VERSION = "DB_VERSION";
    public static final String EXTRA_DB_MD5_HASH = "DB_MD5_HASH";

    public static final String EXTRA_LAST_UPDATE_AVAILABLE = "EXTRA_LAST_UPDATE_AVAILABLE";
    public static final String EXTRA_LAST_UPDATE_CHECK_TIMESTAMP = "EXTRA_LAST_UPDATE_CHECK_TIMESTAMP";
    public static final String EXTRA_DB_MD5_HASH_AFTER_OPENING = "EXTRA_DB_MD5_HASH_AFTER_OPENING";
    public static final String EXTRA_DIGISOLUTIONS_PICTURES = "EXTRA_DIGISOLUTIONS_PICTURES";

    public static final int DEFAULT_VERSION_CODE = 3;

    /**
     * Null until onCreate assigns it.
     */
    public static Context appContext;

    
    @Override
    public void onCreate() {
        super.onCreate();
        // Selects this EHL version's SQLite DB.
        EhlSqliteOpenHelper.init(this, getVersionCode());
        BranchesSqliteOpenHelper.init(this);
        DISPLAY_DENSITY = getResources().getDisplayMetrics().density;

        // ACRA Init
        if (EHLConstants.acraActive)
            ACRA.init(this);

        appContext = getApplicationContext();

        // Field initializers run before onCreate, so downloadQueue and mHandler already exist when
        // the consumer thread starts here.
        new Thread(new Consumer(downloadQueue)).start();
    }

    /**
     * Getting android application version code.
     */
    private int getVersionCode() {
        int versionCode;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The helper then receives 3, so it selects the database for that code instead of the
            // real one.
            versionCode = DEFAULT_VERSION_CODE; // Use a default version code...
            Log.e(TAG, "Exception retrieving current application version.", e);
        }
        return versionCode;
    }

    /**
     * Producers add tasks through scheduleDownload and the single Consumer thread removes them, so
     * the blocking queue is the only state the two threads share.
     */
    LinkedBlockingQueue<EhlDownloadTask> downloadQueue = new LinkedBlockingQueue<EhlDownloadTask>();
    /**
     * Created while the Application is constructed, so it is bound to that thread's Looper. Tasks
     * get it in startDownload and can use it to post back to that thread.
     */
    private Handler mHandler = new Handler();

    public void scheduleDownload(EhlDownloadTask task) {
        // The duplicate check uses the task's equals; the hashCode is only printed for the log.
        Log.d(TAG, "Contains " + task.hashCode() + " : " + downloadQueue.contains(task));
        
        // Only tasks still waiting are checked. take has already removed a task that is being
        // downloaded, so an equal task can be queued again during that download.
        if (!downloadQueue.contains(task)) {
            downloadQueue.add(task);
        }
    }

    class Consumer implements Runnable {
        private final BlockingQueue<EhlDownloadTask> queue;

        Consumer(BlockingQueue<EhlDownloadTask> q) {
            queue = q;
        }

        public void run() {
            try {
                // The loop ends only when take is interrupted. The catch then logs, and the thread
                // exits for good.
                while (true) {
                    Log.d(TAG, "Waiting for downloads.");
                    consume(queue.take());
                }
            } catch (InterruptedException ex) {
                Log.e(TAG, "Download interrupted", ex);
            }
        }

        void consume(EhlDownloadTask task) {
            Log.d(TAG, "Starting Download.");
            // Runs on the consumer thread itself, so the next task is taken only after
            // startDownload returns.
            task.startDownload(mHandler);
            Log.d(TAG, "Download finished.");
        }
    }
}
