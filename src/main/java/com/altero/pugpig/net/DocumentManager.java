/*
 * Reads the editions Atom feed from the app's assets once, on the first sharedManager call, and
 * keeps each entry as a Document keyed by its id. The constructor walks the XML with a pull parser
 * and collects an entry's id and its scheme-to-term categories between the entry's start and end
 * tags. A read or parse failure is logged and keeps whatever entries were finished before it.
 * After that, lookups only read the map.
 */
package com.altero.pugpig.net;

import android.util.Xml;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.PPLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The editions of the Atom feed in the app's assets, by id.
 */
public class DocumentManager {

    private static final String EDITIONS_FEED = "editions.xml";
    /**
     * Made lazily by sharedManager and read through Application.context(), so the first call must
     * come after Application.onCreate.
     */
    private static DocumentManager StaticSharedManager = null;

    private final Map<String, Document> documents = new HashMap<>();

    public static DocumentManager sharedManager() {
        if (StaticSharedManager == null) {
            StaticSharedManager = new DocumentManager();
        }
        return StaticSharedManager;
    }

    private DocumentManager() {
        try (InputStream in = Application.context().getAssets().open(EDITIONS_FEED)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String id = null;
            Map<String, String> categories = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // A new entry resets the id and starts a fresh category map. Before the first
                // entry categories is null, so the feed's own id and category tags are skipped.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("entry")) {
                    id = null;
                    categories = new HashMap<>();
                } else if (event == XmlPullParser.START_TAG && categories != null && parser.getName().equals("id")) {
                    id = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && categories != null && parser.getName().equals("category")) {
                    // A repeated scheme keeps the last term. A missing attribute gives a null key
                    // or value.
                    categories.put(parser.getAttributeValue(null, "scheme"), parser.getAttributeValue(null, "term"));
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry") && id != null) {
                    documents.put(id, new Document(id, categories));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            PPLog.Log("DocumentManager: cannot read %s: %s", EDITIONS_FEED, e);
        }
    }

    public Document documentWithUuid(String uuid) {
        // An unknown id gives null.
        return documents.get(uuid);
    }
}
