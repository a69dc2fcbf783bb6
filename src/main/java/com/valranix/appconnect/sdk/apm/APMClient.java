/*
 * Contract for recording HTTP call and network error events, sending stored events, and hooking
 * URLConnection, OkHttp and Apache HTTP client calls so their traffic can be measured.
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

public interface APMClient {

    void collectHttpCallEvent(HttpCallAttributes attributes);

    void collectNetworkErrorEvent(NetworkErrorAttributes attributes);

    void dispatch();

    /**
     * Only the name is shown here; the no-op implementation does nothing in this method.
     */
    void heuristicCheckForDispatch();

    /**
     * These three adapter setters are deprecated, and the no-op implementation ignores them.
     */
    @Deprecated
    void setErrorModelAdapter(ErrorModelAdapter errorModelAdapter);

    @Deprecated
    void setSuccessAdapter(SuccessAdapter successAdapter);

    @Deprecated
    void setAttributeAdapter(AttributeAdapter attributeAdapter);

    /**
     * Implementations may return null, as AppConnectNoOpApmClient does, so callers must check the
     * listener before using it.
     */
    InstrumentedApmListener instrumentUrlConnections(URL url);

    ApmEventResolver instrumentOkHttpExecute(Call call);

    /**
     * Returns nothing, so results reach the caller only through the supplied callback.
     */
    void instrumentOkHttpEnqueue(Call call,
                                 ListenableOkHttpCallback callback);

    ApmEventResolver instrumentApacheExecute(DefaultHttpClient client,
                                             HttpUriRequest request);

    void softImmediateDispatch();

}
