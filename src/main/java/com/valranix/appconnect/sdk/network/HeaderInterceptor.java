package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.util.TextUtils;

import java.io.IOException;

import t2.d0_2;
import t2.f0_2;
import t2.y_2;

/**
 * A {@link y_2} implementation that intercepts the client request
 * for defining some headers before it sends.
 */
final class HeaderInterceptor implements y_2 {

    private final String sdkVersion;
    private final String sdkKey;
    private final String framework;

    HeaderInterceptor(String sdkKey, String sdkVersion, String framework) {
        this.sdkVersion = sdkVersion;
        this.sdkKey = sdkKey;
        this.framework = framework;
    }

    @Override
    public final f0_2 intercept(y_2.a_2 chain) throws IOException {

        final d0_2 original = chain.h();

        // The key, version and platform headers go on every request, and the platform is always
        // ANDROID.
        final d0_2.a_2 headersBuilder = original.h()
                                               .a("x-appconnect-sdk-key", sdkKey)
                                               .a("x-appconnect-sdk-version", sdkVersion)
                                               .a("x-appconnect-platform", "ANDROID");

        // The framework header is added only when framework is non-empty.
        if (!TextUtils.isEmpty(framework)) {
            headersBuilder.a("x-appconnect-framework", framework);
        }

        final d0_2 request = headersBuilder.b();

        // The rebuilt request with the headers, not the original, is passed on.
        return chain.f(request);
    }
}
