package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.network.converter.NullSafeRetrofitConverterFactoryWrapper;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectCertificatePinningConfig;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectTrustPolicyConfig;
import com.valranix.appconnect.sdk.util.SetMap;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManagerProvider;
import com.valranix.moshi.Moshi;
import com.valranix.retrofit2.Retrofit;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import t2.b0_2;
import t2.h_2;

/**
 * Factory for services created through Retrofit
 */
final class ServiceFactory {

    /**
     * Service objects keyed by their interface class; one retrofit instance backs all of them.
     */
    private final ConcurrentHashMap<Class<?>, Object> cache;

    private final Retrofit retrofit;

    /**
     * Constructor for {@link ServiceFactory}
     *
     * @param config      instance of {@link AppConnectConfig}
     * @param moshi       instance of {@link Moshi}
     * @param logger      instance of {@link Logger}
     */
    ServiceFactory(AppConnectConfig config, Moshi moshi, Logger logger) {
        this.cache = new ConcurrentHashMap<>();

        final b0_2.a_2 builder = new b0_2.a_2();

        // The size passed is 16 * 1024 * 1024 = 16,777,216.
        builder.d(new t2.d_2(ApplicationContextProvider.getInstance().getCacheDirectory(), 16 * 1024 * 1024));

        // All three of these calls take the same value of 60 seconds.
        builder.f(60, TimeUnit.SECONDS);
        builder.h(60, TimeUnit.SECONDS);
        builder.l(60, TimeUnit.SECONDS);

        builder.i(true);

        final String sdkKey = config.getSdkKey();
        final String sdkVersion = AppConnectPackageManagerProvider.getPackageManager(logger).getAppConnectSdkVersion();
        final String framework = config.getFramework();
        // The header values come from the config's sdk key and framework, plus the SDK version
        // from the package manager provider.
        builder.a(new HeaderInterceptor(sdkKey, sdkVersion, framework));
        builder.b(new LoggingInterceptor(logger));

        // Pinning and then the trust policy are applied to the same builder. The client is built
        // only after both are applied.
        final b0_2.a_2 httpClientWithPinning = applyCertificatePinning(builder, config.getNetworkConfig().getCertificatePinningConfig());

        final b0_2.a_2 modifiedClient = applyTrustPolicy(httpClientWithPinning, config.getNetworkConfig().getTrustPolicyConfig());

        // Every service path resolves against the configured server url. The converter factory
        // from moshi is wrapped by NullSafeRetrofitConverterFactoryWrapper.
        retrofit = new Retrofit.Builder().baseUrl(config.getServerUrl())
                                         .client(modifiedClient.c())
                                         .addConverterFactory(NullSafeRetrofitConverterFactoryWrapper.create(g3.a_2.a(moshi)))
                                         .build();
    }

    private static b0_2.a_2 applyCertificatePinning(b0_2.a_2 httpClientBuilder, AppConnectCertificatePinningConfig certificatePinningConfig) {
        // When pinning is disabled, h_2.c is set and the configured certificates are not read.
        if(!certificatePinningConfig.isEnabled()) {
            return httpClientBuilder.e(h_2.c);
        }

        final h_2.a_2 builder = new h_2.a_2();
        final SetMap<String, String> certificates = certificatePinningConfig.getCertificates();
        // Each of a host's configured PEM entries is added for that host, so a host with several
        // entries gets several.
        for(final String hostName : certificates.getKeySet()) {
            for(final String certificatePem : certificates.get(hostName)) {
                builder.a(hostName, certificatePem);
            }
        }
        return httpClientBuilder.e(builder.b());
    }

    private static b0_2.a_2 applyTrustPolicy(b0_2.a_2 httpClientBuilder, AppConnectTrustPolicyConfig trustPolicyConfig) {
        // A disabled policy leaves the builder untouched.
        if(!trustPolicyConfig.isEnabled()) {
            return httpClientBuilder;
        }

        final SocketFactory socketFactory = trustPolicyConfig.getSocketFactory();
        if(socketFactory != null) {
            httpClientBuilder.j(socketFactory);
        }

        final SSLSocketFactory sslSocketFactory = trustPolicyConfig.getSslSocketFactory();
        final X509TrustManager trustManager = trustPolicyConfig.getX509TrustManager();
        // The SSL socket factory is applied only together with its trust manager. If either is
        // null, neither is set.
        if(sslSocketFactory != null && trustManager != null) {
            httpClientBuilder.k(sslSocketFactory, trustManager);
        }

        final HostnameVerifier hostnameVerifier = trustPolicyConfig.getHostnameVerifier();
        if(hostnameVerifier != null) {
            httpClientBuilder.g(hostnameVerifier);
        }

        return httpClientBuilder;
    }

    /**
     * Creates a service and caches it according to its class. If a service with the same class already exists
     * , then existing one will be returned from the cache.
     *
     * @param serviceClass class of the service
     * @param <T>          generic type for service
     * @return created service instance
     */
    @SuppressWarnings("unchecked")
    final <T> T getService(Class<T> serviceClass) {
        // A miss creates the service and stores it; later calls for the same class get the stored
        // one.
        T service = (T) cache.get(serviceClass);

        if (service == null) {
            service = retrofit.create(serviceClass);
            cache.put(serviceClass, service);
        }

        return service;
    }

}
