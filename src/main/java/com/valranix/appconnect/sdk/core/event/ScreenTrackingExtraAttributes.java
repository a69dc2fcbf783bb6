package com.valranix.appconnect.sdk.core.event;

/**
 * Extra attributes to be used by screen tracking events.
 */
public final class ScreenTrackingExtraAttributes extends AttributesBuilder<ScreenTrackingExtraAttributes> {

    /**
     * Returns this typed as the subclass, so the inherited builder methods chain.
     */
    @Override
    protected ScreenTrackingExtraAttributes self() {
        return this;
    }
}
