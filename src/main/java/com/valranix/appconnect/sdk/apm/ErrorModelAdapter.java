package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.apm.instrument.Request;

/**
 * Gives the error details of an instrumented HTTP call, sent with its event.
 */
public interface ErrorModelAdapter {

    /**
     * @param request The finished request
     * @return Error details of the request, or null if it has none
     */
    ApmErrorModel getErrorModel(Request request);
}
