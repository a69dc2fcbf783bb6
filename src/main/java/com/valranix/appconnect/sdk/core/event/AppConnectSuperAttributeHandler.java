/*
 * Gives super-attribute handling a final AppConnect-specific type that adds no behaviour, passing
 * the default container and logger straight to SuperAttributeHandlerImpl.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * A concrete, AppConnect specific subclass of
 * {@link SuperAttributeHandlerImpl}
 */
public final class AppConnectSuperAttributeHandler extends SuperAttributeHandlerImpl {
    public AppConnectSuperAttributeHandler(final SuperAttributeContainer defaultSuperAttrContainer,
                                           final Logger logger) {
        super(defaultSuperAttrContainer, logger);
    }
}
