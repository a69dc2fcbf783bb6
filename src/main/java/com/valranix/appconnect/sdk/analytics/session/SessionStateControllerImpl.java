/*
 * Runs the session lifecycle for one configuration instance. A session is active while sessionId
 * is non-null, and its id and start time are mirrored into preferences so they can be reloaded on
 * the next move to the foreground. Application state callbacks drive it: a move to the background
 * records a pause time, and coming back either continues the session or expires and restarts it,
 * depending on a kill flag and how long the pause lasted. The event-collecting flag can also
 * expire or start sessions through two subscribers, and state callbacks are received only while at
 * least one session subscriber is registered.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.analytics.state.ApplicationStateSubscriber;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.util.DateTimeUtil;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class SessionStateControllerImpl implements AppConnectSessionStateController, ApplicationStateSubscriber {

    /**
     * Copy-on-write, so each notification loop iterates a snapshot, and a subscriber can
     * unsubscribe inside its own callback without breaking the loop.
     */
    private final CopyOnWriteArrayList<SessionStateSubscriber> subscribers;

    private final SessionPreferences preferences;

    final SessionDependencies dependencies;

    private String sessionId;

    private long sessionStartTime;

    private long sessionEndTime;

    private long sessionDuration;

    /**
     * Unknown until the first state callback arrives.
     */
    int applicationState = ApplicationStateTracker.STATE_UNKNOWN;

    SessionStateControllerImpl(final SessionDependencies dependencies) {
        this.dependencies = dependencies;
        this.subscribers = new CopyOnWriteArrayList<>();
        this.preferences = dependencies.getSessionPreferences();

        dependencies.getEventCollectingDisabled()
                .subscribe(new EventCollectingDisabledSubscriber(this));

        dependencies.getEventCollectingDisabled()
                .subscribe(new EventCollectingEnabledSubscriber(this),
                        Collections.singletonList("ca2b112f419b10b1ca7eef04d5ace29ac9938814"));
    }

    @Override
    public final void expireSessionInBackgroundIfNecessary() {
        if (!hasActiveSession()) {
            return;
        }

        // only expire while in background or before any state is known
        if (applicationState != ApplicationStateTracker.STATE_BACKGROUND &&
                applicationState != ApplicationStateTracker.STATE_UNKNOWN) {
            return;
        }

        // Example: paused at 1,000,000 ms and checked at 1,040,000 with a 30,000 drop duration
        // gives 40,000 ms, which exceeds the duration, so the session expires with its end set to
        // the pause time rather than now.
        final long pauseTime = preferences.getSessionPauseTime();
        final long now = System.currentTimeMillis();
        final long timeInBackground = now - pauseTime;
        // A zero or negative difference, such as after the clock moves backwards, never expires
        // the session, and neither does a session that was never paused (-1).
        if (pauseTime != -1 && timeInBackground > 0 && timeInBackground > dependencies.getSessionDropDuration()) {
            dependencies.getLogger().debug("Session drop duration exceeded in the background, expiring session");
            expireSession();
        }
    }

    @Override
    public final ClientSession getStartedClientSession() {
        // Null when no session is running. Otherwise it is a new ClientSession with the id and
        // start time but no duration or stop time.
        return hasActiveSession() ? new ClientSession.Builder(sessionId)
                .withStartDateTime(DateTimeUtil.convertEpochToDate(sessionStartTime))
                .build() : null;
    }

    @Override
    public final void onApplicationStateChanged(final int state) {
        applicationState = state;
        if (state == ApplicationStateTracker.STATE_FOREGROUND) {
            // The id and start time are reloaded from preferences first, so a stored session
            // becomes the active one before the branches below decide what happens to it.
            sessionStartTime = preferences.getSessionStartTime();
            sessionId = preferences.getSessionId();

            final long pauseTime = preferences.getSessionPauseTime();
            final long now = System.currentTimeMillis();
            final long timeInBackground = now - pauseTime;
            boolean appKilled = dependencies.getApplicationStateTracker().isKilled();

            // The kill flag is checked before the pause time, so a killed app always gets a fresh
            // session, even after a short pause.
            if (appKilled) {
                dependencies.getLogger().debug("Application is killed, restarting session");
                expireSession();
                startSession();
            } else if (pauseTime == -1) {
                dependencies.getLogger().debug("No paused time, starting session");
                startSession();
            } else if (timeInBackground > 0 && timeInBackground > dependencies.getSessionDropDuration()) {
                // session drop duration is exceeded
                dependencies.getLogger().debug("Session drop duration exceeded, restarting session");
                expireSession();
                startSession();
            } else if (hasActiveSession()) {
                // The pause is over, so a later expiry in foreground ends the session at that time.
                preferences.putSessionPauseTime(-1L);
                final ClientSession clientSession = getStartedClientSession();
                dependencies.getLogger().debug("Session Continued", clientSession);
            }
        } else if (state == ApplicationStateTracker.STATE_BACKGROUND) {
            if (hasActiveSession()) {
                // Stored only for an active session, and cleared when the session expires or
                // continues in foreground.
                preferences.putSessionPauseTime(System.currentTimeMillis());
                dependencies.getLogger().verbose("Session pause time stored", sessionId);
            } else {
                dependencies.getLogger().debug("Session pause time not stored, session is not active.");
            }
        }
    }

    @Override
    public final void subscribeSessionStateChanges(final SessionStateSubscriber subscriber) {
        subscribeSessionStateChanges(subscriber, false);
    }

    @Override
    public final boolean unsubscribeSessionStateChanges(final SessionStateSubscriber subscriber) {
        // Removing the last subscriber also stops state callbacks, so applicationState keeps its
        // last value until a new first subscriber arrives.
        final boolean removed = subscribers.remove(subscriber);
        if (removed && subscribers.isEmpty()) {
            dependencies.getApplicationStateTracker().unsubscribeFromApplicationState(this);
        }

        return removed;
    }

    /**
     * Called by the two flag subscribers and the foreground handler. When collecting is disabled,
     * every subscriber gets onSessionStartFailed and no session state changes.
     */
    final void startSession() {
        if (dependencies.getEventCollectingDisabled().getValue()) {
            for (final SessionStateSubscriber subscriber : subscribers) {
                subscriber.onSessionStartFailed();
            }
            return;
        }

        sessionStartTime =
                System.currentTimeMillis();
        sessionEndTime = 0L;
        sessionDuration = 0L;
        // The new id and start time are written to preferences before subscribers are told, so a
        // later foreground reload finds this session. A stored pause time is not cleared here.
        sessionId = UUID.randomUUID().toString();
        preferences.putSessionId(sessionId);
        preferences.putSessionStartTime(sessionStartTime);

        final ClientSession clientSession = getStartedClientSession();
        dependencies.getLogger().debug("Session Started:", clientSession);
        for (final SessionStateSubscriber subscriber : subscribers) {
            notifySubscriber(subscriber, clientSession, false);
        }
    }

    /**
     * The session ends at the stored pause time if there is one, so background time is not
     * counted; otherwise it ends now. Example: started at 10,000 ms and paused at 70,000 gives a
     * 60,000 ms duration.
     */
    final void expireSession() {
        if (!hasActiveSession()) {
            dependencies.getLogger().debug("Session not active, expire skipped");
            return;
        }

        final long pauseTime = preferences.getSessionPauseTime();

        if (pauseTime == -1) {
            sessionEndTime = System.currentTimeMillis();
        } else {
            sessionEndTime = pauseTime;
        }

        sessionDuration = sessionEndTime - sessionStartTime;

        final ClientSession expiredSession = new ClientSession.Builder(sessionId)
                .withStartDateTime(DateTimeUtil.convertEpochToDate(sessionStartTime))
                .withDuration(sessionDuration)
                .withStopDateTime(DateTimeUtil.convertEpochToDate(sessionEndTime))
                .build();

        // The id is cleared and preferences are wiped before subscribers are told, so a subscriber
        // that calls back into the controller already sees no active session.
        sessionId = null;
        preferences.clearSession();
        dependencies.getLogger().debug("Session Expired:", expiredSession);
        for (final SessionStateSubscriber subscriber : subscribers) {
            notifySubscriber(subscriber, expiredSession, true);
        }
    }

    private static void notifySubscriber(final SessionStateSubscriber subscriber,
                                         final ClientSession clientSession,
                                         final boolean expire) {
        if (expire) {
            subscriber.onSessionExpired(clientSession);
        } else {
            subscriber.onSessionStart(clientSession);
        }
    }

    @Override
    public final void subscribeSessionStateChanges(final SessionStateSubscriber subscriber,
                                                   final boolean shouldNotifyCurrentState) {
        // A duplicate subscription is refused with an error and gets no replay of the current
        // session.
        if (subscribers.contains(subscriber)) {
            dependencies.getLogger().error(
                    "You already have a subscription with this subscriber !"
            );
            return;
        }

        subscribers.add(subscriber);

        // The first subscriber triggers the application state subscription. Until then
        // applicationState stays unknown.
        if (subscribers.size() == 1) {
            dependencies.getApplicationStateTracker()
                    .subscribeToApplicationState(this, true);
        }

        // The replay covers only a running session. A subscriber joining when there is none hears
        // nothing until the next start.
        if (shouldNotifyCurrentState) {
            if (hasActiveSession()) {
                subscriber.onSessionStart(getStartedClientSession());
            }
        }
    }

    /**
     * startSession sets sessionId, expireSession clears it, and a foreground callback reloads it
     * from preferences.
     */
    boolean hasActiveSession() {
        return sessionId != null;
    }
}
