/*
 * Routes the SDK's instrumentation hooks into event collection. View hooks (clicks, checked
 * changes, React Native press commands) go through a ComponentController and become component
 * events. Activity touch dispatch feeds a GestureDetector whose listener posts gesture events to
 * the main looper. HTTP client hooks are passed to the APM client. Every gate is read from the
 * registry's auto capture config and remote config at call time, and gesture events are checked
 * again when their posted collection runs; the only mutable state is the pressed React Native
 * views and the detector bound to the last dispatching activity.
 */
package com.valranix.appconnect.sdk.autocollect;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;
import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.AppConnectInternal;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.apm.APMClient;
import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.ListenableOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmListener;
import com.valranix.appconnect.sdk.autocollect.component.ComponentController;
import com.valranix.appconnect.sdk.autocollect.component.ViewProxy;
import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.ButtonClickAttributes;
import com.valranix.appconnect.sdk.core.event.ComponentTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.DoubleTapAttributes;
import com.valranix.appconnect.sdk.core.event.LongPressAttributes;
import com.valranix.appconnect.sdk.core.event.RadioButtonSelectAttributes;
import com.valranix.appconnect.sdk.core.event.SwipeAttributes;
import com.valranix.appconnect.sdk.core.event.TextChangeAttributes;
import com.valranix.appconnect.sdk.core.event.ToggleChangeAttributes;
import com.valranix.appconnect.sdk.core.event.TouchAttributes;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The auto capture client of an SDK instance. It registers itself with {@link AppConnectInternal}
 * as it is created, so the instrumentation hooks reach it.
 * <ul>
 * <li>HTTP clients are instrumented for APM while APM tracking is enabled in the auto capture
 * config.</li>
 * <li>Component events (button click, toggle change, radio button select, text change) are
 * collected while the remote component interaction feature is on; those captured from views
 * (click and checked change hooks, React Native presses) also need component tracking enabled in
 * the auto capture config.</li>
 * <li>Gesture events (touch, double tap, long press, swipe) are collected while the remote screen
 * interaction feature is on; those detected from the activities' touch events also need gesture
 * tracking enabled in the auto capture config.</li>
 * </ul>
 */
public class AppConnectAutoCaptureClient implements AutoCaptureClient {

    /**
     * Every collaborator is fetched from the registry at the moment of use, so each hook reads the
     * capture flags afresh instead of caching them.
     */
    private final AutoCaptureRegistry registry;

    /**
     * React Native views pressed and not released yet.
     */
    private final Set<View> pressedReactViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    /**
     * Held weakly so a finished activity is not kept alive by the client; compared by identity
     * with the dispatching activity to decide whether the detector must be rebuilt.
     */
    private WeakReference<Activity> gestureActivity = new WeakReference<>(null);

    /**
     * Null until the first touch dispatch that happens while gesture capture is on; after that it
     * belongs to gestureActivity.
     */
    private GestureDetector gestureDetector;

    public AppConnectAutoCaptureClient(@NonNull final AppConnectCore core,
                                       @NonNull final APMClient apmClient,
                                       @NonNull final RemoteConfig remoteConfig,
                                       @NonNull final AppConnectIdContainer idContainer,
                                       @NonNull final Logger logger) {
        // The registry is assigned before registration below, so hooks that reach this client
        // through AppConnectInternal find it set.
        this.registry = new AutoCaptureRegistry(core, apmClient, remoteConfig, idContainer, logger);

        AppConnectInternal.registerAutoCaptureClient(this);
    }

    private boolean isComponentInteractionEnabled() {
        return registry.getRemoteConfig().isComponentInteractionEnabled();
    }

    private boolean isScreenInteractionEnabled() {
        return registry.getRemoteConfig().isScreenInteractionEnabled();
    }

    /**
     * Both the local flag and the remote feature must be on; for example, component tracking set
     * to true with remote component interaction off gives false.
     */
    private boolean isComponentCaptureEnabled() {
        return registry.getAutoCaptureConfig().isComponentTrackingEnabled() && isComponentInteractionEnabled();
    }

    private boolean isGestureCaptureEnabled() {
        return registry.getAutoCaptureConfig().isGestureTrackingEnabled() && isScreenInteractionEnabled();
    }

    /**
     * APM depends on the local config alone; no remote feature is consulted.
     */
    private boolean isApmCaptureEnabled() {
        return registry.getAutoCaptureConfig().isApmTrackingEnabled();
    }

    private void collectComponentEvent(final AppConnectEventNames eventName,
                                       final ComponentTrackingAttributes attributes) {
        // This remote check is the final gate for every component event, including attributes
        // built by callers outside the view hooks.
        if (isComponentInteractionEnabled()) {
            registry.getAutoCaptureManager().collect(eventName.eventName(), attributes);
        }
    }

