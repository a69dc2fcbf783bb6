/*
 * Contract for a session's id and its start and pause times as longs. clearSession resets them,
 * after which getSessionId should give DEFAULT_SESSION_ID.
 */
package com.valranix.appconnect.sdk.analytics.session;

/**
 * Persistent store of the current session's id, start time and pause time.
 */
interface SessionInformationContainer {

    /**
     * Returned when no session is stored. The controller treats a null id as no active session.
     */
    String DEFAULT_SESSION_ID = null;

    void clearSession();

    String getSessionId();

    long getSessionPauseTime();

    long getSessionStartTime();

    void putSessionId(String sessionId);

    void putSessionPauseTime(long pauseTime);

    void putSessionStartTime(long startTime);
}
