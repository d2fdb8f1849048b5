// Stand-in for React Native's OkHttpClientProvider: where React Native networking gets its client.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    public static OkHttpClient createClient() {
        if (sFactory != null) {
            return sFactory.createNewNetworkModuleClient();
        }
        return enableTls12OnPreLollipop(new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer())).build();
    }

    /** TLS 1.2 is on by default from Lollipop on, and this stand-in runs on nothing older. */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return client;
    }
}
