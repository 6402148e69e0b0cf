package com.altero.pugpig.net.auth;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.UserDefaults;

/**
 * The reader's sign-in: the receipt registration endpoint from config.plist, and the token that
 * sign-in kept.
 */
public class PPPugpigAuthorisation {

    static final String USER_DEFAULT_TOKEN = "com.altero.pugpig.net.auth.PPPugpigAuthorisation.token";

    public final String registrationEndpoint;

    PPPugpigAuthorisation() {
        Dictionary config = (Dictionary) Dictionary.config().objectForKey("Authorisation");
        registrationEndpoint = config != null ? config.stringForKey("registrationEndpoint") : null;
    }

    /**
     * The token that sign-in kept, or null when signed out.
     */
    public String activeToken() {
        return UserDefaults.settings.getString(USER_DEFAULT_TOKEN, null);
    }
}
