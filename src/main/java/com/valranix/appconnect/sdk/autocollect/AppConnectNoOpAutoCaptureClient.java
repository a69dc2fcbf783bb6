/*
 * Implements AutoCaptureClient without doing anything. Every collect and decorate method returns
 * at once, so no view is changed and no event is recorded. The instrumentation factories return
 * null, leaving callers without a resolver or listener.
 */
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
 * All 23 interface methods are overridden; none keeps state or touches its arguments.
 */
public class AppConnectNoOpAutoCaptureClient implements AutoCaptureClient {

    @Override
    public void collectButtonClickEvent(ViewProxy viewProxy) {
        // no-op
    }

    @Override
    public void collectButtonClickEvent(ButtonClickAttributes buttonClickAttributes) {
        // no-op
    }

    @Override
    public void collectDoubleTapEvent(DoubleTapAttributes doubleTapAttributes) {
        // no-op
    }

    @Override
    public void collectLongPressEvent(LongPressAttributes longPressAttributes) {
        // no-op
    }

    @Override
    public void collectOnCheckedChangeEvents(ViewProxy viewProxy, boolean isChecked) {
        // no-op
    }

    @Override
    public void collectOnCheckedChangeEvents(ViewProxy viewProxy, int checkedId) {
        // no-op
    }

    @Override
    public void collectRadioButtonSelectedEvent(RadioButtonSelectAttributes radioButtonSelectAttributes) {
        // no-op
    }

    @Override
    public void collectSwipeEvent(SwipeAttributes swipeAttributes) {
        // no-op
    }

    @Override
    public void collectTextChangeEvent(TextChangeAttributes textChangeAttributes) {
        // no-op
    }

    @Override
    public void collectToggleChangeEvent(ToggleChangeAttributes toggleChangeAttributes) {
        // no-op
    }

    @Override
    public void collectTouchEvent(TouchAttributes touchAttributes) {
        // no-op
    }

    @Override
    public void decorateCreateView(ViewProxy viewProxy) {
        // no-op
    }

    @Override
    public void decorateDispatchTouchEvents(Activity activity, MotionEvent motionEvent) {
        // no-op
    }

    @Override
    public void decorateFindViewById(ViewProxy viewProxy, int id) {
        // no-op
    }

    @Override
    public void decorateFindViewWithTag(ViewProxy viewProxy, Object tag) {
        // no-op
    }

    @Override
    public void decorateFragmentOnViewCreated(Fragment fragment, View view) {
        // no-op
    }

    @Override
    public void decorateGetTag(ViewProxy viewProxy) {
        // no-op
    }

    @Override
    public void decorateReceiveCommand(ReactViewManager reactViewManager, ReactViewGroup reactView,
                                       String commandId, ReadableArray args) {
        // no-op
    }

    @Override
    public InstrumentedApmListener instrumentUrlConnections(URL url) {
        // Callers get null instead of an InstrumentedApmListener for this URL.
        return null; // no-op
    }

    @Override
    public ApmEventResolver instrumentApacheExecute(DefaultHttpClient client, HttpUriRequest request) {
        // No ApmEventResolver is created, so a call made this way leads to no event.
        return null; // no-op
    }

    @Override
    public ApmEventResolver instrumentOkHttpExecute(okhttp3.Call call) {
        // As with the Apache path, the OkHttp execute path gets no resolver.
        return null; // no-op
    }

    @Override
    public void instrumentOkHttpEnqueue(okhttp3.Call call, ListenableOkHttpCallback listenableCallback) {
        // no-op
    }

    @Override
    public void markAsSensitive(View view) {
        // no-op
    }
}
