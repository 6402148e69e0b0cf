package com.altero.pugpig.net.auth;

/**
 * A failed sign-in, with its code (-7 sign in, -2 network failure, -4 subscription expired, -9 no
 * internet connection, -1 unknown).
 */
public class AuthError {

    private final int code;

    public AuthError(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
