/*
 * Keeps one shared holder for an SSL socket factory and a hostname verifier, and runs a one-time
 * security check the first time the factory is read or set. The check is marked done only once an
 * application context exists, so calls made before that simply retry on the next access. Any
 * exception thrown inside the check is logged and swallowed, so callers always get the stored
 * values back.
 */
package com.altero.pugpig.net;

import c.b.a.d.f.a_2;

import com.google.android.gms.common.e_2;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class TLSSecurity {
    /**
     * Created lazily by sharedManager on its first call; the private constructor keeps this the
     * only instance handed out.
     */
    private static TLSSecurity StaticSharedManager = null;

    private TLSSecurity () {}

    public static TLSSecurity sharedManager() {
        if (StaticSharedManager == null) {
            StaticSharedManager = new TLSSecurity();
        }

        return StaticSharedManager;
    }

    /**
     * Set only once a context is available, and it stays set even if the check then throws, so the
     * check body runs at most once.
     */
    private boolean checkedSecurity = false;

    private SSLSocketFactory sslSocketFactory = null;

    private HostnameVerifier hostnameVerifier = null;

    void checkSecurity() {

        if (!checkedSecurity) {

            if (Application.context() != null) {
                checkedSecurity = true;

                try {
                    final int gmscoreResultCode = e_2.n().g(Application.context());

                    // Play services result codes: 0 = success, 2 = version update required, 18 = updating
                    if ( (gmscoreResultCode == 0) || (gmscoreResultCode == 2) || (gmscoreResultCode == 18) ) {

                        a_2.a(Application.context());

                        // The factory is cleared here, which is why setSSLSocketFactory runs the
                        // check before assigning: a factory passed in on the first call survives
                        // instead of being wiped.
                        this.sslSocketFactory = null;

                        Log.log("TLSSecurity: checkSecurity: ProviderInstaller.installIfNeeded: done: %s", gmscoreResultCode);

                    } else {

                        Log.log("TLSSecurity: checkSecurity: ProviderInstaller.installIfNeeded: unavailable: %s", gmscoreResultCode);

                    }

                } catch (final Throwable e) {

                    Log.log("TLSSecurity: checkSecurity: ERROR: %s", e.getLocalizedMessage());

                }

            } else {

                Log.log("TLSSecurity: No context available!");

            }

        }
    }

    HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    SSLSocketFactory getSSLSocketFactory() {
        checkSecurity();
        return this.sslSocketFactory;
    }

    void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Must come before the assignment below, or a first-time check would reset the factory
        // just stored.
        checkSecurity();

        this.sslSocketFactory = sslSocketFactory;
    }
}
