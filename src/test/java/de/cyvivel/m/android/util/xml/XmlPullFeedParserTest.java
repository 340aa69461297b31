/*
 * Writes each feed into a temporary file and parses it through the file's URI, checking which
 * entries become Hints and which picture each one gets, for RSS items with media thumbnails and
 * for a plain hints format, and that broken XML or a malformed URL throws.
 */
package de.cyvivel.m.android.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.cyvivel.m.android.model.Hint;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlPullFeedParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<Hint> parse(String xml) throws Exception {
        // newFile makes a fresh, uniquely named file on each call, so several parses in one test
        // don't overwrite each other, and the rule removes them after the test.
        File feed = folder.newFile();
        Files.writeString(feed.toPath(), xml);
        return new XmlPullFeedParser(feed.toURI().toString()).parse();
    }

    @Test
    public void keepsLinkedEntriesAndOnlyYoutubeTutorials() throws Exception {
        List<Hint> hints = parse("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Kanal</title>"
                + "<item><title>A</title><link>http://www.youtube.com/a</link><description>Tutorial a</description>"
                + "<media:thumbnail url=\"http://y/a/default.jpg\"/><media:thumbnail url=\"http://y/a2/default.jpg\"/></item>"
                + "<item><title>B</title><link>http://www.youtube.com/b</link><description>Werbung</description></item>"
                + "<item><title>C</title><link>http://www.youtube.com/c</link></item>"
                + "<item><title>D</title><description>ohne Link</description></item>"
                + "</channel></rss>");
        // Only A has both a link and a tutorial description; B (other description), C (no
        // description) and D (no link) are dropped.
        assertEquals(1, hints.size());
        assertEquals("A", hints.get(0).getTitle());
        // With two media:thumbnail elements, the url attribute of the first one becomes the
        // picture.
        assertEquals("http://y/a/default.jpg", hints.get(0).getPicture());

        hints = parse("<hints><hint><title>E</title><link>http://www.vendor.example/e</link>"
                + "<thumbnail url=\"http://v/e.jpg\">http://v/e-text.jpg</thumbnail></hint></hints>");
        assertEquals(1, hints.size());
        // In the hints format, the thumbnail's text content wins over its url attribute.
        assertEquals("http://v/e-text.jpg", hints.get(0).getPicture());
    }

    @Test
    public void aBrokenFeedOrURLThrows() {
        // The unclosed title makes the XML malformed, and parse must report that as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> parse("<hints><hint><title>kaputt</hint>"));
        // The constructor already rejects a string that is not a URL, before any parse.
        assertThrows(RuntimeException.class, () -> new XmlPullFeedParser("kein url"));
    }
}
