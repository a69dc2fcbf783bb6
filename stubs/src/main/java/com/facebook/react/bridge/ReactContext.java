// Stand-in for React Native's ReactContext: the context native modules share. There is no
// JavaScript engine here, so:
// - getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) returns an emitter that
//   records each event; a run reads what JavaScript would have received with getEmittedEvents();
// - the host lifecycle (onHostResume/onHostPause/onHostDestroy) is driven by ReactInstanceManager
//   from the activity, as in React Native, and a run may call it too;
// - the native modules are the ones ReactInstanceManager created from the app's packages.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<String, Object>> emittedEvents = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
            (eventName, data) -> emittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * A listener added after onHostResume hears nothing until the next resume, whereas React
     * Native calls its onHostResume at once when the host is already resumed. There is no
     * removeLifecycleEventListener.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    /** Only the device event emitter exists here: no other JavaScript module can be reached. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
        }
        return jsInterface.cast(deviceEventEmitter);
    }

    /** The activity of the last onHostResume, null before it and after onHostDestroy. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The native module of that class created for this context, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /**
     * No UI-thread assertion is made here, unlike in React Native's context, so a run may call
     * these methods from any thread.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        currentActivity = null;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }

    /** Stand-in only: called by ReactInstanceManager with the modules its packages created. */
    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    /**
     * Stand-in only: every event emitted through the device event emitter, oldest first, as
     * (event name, data) pairs.
     */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return Collections.unmodifiableList(emittedEvents);
    }
}
