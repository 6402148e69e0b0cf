/*
 * Checks TLSSecurity, the shared manager that stores the socket factory and hostname verifier. The
 * tests check its one-time security provider install by reading the app's logs. Each test clears
 * the singleton first, so every test starts as a fresh process would. The install step is observed
 * through the file log and the "ProviderInstaller" log tag.
 */
package com.altero.pugpig.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class TLSSecurityTest {

    private TLSSecurity security;

    @Before
    public void startAsANewProcess() throws Exception {
        // The private static singleton is cleared by reflection, so sharedManager builds a new
        // instance and runs its start-up work again.
        Field shared = TLSSecurity.class.getDeclaredField("StaticSharedManager");
        shared.setAccessible(true);
        shared.set(null, null);
        security = TLSSecurity.sharedManager();
    }

    @Test
    public void installsTheProviderOnceWhenServicesAreInstalled() throws Exception {
        // Registering a package under the Play services name makes the services look installed to
        // the package manager.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);

        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        security.setSSLSocketFactory(factory);
        assertSame(factory, security.getSSLSocketFactory());
        // The install is reported with a result of 0, and waiting for the file log line lets it
        // finish first.
        TestLogs.awaitFileLog("ProviderInstaller.installIfNeeded: done: 0");
        // Exactly one message proves the provider was installed once, not once per call.
        assertEquals(1, TestLogs.messages("ProviderInstaller").size());
    }

    @Test
    public void withoutServicesNothingIsInstalled() throws Exception {
        // Only reading the factory already starts the install attempt. Without the services it
        // logs "unavailable" with result 1 and never calls the installer.
        security.getSSLSocketFactory();
        TestLogs.awaitFileLog("ProviderInstaller.installIfNeeded: unavailable: 1");
        assertTrue(TestLogs.messages("ProviderInstaller").isEmpty());
    }

    @Test
    public void hostnameVerifierIsKeptWithoutACheck() throws Exception {
        HostnameVerifier verifier = (host, session) -> true;
        security.setHostnameVerifier(verifier);
        assertSame(verifier, security.getHostnameVerifier());
        // The sleep gives any background logging time to appear before the check that nothing
        // about TLSSecurity was logged.
        Thread.sleep(200);
        assertFalse(App.getLog().getAsString().contains("TLSSecurity"));
    }
}
