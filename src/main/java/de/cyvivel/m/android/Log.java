package de.cyvivel.m.android;

/**
 * The app's log calls; passed on to Android's log only while {@link EHLConstants#logActive} is on.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (EHLConstants.logActive) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (EHLConstants.logActive) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
