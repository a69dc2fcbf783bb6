package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;

import java.io.IOException;

import jf.d0_2;
import jf.e_2;
import jf.f_2;

public class EventCollectorOkHttpCallback implements f_2 {

    private final ApmEventResolver apmEventResolver;

    public EventCollectorOkHttpCallback(ApmEventResolver resolver) {
        this.apmEventResolver = resolver;
        // The fallback duration counts from when this callback is constructed.
        resolver.onRequestStarted();
    }

    @Override
    public void onFailure(e_2 call, IOException e) {
        // With a null response the adapter reports no status code, so a network error event is
        // collected.
        apmEventResolver.onRequestFinished(new OkHttpApmEventResolverAdapter(call, null), e);
    }

    @Override
    public void onResponse(e_2 call, d0_2 response) {
        apmEventResolver.onRequestFinished(new OkHttpApmEventResolverAdapter(call, response), null);
    }
}
