package c.b.a.d.f;

import android.content.Context;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the platform services' security provider installer, under the name the app's code
 * imports. It makes sure a TLS provider is there, and throws when it can't.
 */
public final class a_2 {

    public static void a(Context context) throws GeneralSecurityException {
        Provider provider = SSLContext.getInstance("TLS").getProvider();
        Log.i("ProviderInstaller", "TLS provider: " + provider.getName());
    }
}
