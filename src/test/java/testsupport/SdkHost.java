/*
 * Sets up each run in this order: start makes a test WorkManager whose workers run on real
 * background threads, starts SdkServer, takes a new key, clears the SDK's application holder, and
 * calls DataroidSdk.init through the bridge module. The static sdkKey and starts are state shared
 * by all tests in the sandbox, and startWithKey and startWithRemoteConfig reuse a running server
 * under an existing key. Because work runs off the test thread, callers wait with await or
 * awaitWithWork. Both poll by idling the main looper and sleeping, and awaitWithWork also marks
 * enqueued work's constraints and delays as met. Result records a bridge callback's answers for
 * await to read.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.valranix.dataroid.reactnative.DataroidSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import sdkserver.SdkServer;

/**
 * The host's part of a run: what a device does before the app starts (WorkManager's
 * initialisation, on background threads as on a device), the stand-in server, and the device's
 * part of pending work (constraints met, delays passed).
 */
public final class SdkHost {

    /**
     * Counts the calls to start while this class stays loaded, so the first start gives
     * test-sdk-key-1 and the second gives test-sdk-key-2.
     */
    private static int starts;

    /**
     * The SDK key of the latest start. Each start takes a new key, so that the SDK's per-instance
     * caches (which outlive a test in the same sandbox) never hand one test another test's server.
     */
    public static String sdkKey;

    private SdkHost() {
    }

    /** Initializes WorkManager as the manifest's startup provider does before the application starts. */
    public static void initWorkManager(final Context context) {
        // Sends Robolectric's shadow log to standard output, so WorkManager's messages at INFO and
        // above appear in the test output.
        ShadowLog.stream = System.out;
        // Two threads run the workers and one runs WorkManager's own tasks, so work finishes off
        // the test thread and callers must poll for its effects.
        final Configuration configuration = new Configuration.Builder()
                .setExecutor(Executors.newFixedThreadPool(2))
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .setMinimumLoggingLevel(Log.INFO)
                .build();
        // runPendingWork's getTestDriver depends on WorkManager having been set up through this
        // helper for the same application.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, configuration);
    }