    private void collectGestureEvent(final AppConnectEventNames eventName,
                                     final ComponentTrackingAttributes attributes) {
        // For detected gestures this runs when the posted collection executes, so turning off the
        // remote feature between the touch and the execution still drops the event.
        if (isScreenInteractionEnabled()) {
            registry.getAutoCaptureManager().collect(eventName.eventName(), attributes);
        }
    }

    @Override
    public void collectButtonClickEvent(final ViewProxy viewProxy) {
        // The flags are checked before a controller is built, so disabled tracking costs no view
        // reading.
        if (!isComponentCaptureEnabled()) {
            return;
        }
        final ComponentController controller = registry.createComponentController(viewProxy);
        // A view that is sensitive, or that sits inside a sensitive view, produces no event at
        // all.
        if (!controller.isSensitive()) {
            collectButtonClickEvent(controller.createButtonClickAttributes());
        }
    }

    @Override
    public void collectButtonClickEvent(final ButtonClickAttributes buttonClickAttributes) {
        // Attribute path: only the remote feature gates it here, not componentTrackingEnabled; the
        // view path checked both before arriving.
        collectComponentEvent(AppConnectEventNames.BUTTON_CLICK, buttonClickAttributes);
    }

    @Override
    public void collectDoubleTapEvent(final DoubleTapAttributes doubleTapAttributes) {
        collectGestureEvent(AppConnectEventNames.DOUBLE_TAP, doubleTapAttributes);
    }

    @Override
    public void collectLongPressEvent(final LongPressAttributes longPressAttributes) {
        collectGestureEvent(AppConnectEventNames.LONG_PRESS, longPressAttributes);
    }

    @Override
    public void collectOnCheckedChangeEvents(final ViewProxy viewProxy, final boolean isChecked) {
        // Same gating and sensitivity filter as button clicks, applied to the new checked state.
        if (!isComponentCaptureEnabled()) {
            return;
        }
        final ComponentController controller = registry.createComponentController(viewProxy);
        if (!controller.isSensitive()) {
            collectToggleChangeEvent(controller.createToggleChangeAttributes(isChecked));
        }
    }

    @Override
    public void collectOnCheckedChangeEvents(final ViewProxy viewProxy, final int checkedId) {
        // -1: the selection was cleared, no radio button is selected
        if (!isComponentCaptureEnabled() || checkedId == View.NO_ID) {
            return;
        }
        final ComponentController controller = registry.createComponentController(viewProxy);
        // isRadioButtonChecked drops the call where a cleared group reports its old, now unchecked
        // button, so only a real selection yields an event.
        if (!controller.isSensitive() && controller.isRadioButtonChecked(checkedId)) {
            collectRadioButtonSelectedEvent(controller.createRadioButtonSelectAttributes(checkedId));
        }
    }

    @Override
    public void collectRadioButtonSelectedEvent(final RadioButtonSelectAttributes radioButtonSelectAttributes) {
        collectComponentEvent(AppConnectEventNames.RADIO_BUTTON_SELECT, radioButtonSelectAttributes);
    }

    @Override
    public void collectSwipeEvent(final SwipeAttributes swipeAttributes) {
        collectGestureEvent(AppConnectEventNames.SWIPE, swipeAttributes);
    }

    @Override
    public void collectTextChangeEvent(final TextChangeAttributes textChangeAttributes) {
        collectComponentEvent(AppConnectEventNames.TEXT_CHANGE, textChangeAttributes);
    }

    @Override
    public void collectToggleChangeEvent(final ToggleChangeAttributes toggleChangeAttributes) {
        collectComponentEvent(AppConnectEventNames.TOGGLE_CHANGE, toggleChangeAttributes);
    }

    @Override
    public void collectTouchEvent(final TouchAttributes touchAttributes) {
        collectGestureEvent(AppConnectEventNames.TOUCH, touchAttributes);
    }

    /**
     * Views need no decoration: clicks and presses reach this client through the other hooks.
     */
    @Override
    public void decorateCreateView(final ViewProxy viewProxy) {
    }

    @Override
    public void decorateDispatchTouchEvents(final Activity activity, final MotionEvent ev) {
        if (!isGestureCaptureEnabled()) {
            return;
        }
        // The detector is created with the activity as its context, so it is rebuilt when a
        // different activity dispatches, for example after navigating to a second activity.
        if (gestureDetector == null || gestureActivity.get() != activity) {
            gestureActivity = new WeakReference<>(activity);
            gestureDetector = new GestureDetector(activity, new GestureListener());
        }
        // Its result is discarded; this hook only observes the event.
        gestureDetector.onTouchEvent(ev);
    }

    /**
     * Looked up views need no decoration.
     */
    @Override
    public void decorateFindViewById(final ViewProxy viewProxy, final int id) {
    }

    /**
     * Looked up views need no decoration.
     */
    @Override
    public void decorateFindViewWithTag(final ViewProxy viewProxy, final Object tag) {
    }

