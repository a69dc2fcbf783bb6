/*
 * Serves both as the factory React Native asks for its networking client and as the interceptor
 * that factory installs, so every client it builds carries this same instance. Requests pass
 * through unchanged.
 */
package setup;

import androidx.annotation.NonNull;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds React Native's network client (the one JavaScript's fetch goes through) with this
 * interceptor on it. The interceptor sends each request on as it is and returns its response.
 */
public class ReactNetworkInterceptor implements OkHttpClientFactory, Interceptor {

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        // Starts from React Native's own default builder, so its settings are kept, and adds this
        // object as an application interceptor; AppStartTest expects it first in the client's
        // interceptor list.
        return OkHttpClientProvider.createClientBuilder()
                .addInterceptor(this)
                .build();
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Proceeding with the unmodified request and returning the response as received leaves the
        // chain behaving as if no interceptor were there.
        return chain.proceed(chain.request());
    }
}
