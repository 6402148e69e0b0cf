package com.altero.pugpig.net;

import java.util.Map;

/**
 * An edition from the editions feed: its id and its categories, term by scheme.
 */
public class Document {

    private final String uuid;
    private final Map<String, String> categories;

    Document(String uuid, Map<String, String> categories) {
        this.uuid = uuid;
        this.categories = categories;
    }

    public String uuid() {
        return uuid;
    }

    /**
     * The term of the category with that scheme, or null.
     */
    public String categoryWithScheme(String scheme) {
        return categories.get(scheme);
    }
}
