package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.apm.instrument.Request;
import com.valranix.appconnect.sdk.core.event.Attributes;

/**
 * Adds custom attributes to the event of an instrumented HTTP call.
 */
public interface AttributeAdapter {

    /**
     * @param request    The finished request
     * @param attributes Attributes to add to; they are sent with the event
     */
    void addAttributes(Request request, Attributes attributes);
}
