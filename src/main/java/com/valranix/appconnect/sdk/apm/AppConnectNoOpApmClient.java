/*
 * Implements APMClient with every method doing nothing, so events passed to it are dropped and
 * nothing is ever sent. The three instrument methods that return a value return null instead of a
 * listener or resolver, so callers must handle null. It has no fields, so instances hold no state.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.ListenableOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmListener;
import com.valranix.appconnect.sdk.core.event.HttpCallAttributes;
import com.valranix.appconnect.sdk.core.event.NetworkErrorAttributes;

import java.net.URL;

import okhttp3.Call;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AppConnectNoOpApmClient implements APMClient {

    /**
     * The attributes are neither stored nor checked, so they are simply discarded.
     */
    @Override
    public void collectHttpCallEvent(final HttpCallAttributes attributes) {

    }

    @Override
    public void collectNetworkErrorEvent(final NetworkErrorAttributes attributes) {

    }

    /**
     * Has no effect: this client has no queue or dispatcher to flush.
     */
    @Override
    public void dispatch() {

    }

    @Override
    public void heuristicCheckForDispatch() {

    }

    @Override
    public void softImmediateDispatch() {

    }

    @Override
    public void setErrorModelAdapter(final ErrorModelAdapter errorModelAdapter) {

    }

    @Override
    public void setSuccessAdapter(final SuccessAdapter successAdapter) {

    }

    @Override
    public void setAttributeAdapter(final AttributeAdapter attributeAdapter) {

    }

    @Override
    public InstrumentedApmListener instrumentUrlConnections(final URL url) {
        // Returns null instead of a listener, so code using this client must null-check the result
        // before wiring it in.
        return null;
    }

    @Override
    public ApmEventResolver instrumentOkHttpExecute(final Call call) {
        return null;
    }

    @Override
    public void instrumentOkHttpEnqueue(final Call call,
                                        final ListenableOkHttpCallback callback) {
    }

    @Override
    public ApmEventResolver instrumentApacheExecute(final DefaultHttpClient client,
                                                    final HttpUriRequest request) {
        return null;
    }
}
