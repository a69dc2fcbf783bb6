/*
 * Wraps an OkHttp Callback so that each outcome reaches every listener first, in list order, and
 * the wrapped delegate last.
 */
package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class ListenableOkHttpCallback implements Callback {

    private final Callback delegate;

    private final List<Callback> listeners;

    /**
     * The list is kept as given, and addListener appends to it directly.
     */
    public ListenableOkHttpCallback(Callback delegate, List<Callback> listeners) {
        this.delegate = delegate;
        this.listeners = listeners;
    }

    public void addListener(Callback listener) {
        listeners.add(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        for (Callback listener : listeners) {
            listener.onFailure(call, e);
        }
        // A null delegate means only the listeners receive the outcome.
        if (delegate != null) {
            delegate.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // If a listener throws an IOException, the remaining listeners and the delegate are not
        // called for that response.
        for (Callback listener : listeners) {
            listener.onResponse(call, response);
        }
        if (delegate != null) {
            delegate.onResponse(call, response);
        }
    }
}
