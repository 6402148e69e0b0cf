/*
 * Holds settings as a key-to-value map and reads them from an XML property list in the assets.
 * config() parses config.plist once and caches it. readValue turns each element into a Dictionary,
 * ArrayList, Boolean, Integer or String by recursion. The typed getters convert what is stored,
 * parsing strings for booleans and integers.
 */
package com.altero.pugpig.util;

import android.util.Xml;

import com.altero.pugpig.app.Application;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map of settings, as read from a property list: values are Dictionary, ArrayList, String,
 * Integer or Boolean.
 */
public class Dictionary {

    private final Map<String, Object> map;

    public Dictionary() {
        this(new LinkedHashMap<>());
    }

    public Dictionary(Map<String, Object> map) {
        // The given map is stored as it is, so later changes to it show in this Dictionary.
        this.map = map;
    }

    private static final String CONFIG_ASSET = "config.plist";
    private static Dictionary config = null;

    /**
     * The app's settings from config.plist in its assets, read on the first call.
     */
    public static Dictionary config() {
        if (config == null) {
            // A failed read gives an empty Dictionary, which is cached as well, so the file is
            // never read again.
            config = dictionaryWithContentsOfAsset(CONFIG_ASSET);
        }
        return config;
    }

    /**
     * Reads an XML property list from the app's assets. A missing or unreadable file gives an
     * empty Dictionary.
     */
    private static Dictionary dictionaryWithContentsOfAsset(String name) {
        try (InputStream in = Application.context().getAssets().open(name)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // These two calls step past the plist root to its first child. If that child is not a
            // dict, the cast fails and the RuntimeException catch returns an empty Dictionary.
            parser.nextTag(); // <plist>
            parser.nextTag(); // <dict>
            return (Dictionary) readValue(parser);
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            android.util.Log.w("Dictionary", "Cannot read " + name + ": " + e);
            return new Dictionary();
        }
    }

    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (parser.getName()) {
            case "dict":
                Map<String, Object> map = new LinkedHashMap<>();
                // Each pass reads a key element's text, then nextTag moves to the value's start
                // tag. The loop ends at the dict's end tag. Example:
                // <dict><key>a</key><integer>2</integer></dict> gives {a: 2}.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    String key = parser.nextText();
                    parser.nextTag();
                    map.put(key, readValue(parser));
                }
                return new Dictionary(map);
            case "array":
                ArrayList<Object> array = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            case "true":
            case "false":
                boolean value = parser.getName().equals("true");
                // true and false are empty elements. This moves to their end tag, so the caller's
                // next nextTag finds the following sibling.
                parser.nextTag();
                return value;
            case "integer":
                // Text that is not a number, or is out of int range, throws NumberFormatException,
                // and the whole read then gives an empty Dictionary.
                return Integer.valueOf(parser.nextText().trim());
            default:
                // Any other element, such as string, real or date, is kept as its text.
                return parser.nextText();
        }
    }

    public Object objectForKey(String key) {
        return map.get(key);
    }

    public String stringForKey(String key) {
        Object value = map.get(key);
        return value != null ? value.toString() : null;
    }

    public boolean boolForKey(String key) {
        Object value = map.get(key);
        // A string counts as true only when it is "true", ignoring case. A missing key gives
        // false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    public int integerForKey(String key) {
        Object value = map.get(key);
        // Other values are parsed as text, so "42" gives 42. A missing key or text that is not a
        // number gives 0.
        return value instanceof Number ? ((Number) value).intValue() : StringUtils.stringIntegerValue(stringForKey(key));
    }

    public List<String> allKeys() {
        // Returns a copy in insertion order, so callers can change it without touching the map.
        return new ArrayList<>(map.keySet());
    }

    public Map<String, Object> map() {
        return map;
    }
}
