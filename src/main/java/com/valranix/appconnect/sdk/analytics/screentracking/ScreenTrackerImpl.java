/*
 * Tracks screen views for activities, fragments, plain views and bare attribute sets, keeping one
 * tracking record per computed key in a shared map while that view runs. Each start overload
 * passes into startTrackingView or the attribute-based viewStarted, which builds or reuses a
 * record, stores it and starts it. Each stop overload removes and stops an active record. The
 * activity tracker's freeze and thaw callbacks pause and resume the stored records in place.
 * Separately, the newest view-start event from the core is cached for the last-visible getters,
 * and its view id is saved whenever the app moves to the background.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateSubscriber;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingExtraAttributes;
import com.valranix.appconnect.sdk.snapshot.SnapshotData;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ScreenTrackerImpl implements ScreenTrackerClient,
        ApplicationStateSubscriber,
        ActivityTrackerViewFreezeCallback {

    private final AppConnectScreenTrackingConfig config;

    private final ScreenActivityTracker activityTracker;

    private final AppConnectFragmentTracker fragmentTracker;

    /**
     * Keyed by the value computeViewKey gives for a container or attribute set. A record is put in
     * on start and taken out on stop, so a running view has an entry here, and a frozen record
     * stays here while inactive.
     */
    private final Map<Integer,
            CustomTrackedView> customTrackedViews;

    private final ScreenEventReporter trackedViewFactory;

    private final CurrentTimeProvider timeProvider;

    private final CustomViewStorage viewIdResolver;

    private final Logger logger;

    private final ScreenTrackingStorage storage;

    /**
     * Written by ViewStartEventSubscriber on each view-start event from the core and read by the
     * last-visible getters. It stays null until the first such event.
     */
    Event lastViewEvent;

    private final AppConnectCore core;

    private final AppConnectIdContainer idContainer;

    ScreenTrackerImpl(final AppConnectScreenTrackingConfig config,
                      final ScreenActivityTracker activityTracker,
                      final AppConnectFragmentTracker fragmentTracker,
                      final ConcurrentHashMap<Integer,
                              CustomTrackedView> customTrackedViews,
                      final ScreenEventReporter trackedViewFactory,
                      final ScreenTrackingPreferences storage,
                      final CurrentTimeProvider timeProvider,
                      final CustomViewStorage viewIdResolver,
                      final ApplicationContextProvider applicationContextProvider,
                      final AppConnectCore core,
                      final ApplicationStateTracker applicationStateTracker,
                      final AppConnectIdContainer idContainer,
                      final Logger logger) {
        // Every field is assigned before this object is handed to the callbacks and subscriptions
        // below, so any callback that fires during registration sees a fully built tracker.
        this.core = core;
        this.config = config;
        this.activityTracker = activityTracker;
        this.fragmentTracker = fragmentTracker;
        this.customTrackedViews = customTrackedViews;
        this.trackedViewFactory = trackedViewFactory;
        this.storage = storage;
        this.timeProvider = timeProvider;
        this.viewIdResolver = viewIdResolver;
        this.idContainer = idContainer;
        this.logger = logger;

        activityTracker.setFreezeCallback(this);
        applicationContextProvider.subscribeActivityLifecycle(activityTracker);
        // Fragment ids go to the resolver's own fragment storage through a separate lifecycle
        // subscriber.
        applicationContextProvider.subscribeActivityLifecycle(new FragmentIdActivityLifecycleTracker(viewIdResolver.getFragmentStorage()));

        // Only VIEW_START events reach this subscriber, which copies each one into lastViewEvent.
        core.subscribeToEvents(new ViewStartEventSubscriber(this), Collections.singletonList(AppConnectEventNames.VIEW_START.eventName()));

        applicationStateTracker.subscribeToApplicationState(this, true);
    }

    @Override
    public final Activity getContainerActivityFromView(final View view) {
        // Walks the wrapper chain through getBaseContext and returns the first Activity it meets.
        // For example, a view inflated with a theme wrapper around an activity yields that
        // activity on the second step. It returns null once it reaches a context that is not a
        // ContextWrapper.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    @Override
    public final Fragment getContainerFragmentFromView(final View view) {
        // Climbs from the view through its parents and returns the first Fragment stored under the
        // fragment-container tag id. The climb ends when a parent is not a View, as at the top of
        // a window, and the method then returns null.
        final int tagId = idContainer.getIdResFragmentContainerViewTag();
        View currentIterationView = view;
        while (currentIterationView != null) {
            try {
                final Object tag = currentIterationView.getTag(tagId);
                final Fragment tagFragment = tag instanceof Fragment ? (Fragment) tag : null;
                if (tagFragment == null) {
                    final ViewParent parent = currentIterationView.getParent();
                    currentIterationView = parent instanceof View ? (View) parent : null;
                } else {
                    return tagFragment;
                }
            } catch (ClassCastException e) {
                // A ClassCastException ends the search, and the method returns null instead of
                // propagating the exception.
                break;
            }
        }
        return null;
    }

    @Override
    public final Activity getCurrentActivity() {
        return activityTracker.getCurrentActivity();
    }

    @Override
    public final String getLastVisibleViewClass() {
        // Null until the first view-start event arrives. Otherwise it is the value stored under
        // the view-class attribute name, cast to String.
        return this.lastViewEvent == null ? null
                : (String) lastViewEvent.getAttributes()
                .get(ScreenTrackingAttributeNames.VIEW_CLASS.getAttributeName());
    }

    @Override
    public final String getLastVisibleViewId() {
        return this.lastViewEvent == null ? null
                : (String) this.lastViewEvent.getAttributes()
                .get(ScreenTrackingAttributeNames.VIEW_ID.getAttributeName());
    }

    @Override
    public final String getLastVisibleViewIdBeforeBackground() {
        // Comes from storage rather than the cached event, so it gives the id saved at the last
        // move to the background, not the current one.
        return storage.getLastViewId();
    }

    @Override
    public final String getLastVisibleViewLabel() {
        return this.lastViewEvent == null ? null
                : (String) lastViewEvent.getAttributes()
                .get(ScreenTrackingAttributeNames.VIEW_LABEL.getAttributeName());
    }

    @Override
    public final ScreenTrackingAttributes getScreenTrackingAttributes(final Activity activity) {
        return activityTracker.getScreenTrackingAttributes(activity);
    }

    @Override
    public final void onApplicationStateChanged(final int state) {
        // Only the background transition is handled. With no view-start event yet, nothing is
        // saved and any earlier stored id is kept.
        if (state == ApplicationStateTracker.STATE_BACKGROUND && this.lastViewEvent != null) {
            storage.setLastViewId(
                    (String) this.lastViewEvent.getAttributes()
                            .get(ScreenTrackingAttributeNames.VIEW_ID.getAttributeName())
            );
        }
    }

    @Override
    public final void onFragmentViewCreated(final Fragment fragment,
                                            final View view) {
        fragmentTracker.onViewCreated(fragment, view);
    }

    @Override
    public final void onFreeze(final Activity activity) {
        // Freezes each running record and leaves it in the map, so a later thaw or start can
        // resume it. Iterating a ConcurrentHashMap view does not throw if records are added or
        // removed meanwhile.
        for (final CustomTrackedView customTrackedView : customTrackedViews.values()) {
            if (customTrackedView != null && customTrackedView.isActive()) {
                customTrackedView.freeze();
            }
        }
    }

    @Override
    public final void onThaw(final Activity activity) {
        // Thaws each record in the map that reports itself inactive, the reverse of the test in
        // onFreeze.
        for (final CustomTrackedView customTrackedView : customTrackedViews.values()) {
            if (customTrackedView != null && !customTrackedView.isActive()) {
                customTrackedView.thaw();
            }
        }
    }

    @Override
    public final void viewStarted(final Activity activity,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        startTrackingView(activity, viewLabel, extraAttributes);

    }

    @Override
    public final void viewStopped(final Activity activity,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        stopTrackingView(activity, viewLabel, extraAttributes);
    }

    @Override
    public final ScreenTrackingAttributes getScreenTrackingAttributes(final Fragment fragment) {
        return fragmentTracker.getScreenTrackingAttributes(fragment);
    }

    @Override
    public final void viewStarted(final Fragment fragment,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        // The label is recorded for the androidx fragment even when the start was ignored or
        // tracking is disabled, because this call sits outside the enabled check.
        startTrackingView(fragment, viewLabel, extraAttributes);
        fragmentTracker.onRecordFragmentViewLabel(fragment, viewLabel);
    }

    @Override
    public final void viewStopped(final Fragment fragment,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        stopTrackingView(fragment, viewLabel, extraAttributes);
    }

    @Override
    public final void viewStopped(final View view,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        stopTrackingView(view, viewLabel, extraAttributes);
    }

    @Override
    public final void viewStarted(final View view,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        startTrackingView(view, viewLabel, extraAttributes);
    }

    /**
     * The platform android.app.Fragment overloads do not record the label with the fragment
     * tracker, unlike the androidx ones.
     */
    @Override
    public final void viewStarted(final android.app.Fragment fragment,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        startTrackingView(fragment, viewLabel, extraAttributes);
    }

    @Override
    public final void viewStopped(final android.app.Fragment fragment,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        stopTrackingView(fragment, viewLabel, extraAttributes);
    }

    /**
     * When tracking is disabled this does nothing at all, not even the snapshot notice.
     */
    private void startTrackingView(final Object viewContainer,
                                   final String viewLabel,
                                   final ScreenTrackingExtraAttributes extraAttributes) {
        if (config.isEnabled()) {
            // The same container gives the same key, so a repeated start finds the existing
            // record. Its label and extras are then ignored, because attributes are built only for
            // a new record.
            final int viewId = viewIdResolver.computeViewKey(viewContainer);
            CustomTrackedView customTrackedView = customTrackedViews.get(viewId);
            if (customTrackedView == null) {
                // For a new record, the view class is the container's simple class name, for
                // example MainActivity for an activity of that class. Extras are copied only when
                // they are given.
                final String viewClass = viewContainer.getClass().getSimpleName();
                final ScreenTrackingAttributes attributes = new ScreenTrackingAttributes(viewClass, viewLabel);

                if (extraAttributes != null) {
                    attributes.setExtras(extraAttributes.getExtras());
                }
                customTrackedView =
                        new CustomTrackedView(attributes,
                                trackedViewFactory,
                                timeProvider,
                                viewId,
                                logger);
            }
            // An active record means a start came without a matching stop, so the record is left
            // running and untouched. An inactive record, such as one frozen and still in the map,
            // is put back and started again.
            if (customTrackedView.isActive()) {
                logger.error("Custom tracked view is already active, "
                        + "ignoring viewStart for " + customTrackedView);
            } else {
                customTrackedViews.put(customTrackedView.getId(), customTrackedView);
                customTrackedView.start();
            }

            // The snapshot notice goes out after every enabled start, including a start ignored as
            // a duplicate. newInstance returns null for container types it does not handle, and
            // then only a verbose line is logged.
            final SnapshotData snapshotData = SnapshotData.newInstance(viewContainer, customTrackedView.getViewId());
            if (snapshotData != null) {
                core.notifySnapshotDataSubscribers(snapshotData);
            } else {
                logger.verbose("Snapshot subscribers will not be notified since the object type is not supported.");
            }
        }
    }

    /**
     * Unlike start, stopping is not gated on the enabled flag, so records started before tracking
     * was disabled can still be stopped. The flag only controls whether the missing-record error
     * is logged.
     */
    private void stopTrackingView(final Object viewContainer,
                                  final String viewLabel,
                                  final ScreenTrackingExtraAttributes extraAttributes) {
        final int viewId = viewIdResolver.computeViewKey(viewContainer);
        final CustomTrackedView customTrackedView = customTrackedViews.get(viewId);
        if (customTrackedView == null) {
            if (config.isEnabled()) {
                logger.error("Can't find a previously tracked custom view with viewLabel " + viewLabel);
            }
        } else {
            // Extras are replaced on every stop that finds a record, even one then ignored as
            // inactive. A stop without extras, as the two-argument overloads send, replaces the
            // extras given at start with an empty map.
            if (extraAttributes == null) {
                customTrackedView.getAttributes().setExtras(Collections.emptyMap());
            } else {
                customTrackedView.getAttributes().setExtras(extraAttributes.getExtras());
            }

            if (!customTrackedView.isActive()) {
                logger.error("Custom tracked view is not active, "
                        + "ignoring viewStop for " + customTrackedView);
            } else {
                // The record is removed before it is stopped, so a later start for the same key
                // builds a fresh record with new attributes.
                customTrackedViews.remove(viewId);
                customTrackedView.stop();
            }
        }
    }

    /**
     * The key comes from the attributes themselves, so this finds a start only when computeViewKey
     * maps both attribute sets to the same value. The found record's attributes are then replaced
     * wholesale with the ones given here.
     */
    @Override
    public final void viewStopped(final ScreenTrackingAttributes attributes) {
        final int viewId = viewIdResolver.computeViewKey(attributes);
        final CustomTrackedView customTrackedView = customTrackedViews.get(viewId);
        if (customTrackedView == null) {
            if (config.isEnabled()) {
                logger.error("Can't find a previously tracked custom view, screen tracking attributes "
                        + attributes);
            }
        } else {
            customTrackedView.setAttributes(attributes);

            if (!customTrackedView.isActive()) {
                logger.error("Custom tracked view is not active, "
                        + "ignoring viewStop for " + customTrackedView);
            } else {
                customTrackedViews.remove(viewId);
                customTrackedView.stop();
            }
        }
    }

    /**
     * The two-argument overloads pass null extras. On start that means none are set; on stop it
     * clears any extras the record had.
     */
    @Override
    public final void viewStarted(final Activity activity, final String viewLabel) {
        startTrackingView(activity, viewLabel, null);
    }

    @Override
    public final void viewStopped(final Activity activity, final String viewLabel) {
        stopTrackingView(activity, viewLabel, null);
    }

    @Override
    public final void viewStarted(final Fragment fragment, final String viewLabel) {
        startTrackingView(fragment, viewLabel, null);
        fragmentTracker.onRecordFragmentViewLabel(fragment, viewLabel);
    }

    @Override
    public final void viewStopped(final Fragment fragment, final String viewLabel) {
        stopTrackingView(fragment, viewLabel, null);
    }

    @Override
    public final void viewStarted(final View view, final String viewLabel) {
        startTrackingView(view, viewLabel, null);
    }

    @Override
    public final void viewStopped(final View view, final String viewLabel) {
        stopTrackingView(view, viewLabel, null);
    }

    @Override
    public final void viewStarted(final android.app.Fragment fragment, final String viewLabel) {
        startTrackingView(fragment, viewLabel, null);
    }

    @Override
    public final void viewStopped(final android.app.Fragment fragment, final String viewLabel) {
        stopTrackingView(fragment, viewLabel, null);
    }

    /**
     * Mirrors startTrackingView for a bare attribute set: the given attributes object becomes the
     * new record's attributes as is. No snapshot notice is sent, because there is no container
     * object.
     */
    @Override
    public final void viewStarted(final ScreenTrackingAttributes attributes) {
        if (config.isEnabled()) {
            final int viewId = viewIdResolver.computeViewKey(attributes);
            CustomTrackedView customTrackedView = customTrackedViews.get(viewId);
            if (customTrackedView == null) {
                customTrackedView = new CustomTrackedView(attributes,
                        trackedViewFactory,
                        timeProvider,
                        viewId,
                        logger);
            }

            if (customTrackedView.isActive()) {
                logger.error("Custom tracked view is already active, "
                        + "ignoring viewStart for " + customTrackedView);
            } else {
                customTrackedViews.put(customTrackedView.getId(), customTrackedView);
                customTrackedView.start();
            }
        }
    }
}
