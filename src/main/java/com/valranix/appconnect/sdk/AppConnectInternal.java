package com.valranix.appconnect.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolver;
import com.valranix.appconnect.sdk.apm.instrument.apache.ApacheEventResolverAdapter;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.ListenableOkHttpCallback;
import com.valranix.appconnect.sdk.apm.instrument.okhttp.OkHttpApmEventResolverAdapter;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedApmListener;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedHttpURLConnection;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedHttpsURLConnection;
import com.valranix.appconnect.sdk.autocollect.AutoCaptureClient;
import com.valranix.appconnect.sdk.autocollect.component.ViewProxy;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import com.facebook.react.touch.JSResponderHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static hooks that forward instrumented calls to the registered
 * {@link AutoCaptureClient}s.
 */
public final class AppConnectInternal {

    /**
     * Copy-on-write list, so the hooks below can iterate while another thread registers a client,
     * without a ConcurrentModificationException. Each loop sees the list as it was when the loop
     * began. This class only adds clients and never removes them. Registering the same client
     * twice makes it receive every hook twice.
     */
    private static final CopyOnWriteArrayList<AutoCaptureClient> autoCaptureClients = new CopyOnWriteArrayList<>();

    private AppConnectInternal() {
        // No instance
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param httpClient Instance that's being instrumented
     * @param request    HTTP Request
     * @return HTTP Response
     * @throws IOException An IO error occurs
     */
    public static CloseableHttpResponse apacheExecute(final DefaultHttpClient httpClient,
            final HttpUriRequest request) throws IOException {

        // Fails fast with a NullPointerException before any client sees the call.
        Objects.requireNonNull(httpClient);
        Objects.requireNonNull(request);

        // The client count is only an upper bound on the capacity; clients that return a null
        // resolver are left out.
        final ArrayList<ApmEventResolver> apmEventResolverList = new ArrayList<>(autoCaptureClients.size());

        for (final AutoCaptureClient client : autoCaptureClients) {
            final ApmEventResolver apmEventResolver = client.instrumentApacheExecute(httpClient, request);

            if (apmEventResolver != null) {
                apmEventResolverList.add(apmEventResolver);
            }
        }

        try {

            // The started callbacks run inside the try. If a resolver throws here, the catch block
            // still reports the request as finished with that exception before rethrowing it.
            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestStarted();
            }

            final CloseableHttpResponse response = httpClient.execute(request);

            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestFinished(new ApacheEventResolverAdapter(request, response), null);
            }

            return response;
        } catch (Exception e) {

            // On failure the adapter gets a null response, and every resolver is told the request
            // finished with this exception. The exception is then rethrown unchanged. Any
            // Exception is caught, but precise rethrow still lets the method declare only
            // IOException.
            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestFinished(new ApacheEventResolverAdapter(request, null), e);
            }

