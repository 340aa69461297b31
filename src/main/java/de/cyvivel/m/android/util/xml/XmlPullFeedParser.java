/*
 * Parses hints from the XML feed at the URL held by the base class. It walks the pull-parser
 * events once. A hint or item start tag begins a new Hint, child tags fill in its title, link,
 * thumbnail and description, and the matching end tag decides whether the Hint is kept. Parsing
 * stops at the end of the document or at a closing hints or rss tag, and any error is rethrown
 * unchecked.
 */
package de.cyvivel.m.android.util.xml;

import android.util.Xml;

import de.cyvivel.m.android.model.Hint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullFeedParser extends BaseFeedParser {

    public XmlPullFeedParser(String feedUrl) {
        super(feedUrl);
    }

    static final String TAG = XmlPullFeedParser.class.getSimpleName();



    @Override
    public List<Hint> parse() {

        boolean done = false;
        List<Hint> messages = null;
        XmlPullParser parser = Xml.newPullParser();
        // Try-with-resources closes the connection stream whether the loop ends normally, stops
        // early at the closing root tag, or fails.
        try (InputStream in = this.getInputStream()) {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // auto-detect the encoding from the stream
            parser.setInput(in, null);

            int eventType = parser.getEventType();
            Hint currentMessage = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {

                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://Only at the beginning.
                        messages = new ArrayList<Hint>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase(HINT) || name.equalsIgnoreCase(ITEM)) {
                            // A new hint or item start replaces any unfinished hint. Child tags
                            // that come before the first hint are ignored because currentMessage
                            // is still null.
                            currentMessage = new Hint();
                        } else if (currentMessage != null) {
                            if (name.equalsIgnoreCase(TITLE)) {
                                currentMessage.setTitle(parser.nextText());
                            } else if (name.equalsIgnoreCase(LINK)) {
                                currentMessage.setLink(parser.nextText());
                            } else if (name.equalsIgnoreCase(CONTENT)) {
                                parser.getAttributeValue(0);
                            } else if (name.equalsIgnoreCase(THUMBNAIL)) {
                                // Only the first thumbnail of a hint is kept. A url attribute
                                // ending in default.jpg is used as it is; otherwise the element's
                                // text becomes the picture, so <thumbnail>x.png</thumbnail> gives
                                // x.png.
                                String picture = parser.getAttributeValue(null, "url");
                                if (currentMessage.getPicture() == null) {
                                    if (picture != null && picture.endsWith("default.jpg")) {
                                        currentMessage.setPicture(picture);
                                    } else {
                                        currentMessage.setPicture(parser.nextText());
                                    }
                                }
                            } else if (name.equalsIgnoreCase(DESCRIPTION)) {
                                currentMessage.setDescription(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if ((name.equalsIgnoreCase(HINT) || name.equalsIgnoreCase(ITEM)) && currentMessage != null) {
                            // A hint is kept only if it has a link, and a link containing youtube
                            // also needs a description containing Tutorial. For example, a youtube
                            // link with the description "Tutorial 1" is kept, while one with
                            // "Intro" is dropped.
                            if ((currentMessage.getLink() != null && currentMessage.getLink().indexOf("youtube") == -1)
                                    || (currentMessage.getLink() != null && currentMessage.getLink().indexOf("youtube") >= 0 && currentMessage.getDescription() != null && currentMessage.getDescription().indexOf("Tutorial") >= 0)) {
                                messages.add(currentMessage);
                            }
                        } else if (name.equalsIgnoreCase(HINTS) || name.equalsIgnoreCase(RSS)) {
                            // Closing the hints or rss root ends the loop before any trailing
                            // content is read.
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // something went catastrophically wrong
            throw new RuntimeException(e);
        }
        return messages;
    }
}
