/*
 * Bridges a single connection's listener calls to one ApmEventResolver. The start passes through
 * as is. The finish wraps the connection and the response bytes the application read into an
 * adapter that the resolver can read.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;

import java.io.ByteArrayOutputStream;

/**
 * Hands the start and the end of an instrumented URL connection to an {@link ApmEventResolver}.
 */
public class InstrumentedApmImpl implements InstrumentedApmListener {

    private final ApmEventResolver resolver;

    private final BuildInfoProvider buildInfoProvider;

    public InstrumentedApmImpl(final ApmEventResolver resolver, final BuildInfoProvider buildInfoProvider) {
        this.resolver = resolver;
        this.buildInfoProvider = buildInfoProvider;
    }

    @Override
    public void onRequestStarted() {
        resolver.onRequestStarted();
    }

    @Override
    public void onRequestFinished(final InstrumentURLConnection connection,
                                  final ByteArrayOutputStream responseBuffer,
                                  final Exception error) {
        // A new adapter is built for each finished request and given the buildInfoProvider from
        // construction. The error is passed as received, and it is null when the request ended
        // normally.
        resolver.onRequestFinished(
                new UrlConnectionApmEventResolverAdapter(connection, responseBuffer, buildInfoProvider),
                error);
    }
}
