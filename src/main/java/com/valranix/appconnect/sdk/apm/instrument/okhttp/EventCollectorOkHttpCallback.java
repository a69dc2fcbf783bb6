/*
 * Reports an asynchronous OkHttp call to an ApmEventResolver. The start time is stamped when this
 * callback is constructed, and whichever of onFailure or onResponse OkHttp invokes finishes the
 * request.
 */
package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class EventCollectorOkHttpCallback implements Callback {

    private final ApmEventResolver apmEventResolver;

    public EventCollectorOkHttpCallback(ApmEventResolver resolver) {
        this.apmEventResolver = resolver;
        resolver.onRequestStarted();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No response is passed, so the status is null and the resolver emits a network error
        // event.
        apmEventResolver.onRequestFinished(new OkHttpApmEventResolverAdapter(call, null), e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response supplies the status code, so the resolver emits an HTTP call event.
        apmEventResolver.onRequestFinished(new OkHttpApmEventResolverAdapter(call, response), null);
    }
}
