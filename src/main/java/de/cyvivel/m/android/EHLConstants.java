package de.cyvivel.m.android;

/**
 * Both switches are off by default; acraActive is read once, in EHL.onCreate.
 */
public class EHLConstants {

    /**
     * Central switch for activating or deactivating uploading any crashes via
     * ACRA.
     */
    public static boolean acraActive = false;

    /**
     * Central switch for activating Android's {@link Log} output from log
     * method calls.
     */
    public static boolean logActive = false;
}
