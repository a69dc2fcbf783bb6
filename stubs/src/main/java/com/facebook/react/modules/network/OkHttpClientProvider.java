// Stand-in for React Native's OkHttpClientProvider: builds the OkHttp client React Native's
// networking (JavaScript fetch) uses, through the factory the app registered if there is one. No
// JavaScript runs here; createClient() gives the client JavaScript's requests would go through.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {

    private static volatile OkHttpClientFactory factory;

    private OkHttpClientProvider() {
    }

    public static void setOkHttpClientFactory(OkHttpClientFactory okHttpClientFactory) {
        factory = okHttpClientFactory;
    }

    public static OkHttpClient createClient() {
        OkHttpClientFactory currentFactory = factory;
        if (currentFactory != null) {
            return currentFactory.createNewNetworkModuleClient();
        }
        return createClientBuilder().build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        // A bare builder here; React Native's also sets no-limit timeouts and its cookie jar
        // container.
        return new OkHttpClient.Builder();
    }
}
