package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.Nullable;

/**
 * Provides the id of the current session.
 */
interface SessionIdProvider {

    /**
     * @return the id of the started session, or null while no session is started.
     */
    @Nullable
    String getCurrentSessionId();
}
