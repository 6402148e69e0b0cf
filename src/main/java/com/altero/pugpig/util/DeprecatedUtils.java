package com.altero.pugpig.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DeprecatedUtils {

    /**
     * Form encoding in UTF-8: "a b" gives "a+b".
     */
    public static String urlEncode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
