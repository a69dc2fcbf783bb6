/*
 * Trackers are created lazily per instance id through getInstance and are never removed from the
 * static map. The constructor reads the state saved by the previous process before it registers
 * for lifecycle callbacks, so killed reflects the old run. Activity start and stop callbacks move
 * the count and call changeState. changeState stores the new state synchronously, then tells each
 * subscriber on the same thread.
 */
package com.valranix.appconnect.sdk.analytics.state;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.screentracking.ActivityTrackerPreferences;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the application is in foreground or background by counting started activities,
 * one instance per SDK instance id. The first started activity moves the state to foreground (0);
 * the last stopped one moves it to background (2), unless the activity is only being re-created
 * for a configuration change. The last state is kept in the instance's activity tracker
 * preferences, so the next process can tell that this one ended while in foreground.
 */
public class ApplicationStateTracker implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_UNKNOWN = -1;

    public static final int STATE_FOREGROUND = 0;

    public static final int STATE_BACKGROUND = 2;

    private static final String KEY_LAST_APPLICATION_STATE = "c56e41e37c6fc89eb4081e0cb1aef4fd8cca4c01";

    /**
     * Guarded by the class lock of the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, ApplicationStateTracker> trackers = new HashMap<>();

    /**
     * Copy-on-write, so changeState iterates over a snapshot; a subscriber added during a
     * notification hears only later changes.
     */
    private final CopyOnWriteArrayList<ApplicationStateSubscriber> subscribers = new CopyOnWriteArrayList<>();

    private final SharedPreferences preferences;

    private final Logger logger;

    /**
     * Changed only by lifecycle callbacks; it never goes below zero.
     */
    private int startedActivityCount;

    /**
     * Volatile, so getCurrentState on any thread sees the latest write.
     */
    private volatile int currentState = STATE_UNKNOWN;

    /**
     * True when the previous process ended while the application was in foreground, i.e. it was
     * killed without going to background first. Cleared once read.
     */
    private boolean killed;

    ApplicationStateTracker(@NonNull final ApplicationContextProvider applicationContextProvider,
                            @NonNull final String instanceId,
                            @NonNull final Logger logger) {
        this.logger = new ConnectTaggedLog(logger, "ApplicationStateTracker");
        this.preferences = new ActivityTrackerPreferences(applicationContextProvider, instanceId).getPreferences();
        // Example: the previous run stored 0 and never reached background, so killed is true; a
        // stored 2, or nothing (default -1), gives false.
        this.killed = preferences.getInt(KEY_LAST_APPLICATION_STATE, STATE_UNKNOWN) == STATE_FOREGROUND;

        // Registration comes last, so callbacks never see a half-built tracker.
        applicationContextProvider.subscribeActivityLifecycle(this);
    }

    /**
     * Returns the tracker of the given instance id, creating it on the first call.
     *
     * @param instanceId SDK instance id
     * @param logger     Logger used when the tracker is created
     * @return {@link ApplicationStateTracker} of the instance
     */
    public static synchronized ApplicationStateTracker getInstance(@NonNull final String instanceId,
                                                                   @NonNull final Logger logger) {
        ApplicationStateTracker tracker = trackers.get(instanceId);
        if (tracker == null) {
            // The logger from the first call is kept; later calls get the same tracker whatever
            // logger they pass.
            tracker = new ApplicationStateTracker(ApplicationContextProvider.getInstance(), instanceId, logger);
            trackers.put(instanceId, tracker);
        }
        return tracker;
    }

    /**
     * Subscribes to state changes. A subscriber already subscribed is not added twice.
     *
     * @param subscriber         Subscriber to add
     * @param notifyCurrentState Whether the subscriber is told the current state at once
     */
    public void subscribeToApplicationState(@NonNull final ApplicationStateSubscriber subscriber,
                                            final boolean notifyCurrentState) {
        // addIfAbsent compares with equals; a repeat subscribe is not added twice, but it is still
        // notified if notifyCurrentState is true.
        subscribers.addIfAbsent(subscriber);

        if (notifyCurrentState) {
            // Runs on the caller's thread and may pass -1 if no activity has started yet.
            subscriber.onApplicationStateChanged(currentState);
        }
    }

    public void unsubscribeFromApplicationState(@NonNull final ApplicationStateSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * @return -1 while unknown, 0 in foreground, 2 in background
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Tells whether the previous process was killed while the application was in foreground. Only
     * the first call after the tracker is created can return true.
     *
     * @return true if the application was killed in foreground
     */
    public synchronized boolean isKilled() {
        final boolean wasKilled = killed;
        // The flag is cleared under the lock, so at most one caller ever gets true.
        killed = false;
        return wasKilled;
    }

    @SuppressLint("ApplySharedPref")
    private void changeState(final int state) {
        currentState = state;
        // commit blocks until the write is done, so a kill right after this still leaves the new
        // state for the next process's killed check.
        preferences.edit().putInt(KEY_LAST_APPLICATION_STATE, state).commit();
        logger.verbose("Application state changed", state);

        // Subscribers are called in order on the callback's thread; one that throws stops the rest
        // from hearing this change.
        for (final ApplicationStateSubscriber subscriber : subscribers) {
            subscriber.onApplicationStateChanged(state);
        }
    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
        startedActivityCount++;
        // Only a move from unknown or background notifies; further starts while in foreground
        // change only the count.
        if (currentState != STATE_FOREGROUND) {
            changeState(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
        // Keeps the count at zero when a stop arrives without a start this tracker counted, such
        // as an activity started before registration.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        // A stop for a configuration change is followed by the start of the re-created activity.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations()
                && currentState == STATE_FOREGROUND) {
            // Example: A starts (1), B starts (2), A stops (1), B stops (0, not rotating), giving
            // one move to background.
            changeState(STATE_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }
}
