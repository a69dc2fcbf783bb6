/*
 * Builds one OkHttp client and one Retrofit instance from an AppConnectConfig, then hands out a
 * Retrofit implementation per service interface. The constructor layers the response cache,
 * timeouts, interceptors, certificate pinning and trust policy onto one builder before Retrofit is
 * built, so every service from a factory shares the same client and base URL.
 */
package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.network.converter.NullSafeRetrofitConverterFactoryWrapper;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectCertificatePinningConfig;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectTrustPolicyConfig;
import com.valranix.appconnect.sdk.util.SetMap;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManagerProvider;
import com.squareup.moshi.Moshi;
import retrofit2.Retrofit;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Factory for services created through Retrofit
 */
final class ServiceFactory {

    /**
     * Maps each service interface class to the implementation Retrofit created for it; filled only
     * by getService.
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

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Response cache in the application's cache directory, capped at 16 * 1024 * 1024 =
        // 16,777,216 bytes.
        builder.cache(new Cache(ApplicationContextProvider.getInstance().getCacheDirectory(), 16 * 1024 * 1024));

        // Connect, read and write each time out after 60 seconds.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        final String sdkKey = config.getSdkKey();
        final String sdkVersion = AppConnectPackageManagerProvider.getPackageManager(logger).getAppConnectSdkVersion();
        final String framework = config.getFramework();
        // As an application interceptor it adds the SDK headers once per call, before OkHttp's own
        // retry and redirect handling.
        builder.addInterceptor(new HeaderInterceptor(sdkKey, sdkVersion, framework));
        // As a network interceptor the logger sees the request as sent, including the headers
        // added above, and does not run for responses served from the cache.
        builder.addNetworkInterceptor(new LoggingInterceptor(logger));

        // Pinning and trust policy modify and return the same builder, so the client is built only
        // after both are applied.
        final OkHttpClient.Builder httpClientWithPinning = applyCertificatePinning(builder, config.getNetworkConfig().getCertificatePinningConfig());

        final OkHttpClient.Builder modifiedClient = applyTrustPolicy(httpClientWithPinning, config.getNetworkConfig().getTrustPolicyConfig());

        retrofit = new Retrofit.Builder().baseUrl(config.getServerUrl())
                                         .client(modifiedClient.build())
                                         .addConverterFactory(NullSafeRetrofitConverterFactoryWrapper.create(MoshiConverterFactory.create(moshi)))
                                         .build();
    }

    private static OkHttpClient.Builder applyCertificatePinning(OkHttpClient.Builder httpClientBuilder, AppConnectCertificatePinningConfig certificatePinningConfig) {
        // When pinning is disabled, CertificatePinner.DEFAULT is set and the configured certificates are not read.
        if(!certificatePinningConfig.isEnabled()) {
            return httpClientBuilder.certificatePinner(CertificatePinner.DEFAULT);
        }

        final CertificatePinner.Builder builder = new CertificatePinner.Builder();
        final SetMap<String, String> certificates = certificatePinningConfig.getCertificates();
        // A host may carry several pins; a connection to it must match at least one.
        for(final String hostName : certificates.getKeySet()) {
            for(final String certificatePem : certificates.get(hostName)) {
                builder.add(hostName, certificatePem);
            }
        }
        return httpClientBuilder.certificatePinner(builder.build());
    }

    private static OkHttpClient.Builder applyTrustPolicy(OkHttpClient.Builder httpClientBuilder, AppConnectTrustPolicyConfig trustPolicyConfig) {
        // A disabled policy leaves socket, TLS and hostname settings at OkHttp's defaults.
        if(!trustPolicyConfig.isEnabled()) {
            return httpClientBuilder;
        }

        final SocketFactory socketFactory = trustPolicyConfig.getSocketFactory();
        if(socketFactory != null) {
            httpClientBuilder.socketFactory(socketFactory);
        }

        final SSLSocketFactory sslSocketFactory = trustPolicyConfig.getSslSocketFactory();
        final X509TrustManager trustManager = trustPolicyConfig.getX509TrustManager();
        // The TLS socket factory is applied only together with a trust manager, since OkHttp takes
        // them as a pair; either one alone is ignored.
        if(sslSocketFactory != null && trustManager != null) {
            httpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        final HostnameVerifier hostnameVerifier = trustPolicyConfig.getHostnameVerifier();
        if(hostnameVerifier != null) {
            httpClientBuilder.hostnameVerifier(hostnameVerifier);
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
        T service = (T) cache.get(serviceClass);

        if (service == null) {
            // Retrofit builds the implementation for the interface, which is then stored under the
            // requested class.
            service = retrofit.create(serviceClass);
            cache.put(serviceClass, service);
        }

        return service;
    }

}