    @Override
    public void decorateFragmentOnViewCreated(final Fragment fragment, final View view) {
        // Forwarded without any capture flag check, so fragment screen tracking does not depend on
        // the auto capture config.
        registry.getScreenTracking().onFragmentViewCreated(fragment, view);
    }

    /**
     * This client keeps nothing in view tags, so the tag is left as it is.
     */
    @Override
    public void decorateGetTag(final ViewProxy viewProxy) {
    }

    /**
     * A React Native view pressed and then released is collected as a button click.
     */
    @Override
    public void decorateReceiveCommand(final ReactViewManager viewManager,
                                       final ReactViewGroup reactView,
                                       final String commandId,
                                       final ReadableArray args) {
        // Only the set-pressed command with at least one argument matters; other commands and
        // empty or null argument lists are ignored.
        if (!REACT_NATIVE_COMMAND_ID_SET_PRESSED.equals(commandId) || args == null || args.size() == 0) {
            return;
        }
        // true starts a press; false ends it. remove succeeds only for a press this client saw, so
        // a release without a press, or a repeated release, yields no click.
        if (args.getBoolean(0)) {
            pressedReactViews.add(reactView);
        } else if (pressedReactViews.remove(reactView)) {
            // Takes the view path, so component capture flags and sensitivity marks apply to React
            // Native presses too.
            collectButtonClickEvent(new ViewProxy<>(reactView));
        }
    }

    @Override
    public InstrumentedApmListener instrumentUrlConnections(final URL url) {
        // Returns null while APM tracking is off, so callers must handle a missing listener; the
        // same holds for the two execute hooks below.
        return isApmCaptureEnabled() ? registry.getApmClient().instrumentUrlConnections(url) : null;
    }

    @Override
    public ApmEventResolver instrumentApacheExecute(final DefaultHttpClient client, final HttpUriRequest request) {
        return isApmCaptureEnabled() ? registry.getApmClient().instrumentApacheExecute(client, request) : null;
    }

    @Override
    public ApmEventResolver instrumentOkHttpExecute(final Call call) {
        return isApmCaptureEnabled() ? registry.getApmClient().instrumentOkHttpExecute(call) : null;
    }

    @Override
    public void instrumentOkHttpEnqueue(final Call call, final ListenableOkHttpCallback listenableCallback) {
        // Nothing is returned, so with APM off the call simply goes uninstrumented.
        if (isApmCaptureEnabled()) {
            registry.getApmClient().instrumentOkHttpEnqueue(call, listenableCallback);
        }
    }

    @Override
    public void markAsSensitive(final View view) {
        // The mark is stored in ComponentController's static set, so it applies to every client
        // instance and not just this one.
        ComponentController.markAsSensitive(view);
    }

    private static TouchPoint touchPoint(final MotionEvent event) {
        // Raw coordinates are absolute on the screen, not relative to the view; the cast
        // truncates, so 120.7 becomes 120.
        return new TouchPoint((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * Turns detected gestures into gesture events. Collection is posted to the main looper, so the
     * touch dispatch is not held up.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private void post(final Runnable collection) {
            // A delay of 0 asks the executor to run the collection without waiting.
            registry.getMainLooperExecutor().run(collection, 0L);
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull final MotionEvent e) {
            // Fires only after the detector rules out a double tap, so a double tap gives one
            // DOUBLE_TAP event rather than two TOUCH events. Attributes are built here, before
            // posting, because the framework may recycle the MotionEvent after dispatch.
            final TouchAttributes attributes = new TouchAttributes();
            attributes.setTouchPoint(touchPoint(e));
            post(() -> collectTouchEvent(attributes));
            // Returning false keeps the listener a pure observer.
            return false;
        }

        @Override
        public boolean onDoubleTap(@NonNull final MotionEvent e) {
            final DoubleTapAttributes attributes = new DoubleTapAttributes();
            attributes.setTouchPoint(touchPoint(e));
            post(() -> collectDoubleTapEvent(attributes));
            return false;
        }

        @Override
        public void onLongPress(@NonNull final MotionEvent e) {
            // Only the press position is recorded, not how long the press lasted.
            final LongPressAttributes attributes = new LongPressAttributes();
            attributes.setTouchPoint(touchPoint(e));
            post(() -> collectLongPressEvent(attributes));
        }

        @Override
        public boolean onFling(@Nullable final MotionEvent e1, @NonNull final MotionEvent e2,
                               final float velocityX, final float velocityY) {
            // The down event may be unknown to the detector.
            if (e1 == null) {
                return false;
            }
            final SwipeAttributes attributes = new SwipeAttributes();
            // Records the start and end points only; the velocities are not kept. For example, a
            // fling from (100, 800) to (100, 200) stores both points.
            attributes.setSwipePoints(touchPoint(e1), touchPoint(e2));
            post(() -> collectSwipeEvent(attributes));
            return false;
        }
    }
}
