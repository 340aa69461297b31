package de.cyvivel.m.android.util.xml;

import de.cyvivel.m.android.model.Hint;

import java.util.List;

/**
 * This Interface provides a method for parsing XML feeds using different methods.
 */
public interface FeedParser {
    /**
     * Returns the hints read from the feed.
     */
    List<Hint> parse();
}