    /**
     * Each test has a new application, as a new process would: the SDK's holder of the
     * application (one per process, the first init wins) must not keep an earlier test's. Tests
     * that build SDK parts without {@link #start} call this, then ApplicationContextProvider.init.
     */
    public static void newProcess() {
        // Sets the static field named instance to null by reflection; passing null as the target
        // works because the field is static. A missing field or denied access fails the test at
        // once as an AssertionError.
        try {
            final java.lang.reflect.Field holder =
                    com.valranix.appconnect.sdk.ApplicationContextProvider.class.getDeclaredField("instance");
            holder.setAccessible(true);
            holder.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in server and the SDK through the bridge module, as the app does at start. */
    public static SdkServer start(final Map<String, Object> options) throws java.io.IOException {
        final Application application = RuntimeEnvironment.getApplication();
        initWorkManager(application);
        // The key is raised and the holder cleared before init, so the init below runs under the
        // new key and is the first one for this process.
        final SdkServer server = SdkServer.start(0);
        sdkKey = "test-sdk-key-" + (++starts);
        newProcess();
        // Null options take the four-argument init; any map, even an empty one, goes through the
        // overload that takes options.
        if (options == null) {
            DataroidSdk.init(application, sdkKey, server.url(), "en");
        } else {
            DataroidSdk.init(application, sdkKey, server.url(), "en", options);
        }
        return server;
    }

    /**
     * Starts the SDK again through the bridge module with the given key against a running server,
     * as the app's next start does (e.g. to see what the previous run stored for that key).
     */
    public static void startWithKey(final String key, final SdkServer server, final Map<String, Object> options) {
        // Only sdkKey changes here: WorkManager and the application holder are left as the earlier
        // start set them, and the server must still be running.
        sdkKey = key;
        DataroidSdk.init(RuntimeEnvironment.getApplication(), key, server.url(), "en", options);
    }

    /**
     * Starts with a remote config in force, as an app whose previous run fetched it: a first run
     * fetches the config (its session start schedules the fetch job) and goes away, then the SDK
     * starts again with the same key and reads the stored config.
     */
    public static SdkServer startWithRemoteConfig(final String json, final Map<String, Object> options)
            throws java.io.IOException {
        final SdkServer server = start(options);
        // Captured so that the wait and the second start both use the first run's key.
        final String key = sdkKey;
        // The config is on the server before the activity is set up, so it is already there when
        // the first run's session start schedules the fetch.
        server.putRemoteConfig(key, json);
        final org.robolectric.android.controller.ActivityController<android.app.Activity> firstRun =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // Stops waiting once the server has seen this key's config request and no work is still
        // running, so the job that made the request is not running when the first run is torn
        // down.
        awaitWithWork(() -> server.requests().stream().anyMatch(r -> r.path().equals("sdk-config/" + key))
                && workIn(WorkInfo.State.RUNNING).isEmpty());
        // The first run's activity goes through pause, stop and destroy before the SDK is started
        // again with the same key.
        firstRun.pause().stop().destroy();
        startWithKey(key, server, options);
        return server;
    }

    /**
     * Blocks on the query's future; any failure, including an interruption, becomes an
     * AssertionError.
     */
    private static List<WorkInfo> workIn(final WorkInfo.State state) {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfos(WorkQuery.fromStates(Arrays.asList(state))).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the work waiting for its constraints or delay, as a device would once they are met. */
    public static void runPendingWork() {
        final Context context = RuntimeEnvironment.getApplication();
        final TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        try {
            // Only work that is ENQUEUED when this query runs is released; work enqueued later
            // waits for the next round of awaitWithWork.
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfos(
                    WorkQuery.fromStates(Arrays.asList(WorkInfo.State.ENQUEUED))).get()) {
                try {
                    driver.setAllConstraintsMet(info.getId());
                    driver.setInitialDelayMet(info.getId());
                } catch (IllegalArgumentException e) {
                    // Started or replaced since it was listed: nothing left to do for it.
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Like {@link #await}, doing the device's part of pending work on each round. */
    public static void awaitWithWork(final BooleanSupplier condition) {
        // Work is released before each check, so a job that the condition depends on can run on
        // the next rounds while the looper is idled between checks.
        await(() -> {
            runPendingWork();
            return condition.getAsBoolean();
        });
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds. */
    public static void await(final BooleanSupplier condition) {
        // The deadline counts from this call, and a condition that already holds returns without
        // idling the looper.
        final long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Runs what was posted to the main looper, for example by UiThreadUtil, then sleeps 20
            // ms so the worker threads can progress, which allows at most about 1500 rounds in 30
            // s.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a bridge method as JavaScript does and waits for its success. */
    public static void call(final Consumer<Callback> method) {
        final Result result = new Result();
        method.accept(result);
        // Only the first answer is checked; later calls on the same Result are recorded but
        // ignored here.
        assertTrue(result.await().getBoolean("success"));
    }

    /** The bridge module as React Native creates it, over a plain React context. */
    public static DataroidSdk module() {
        // Each call makes a new module over its own context, separate from the one
        // ReactInstanceManager builds for an activity, so its emitted events and lifecycle are not
        // shared with it.
        return new DataroidSdk(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    /** A JavaScript callback that keeps what each call hands back. */
    public static final class Result implements Callback {
        /**
         * A copy-on-write list lets invoke add calls from another thread while await reads the
         * list on the test thread.
         */
        public final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(final Object... args) {
            calls.add(args);
        }

        /** Waits for the first answer and gives its map. */
        public ReadableMap await() {
            SdkHost.await(() -> !calls.isEmpty());
            // Takes the first argument of the first call; a call with no arguments throws an index
            // error here, and an argument that is not a map throws a ClassCastException.
            return (ReadableMap) calls.get(0)[0];
        }
    }
}
