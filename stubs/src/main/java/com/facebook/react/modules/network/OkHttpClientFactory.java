// Stand-in for React Native's OkHttpClientFactory: what an app registers with
// OkHttpClientProvider.setOkHttpClientFactory to build React Native's network client itself.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {

    OkHttpClient createNewNetworkModuleClient();
}
