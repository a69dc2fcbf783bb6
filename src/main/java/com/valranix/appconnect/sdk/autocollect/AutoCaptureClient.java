package com.valranix.appconnect.sdk.autocollect;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.ListenableOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmListener;
import com.valranix.appconnect.sdk.autocollect.component.ViewProxy;
import com.valranix.appconnect.sdk.core.event.ButtonClickAttributes;
import com.valranix.appconnect.sdk.core.event.DoubleTapAttributes;
import com.valranix.appconnect.sdk.core.event.LongPressAttributes;
import com.valranix.appconnect.sdk.core.event.RadioButtonSelectAttributes;
import com.valranix.appconnect.sdk.core.event.SwipeAttributes;
import com.valranix.appconnect.sdk.core.event.TextChangeAttributes;
import com.valranix.appconnect.sdk.core.event.ToggleChangeAttributes;
import com.valranix.appconnect.sdk.core.event.TouchAttributes;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewManager;
import com.facebook.react.views.view.ReactViewGroup;

import java.net.URL;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hooks for auto capture: collect methods record user interaction events, decorate methods run
 * after view, fragment or touch lifecycle points, and instrument methods wrap HTTP clients for
 * APM. The instrument methods may return null, as the no-op implementation does, so callers must
 * handle a missing resolver or listener. instrumentOkHttpEnqueue returns nothing; it acts only
 * through the listenable callback it receives, whose listeners run before its delegate. The two
 * collectOnCheckedChangeEvents overloads differ only by their second argument: a boolean checked
 * state for toggles, and an int checked id for radio groups. The two collectButtonClickEvent
 * overloads take either a view proxy or ready-made attributes.
 */
public interface AutoCaptureClient {

    /**
     * The React Native command id that decorateReceiveCommand can compare a command id against to
     * detect button presses.
     */
    String REACT_NATIVE_COMMAND_ID_SET_PRESSED = "setPressed";

    /**
     * Collects click event
     *
     * @param viewProxy View proxy wrapper
     */
    void collectButtonClickEvent(ViewProxy viewProxy);

    /**
     * Collects click event
     *
     * @param buttonClickAttributes Attributes of button click
     */
    void collectButtonClickEvent(ButtonClickAttributes buttonClickAttributes);

    /**
     * Collects double tap event
     *
     * @param doubleTapAttributes Attributes of double tap
     */
    void collectDoubleTapEvent(DoubleTapAttributes doubleTapAttributes);

    /**
     * Collects long press event
     *
     * @param longPressAttributes Attributes of long press
     */
    void collectLongPressEvent(LongPressAttributes longPressAttributes);

    /**
     * Collects toggle change events
     *
     * @param viewProxy View proxy wrapper
     */
    void collectOnCheckedChangeEvents(ViewProxy viewProxy, boolean isChecked);

    /**
     * Collects radio buttons change events
     *
     * @param viewProxy View proxy wrapper
     */
    void collectOnCheckedChangeEvents(ViewProxy viewProxy, int checkedId);

    /**
     * Collects radio button select event
     *
     * @param radioButtonSelectAttributes Attributes of the radio button select
     */
    void collectRadioButtonSelectedEvent(RadioButtonSelectAttributes radioButtonSelectAttributes);

    /**
     * Collects swipe event
     *
     * @param swipeAttributes Attribute of a swipe
     */
    void collectSwipeEvent(SwipeAttributes swipeAttributes);

    /**
     * Collects text change events.
     *
     * @param textChangeAttributes Attributes of text change
     */
    void collectTextChangeEvent(TextChangeAttributes textChangeAttributes);

    /**
     * Collects toggle change event.
     *
     * @param toggleChangeAttributes Attributes of toggle change
     */
    void collectToggleChangeEvent(ToggleChangeAttributes toggleChangeAttributes);

    /**
     * Collects touch event
     *
     * @param touchAttributes Attributes of touch
     */
    void collectTouchEvent(TouchAttributes touchAttributes);

    /**
     * Decorates view object after inflation.
     *
     * @param viewProxy View proxy wrapper
     */
    void decorateCreateView(ViewProxy viewProxy);

    /**
     * Decorates activity dispatch touch events.
     *
     * @param activity Activity instance
     * @param ev Motion event
     */
    void decorateDispatchTouchEvents(Activity activity, MotionEvent ev);

    /**
     * Decorates view instance when view retrieved with id.
     *
     * @param viewProxy View proxy wrapper
     * @param id Found view's resource id
     */
    void decorateFindViewById(ViewProxy viewProxy, int id);

    /**
     * Decorates view instance when view retrieved with tag.
     *
     * @param viewProxy View proxy wrapper
     * @param tag View's tag
     */
    void decorateFindViewWithTag(ViewProxy viewProxy, Object tag);

    /**
     * Decorates view when fragment view created.
     *
     * @param fragment Created fragment
     * @param view View which created with fragment(Retrieved from inflation)
     */
    void decorateFragmentOnViewCreated(Fragment fragment, View view);

    /**
     * Decorates last set tag of view
     *
     * @param viewProxy Proxy view instance
     */
    void decorateGetTag(ViewProxy viewProxy);

    /**
     * Decorates React Native bridge commands. Can instrument commands to detect button presses.
     *
     * @param viewManager React Native view manager.
     * @param reactView React view instance.
     * @param commandId ID of the command.
     * @param args Arguments of the command.
     */
    void decorateReceiveCommand(ReactViewManager viewManager, ReactViewGroup reactView,
                                String commandId, ReadableArray args);

    /**
     * Instruments URL connection by creating {@link InstrumentedApmListener}.
     *
     * @param url {@link URL} of resource whose connections wil be instrumented
     * @return {@link InstrumentedApmListener} instance.
     */
    InstrumentedApmListener instrumentUrlConnections(URL url);

    /**
     * Instruments Apache call by creating {@link ApmEventResolver}.
     *
     * @param client Apache HttpClient whose connections will be instrumented
     * @param request HttpUriRequest whose connections will be instrumented
     * @return {@link ApmEventResolver} instance
     */
    ApmEventResolver instrumentApacheExecute(DefaultHttpClient client, HttpUriRequest request);

    /**
     * Instruments OkHttp execute call by creating {@link ApmEventResolver}.
     * @param call {@link okhttp3.Call} whose connection will be instrumented
     * @return {@link ApmEventResolver} instance
     */
    ApmEventResolver instrumentOkHttpExecute(okhttp3.Call call);

    /**
     * Instruments OkHttp enqueue call.
     * @param call {@link okhttp3.Call} whose connection will be instrumented.
     * @param listenableCallback {@link ListenableOkHttpCallback} instance whose callbacks will be
     *                          delegated to other OkHttp.Callback instances.
     */
    void instrumentOkHttpEnqueue(okhttp3.Call call, ListenableOkHttpCallback listenableCallback);

    /**
     * Marks view as sensitive
     * @param view View which will be marked as sensitive.
     */
    void markAsSensitive(View view);
}
