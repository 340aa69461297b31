package de.cyvivel.m.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class HttpHelper {

    private HttpHelper() {
    }

    /**
     * Opens a GET request and returns its body; the caller closes the stream.
     */
    public static InputStream download(String url) throws IOException {
        return new URL(url).openConnection().getInputStream();
    }
}
