/*
 * Adds the SDK key, SDK version, platform and, when set, framework headers to every request sent
 * through the client it is registered on; ServiceFactory adds it as an application interceptor.
 */
package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A {@link Interceptor} implementation that intercepts the client request
 * for defining some headers before it sends.
 */
final class HeaderInterceptor implements Interceptor {

    private final String sdkVersion;
    private final String sdkKey;
    private final String framework;

    HeaderInterceptor(String sdkKey, String sdkVersion, String framework) {
        this.sdkVersion = sdkVersion;
        this.sdkKey = sdkKey;
        this.framework = framework;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        final Request original = chain.request();

        // newBuilder copies the original request; addHeader appends, so any header of the same
        // name already on the request is kept alongside the new one.
        final Request.Builder headersBuilder = original.newBuilder()
                                               .addHeader("x-appconnect-sdk-key", sdkKey)
                                               .addHeader("x-appconnect-sdk-version", sdkVersion)
                                               .addHeader("x-appconnect-platform", "ANDROID");

        // The framework header is sent only when a non-empty framework was configured.
        if (!TextUtils.isEmpty(framework)) {
            headersBuilder.addHeader("x-appconnect-framework", framework);
        }

        final Request request = headersBuilder.build();

        // The rest of the chain sees only the rebuilt request.
        return chain.proceed(request);
    }
}
