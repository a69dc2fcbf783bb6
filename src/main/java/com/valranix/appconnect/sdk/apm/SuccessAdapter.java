package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.apm.instrument.Request;

/**
 * Decides whether an instrumented HTTP call succeeded, in place of the status code rule (200 to
 * 399 succeed).
 */
public interface SuccessAdapter {

    /**
     * @param request The finished request
     * @return true if the request succeeded
     */
    boolean isSuccess(Request request);
}
