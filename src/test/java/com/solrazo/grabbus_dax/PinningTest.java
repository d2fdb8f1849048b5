/*
 * Checks that launching MainActivity installs certificate pinning in the OkHttp client factory
 * that React Native networking uses. Before launch, clients from the factory reach the local
 * backend on both host names. After launch, new clients reject its certificate for both.
 */
package com.solrazo.grabbus_dax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.pridatro.scribe.AppTestCase;

import org.junit.Test;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PinningTest extends AppTestCase {

    /**
     * Sends a plain GET for the root path of the given host.
     */
    private static Response get(OkHttpClient client, String host) throws Exception {
        return client.newCall(new Request.Builder().url("https://" + host + "/").build()).execute();
    }

    @Test
    public void afterLaunchNetworkingRefusesCertificatesThatMatchNoPin() throws Exception {
        startBackend();
        // Before MainActivity starts, networking's client trusts the server on both host names.
        OkHttpClient plain = OkHttpClientProvider.createClient();
        for (String host : new String[]{"api.transit.example", "stop.bus-transit.example"}) {
            try (Response response = get(plain, host)) {
                // A 404 reply means the TLS handshake succeeded and the backend simply has nothing
                // at the root.
                assertEquals(404, response.code());
            }
        }

        LaunchTest.launch("{}");

        // Only clients created after the launch are checked, so this one is built fresh.
        OkHttpClient pinned = OkHttpClientProvider.createClient();
        for (String host : new String[]{"api.transit.example", "stop.bus-transit.example"}) {
            try {
                get(pinned, host).close();
                fail("pinned client accepted " + host);
            } catch (SSLPeerUnverifiedException expected) {
                // OkHttp's pinning failure message begins with this text.
                assertTrue(expected.getMessage().startsWith("Certificate pinning failure!"));
            }
        }
    }
}
