/*
 * Package-private single-method interface through which code in the core package obtains the
 * session state controller.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;

/**
 * Supplies the session state controller.
 */
interface SessionStateControllerProvider {

    AppConnectSessionStateController getSessionStateController();
}