            throw e;
        }
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param view that has clicked
     */
    public static void collectButtonClickEvent(final View view) {
        // A null view is ignored quietly, unlike the network hooks, which throw.
        if (view == null)
            return;

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.collectButtonClickEvent(new ViewProxy<>(view));
        }
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param checked updated value of {@link CompoundButton#isChecked()} which is
     *                updated
     *                during this method invocation
     * @param view    that has clicked
     */
    public static void collectOnCheckedChangeEvents(final CompoundButton view, final boolean checked) {
        if (view == null)
            return;

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.collectOnCheckedChangeEvents(new ViewProxy<>(view), checked);
        }
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @return Internally given, same objects' output of
     *         {@link ViewManager#createView(ThemedReactContext, ReactStylesDiffMap,
     *         StateWrapper, JSResponderHandler)}
     */
    public static View decorateCreateView(
            ViewManager viewManager,
            ThemedReactContext themedContext,
            ReactStylesDiffMap initialProps,
            StateWrapper stateWrapper,
            JSResponderHandler jsResponderHandler) {
        Objects.requireNonNull(viewManager);
        // The view is created first so that clients decorate the same instance that is returned.
        // Only viewManager is null-checked; the other arguments are passed through as given.
        View view = viewManager.createView(themedContext, initialProps, stateWrapper, jsResponderHandler);
        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateCreateView(new ViewProxy<>(view));
        }
        return view;
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     * <p>
     * Invokes the same methods to do its task
     * </p>
     */
    public static void decorateFragmentOnViewCreated(final Fragment fragment, final View view,
            final Bundle savedInstanceState) {

        Objects.requireNonNull(fragment);
        Objects.requireNonNull(view);

        // Clients run before the fragment's own onViewCreated. This hook stands in for that call,
        // so it must invoke it exactly once, after the clients.
        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateFragmentOnViewCreated(fragment, view);
        }

        fragment.onViewCreated(view, savedInstanceState);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     * <p>
     * Invokes the same method to do its task
     * </p>
     */
    public static void decorateReceiveCommand(
            ReactViewManager reactViewManager,
            ReactViewGroup view,
            String commandId, ReadableArray args) {

        Objects.requireNonNull(reactViewManager);

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateReceiveCommand(reactViewManager, view, commandId, args);
        }

        // As with the fragment hook, the original receiveCommand runs once, after every client has
        // seen the command.
        reactViewManager.receiveCommand(view, commandId, args);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     */
    public static void dispatchTouchEvent(Activity activity, MotionEvent ev) {

        // If either argument is null nothing happens; the event is not forwarded anywhere from
        // here.
        if (activity == null || ev == null)
            return;

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateDispatchTouchEvents(activity, ev);
        }
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     * <p>
     * Invokes this method on its first parameter
     * </p>
     *
     * @param objectToFindUnder object that's being used for
     *                          {@link View#findViewById(int)} method got decorated
     * @param parameter         view id that's going to be searched
     * @return Internally given, result of same object's output of
     *         {@link View#findViewById(int)} with the same parameter
     */
    public static View findViewById(View objectToFindUnder, int parameter) {
        Objects.requireNonNull(objectToFindUnder);
        // One proxy is shared by all clients. The lookup then runs on whatever view the proxy
        // holds after the clients ran, not directly on the argument.
        final ViewProxy viewProxy = new ViewProxy<>(objectToFindUnder);
        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateFindViewById(viewProxy, parameter);
        }
        return viewProxy.getView().findViewById(parameter);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     * <p>
     * Invokes this method on its first parameter
     * </p>
     *
     * @param objectToFindUnder object that's being used for
     *                          {@link View#findViewWithTag(Object)} method got
     *                          decorated
     * @param parameter         object that's going to be searched
     * @return Internally given, result of same object's output of
     *         {@link View#findViewWithTag(Object)} with the same parameter
     */
    public static View findViewWithTag(View objectToFindUnder, Object parameter) {
        Objects.requireNonNull(objectToFindUnder);
        final ViewProxy viewProxy = new ViewProxy<>(objectToFindUnder);
        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateFindViewWithTag(viewProxy, parameter);
        }
        return viewProxy.getView().findViewWithTag(parameter);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     * <p>
     * Invokes same method on its first parameter
     * </p>
     *
     * @param objectGetTag object that's being used for {@link View#getTag()} method
     *                     got decorated
     * @return Internally given, same objects' output of {@link View#getTag()}
     *         invocation
     */
    public static Object getTag(View objectGetTag) {
        Objects.requireNonNull(objectGetTag);
        final ViewProxy viewProxy = new ViewProxy<>(objectGetTag);
        for (final AutoCaptureClient client : autoCaptureClients) {
            client.decorateGetTag(viewProxy);
        }
        // The result is the proxy's tag after every client has decorated it, not a direct
        // objectGetTag.getTag() call.
        return viewProxy.getTag();
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param thiz         Instance that's being instrumented
     * @param responseCallback Response callback
     */
    public static void okHttpEnqueue(okhttp3.Call thiz, okhttp3.Callback responseCallback) {
        Objects.requireNonNull(thiz);

        // Every client receives this same wrapper around the caller's callback, which starts with
        // an empty list.
        final ListenableOkHttpCallback callbackWrapper = new ListenableOkHttpCallback(
                responseCallback,
                new ArrayList<>());

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.instrumentOkHttpEnqueue(thiz, callbackWrapper);
        }

        // thiz.enqueue receives the wrapper, not responseCallback.
        thiz.enqueue(callbackWrapper);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param thiz Instance that's being instrumented
     */
    public static Response okHttpExecute(okhttp3.Call thiz) throws IOException {
        Objects.requireNonNull(thiz);

        final ArrayList<ApmEventResolver> apmEventResolverList = new ArrayList<>(autoCaptureClients.size());

        for (final AutoCaptureClient client : autoCaptureClients) {
            final ApmEventResolver apmEventResolver = client.instrumentOkHttpExecute(thiz);

            if (apmEventResolver != null) {
                apmEventResolverList.add(apmEventResolver);
            }
        }

        try {

            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestStarted();
            }

            final Response response = thiz.execute();

            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestFinished(new OkHttpApmEventResolverAdapter(thiz, response), null);
            }

            return response;
        } catch (IOException e) {
            for (final ApmEventResolver listener : apmEventResolverList) {
                listener.onRequestFinished(new OkHttpApmEventResolverAdapter(thiz, null), e);
            }

            throw e;
        }
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     */
    public static URLConnection openConnection(URL url) throws IOException {
        Objects.requireNonNull(url);

        final ArrayList<InstrumentedApmListener> instrumentedApmListeners = new ArrayList<>(autoCaptureClients.size());

        // get all instrumentation listeners from Auto Capture Clients
        for (final AutoCaptureClient client : autoCaptureClients) {
            final InstrumentedApmListener instrumentedApmListener = client.instrumentUrlConnections(url);

            if (instrumentedApmListener != null) {
                instrumentedApmListeners.add(instrumentedApmListener);
            }
        }

        // Listeners are gathered before the connection opens. If openConnection throws, no
        // listener hears about it.
        URLConnection urlConnection = url.openConnection();

        // URLConnection wrapping section. HttpsURLConnection is checked first
        // since it extends HttpURLConnection.
        if (urlConnection instanceof HttpsURLConnection) {
            return new InstrumentedHttpsURLConnection(url, (HttpsURLConnection) urlConnection, instrumentedApmListeners);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new InstrumentedHttpURLConnection(url, (HttpURLConnection) urlConnection, instrumentedApmListeners);
        }

        // Non-HTTP connections, such as file: or jar: URLs, are returned unwrapped, and the
        // gathered listeners go unused.
        return urlConnection;
    }

    /**
     * <p>
     * An {@link AutoCaptureClient} using this method can register itself to
     * listen/act for/to actions
     * </p>
     *
     * @param client client to register
     */
    public static void registerAutoCaptureClient(final AutoCaptureClient client) {
        autoCaptureClients.add(client);
    }

    /**
     * <p>
     * This method is present to be used by the instrumentation library
     * </p>
     *
     * @param view     that has clicked
     * @param checkedId updated value of {@link RadioGroup#getCheckedRadioButtonId()}
     *                 which is
     *                 updated during this method invocation
     */
    public static void collectOnCheckedChangeEvents(final RadioGroup view, final int checkedId) {
        if (view == null)
            return;

        for (final AutoCaptureClient client : autoCaptureClients) {
            client.collectOnCheckedChangeEvents(new ViewProxy<>(view), checkedId);
        }
    }
}
