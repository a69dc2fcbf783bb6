package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import java.io.IOException;
import java.util.List;

import jf.d0_2;
import jf.e_2;
import jf.f_2;

/**
 * Fans each callback out to every listener first, then to the delegate, which may be null.
 */
public class ListenableOkHttpCallback implements f_2 {

    private final f_2 delegate;

    private final List<f_2> listeners;

    public ListenableOkHttpCallback(f_2 delegate, List<f_2> listeners) {
        this.delegate = delegate;
        this.listeners = listeners;
    }

    /**
     * Adds to the list passed to the constructor, so that list must support add.
     */
    public void addListener(f_2 listener) {
        listeners.add(listener);
    }

    @Override
    public void onFailure(e_2 call, IOException e) {
        // Listeners run in list order before the delegate. An exception from one listener skips
        // the rest and the delegate.
        for (f_2 listener : listeners) {
            listener.onFailure(call, e);
        }
        if (delegate != null) {
            delegate.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(e_2 call, d0_2 response) throws IOException {
        for (f_2 listener : listeners) {
            listener.onResponse(call, response);
        }
        if (delegate != null) {
            delegate.onResponse(call, response);
        }
    }
}
