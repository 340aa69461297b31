/*
 * Shared base for feed parsers. It holds the feed address as a URL, parsed once at construction,
 * and opens a new input stream on it for each parse, rethrowing checked URL and I/O errors as
 * unchecked ones.
 */
package de.cyvivel.m.android.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser {
    // names of the XML tags
    static final String ITEM = "item";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String LINK = "link";

    static final String HINTS = "hints";
    static final String HINT = "hint";

    static final String ID = "id";
    static final String THUMBNAIL = "thumbnail";
    static final String CONTENT = "content";

    static final String RSS = "rss";

    final URL feedUrl;

    /**
     * A malformed address makes the constructor throw a RuntimeException wrapping the
     * MalformedURLException, so any parser that is built has a valid feedUrl.
     */
    protected BaseFeedParser(String feedUrl){
        try {
            this.feedUrl = new URL(feedUrl);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call opens a new connection, and the caller owns the returned stream and must close it.
     */
    protected InputStream getInputStream() {
        try {
            return feedUrl.openConnection().getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
