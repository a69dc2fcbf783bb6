/*
 * Schedules a Job through the instance's job scheduler and reads the WorkRequest back from
 * WorkManager by the id the scheduler reports. It checks the tag, the delay converted from seconds
 * to milliseconds and the network constraint. It then lets the work run and checks that
 * RecordingWorker got the instance id next to the job's own extras.
 */
package com.valranix.appconnect.sdk.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import testsupport.SdkHost;

/** A job as the scheduler hands it to WorkManager, and what its worker is given. */
@RunWith(RobolectricTestRunner.class)
public class WorkManagerJobSchedulerTest {

    /**
     * Written on WorkManager's worker thread and polled from the test thread, hence volatile.
     */
    private static volatile Data received;

    /** Keeps the input data it runs with. */
    public static final class RecordingWorker extends Worker {
        public RecordingWorker(@NonNull final Context context, @NonNull final WorkerParameters parameters) {
            super(context, parameters);
        }

        @NonNull
        @Override
        public Result doWork() {
            received = getInputData();
            return Result.success();
        }
    }

    @Test
    public void requestCarriesInstanceIdWorkNameTagDelayInSecondsAndNetworkConstraint() throws Exception {
        SdkHost.newProcess();
        ApplicationContextProvider.init(RuntimeEnvironment.getApplication());
        // WorkManager has to be initialised for this application before the scheduler can enqueue
        // anything.
        SdkHost.initWorkManager(RuntimeEnvironment.getApplication());
        // The delay of 30 is in seconds, as the 30,000 ms read back below shows. The constraints
        // value 2 is expected to become a CONNECTED network requirement.
        final Job job = new Job.Builder()
                .setService(RecordingWorker.class)
                .setUniqueWorkName("recording")
                .setExistingWorkPolicy(ExistingWorkPolicy.KEEP)
                .setExtras(new Data.Builder().putInt("attempt", 3).build())
                .setInitialDelay(30)
                .setConstraints(2)
                .build();

        final CompletableFuture<UUID> scheduled = new CompletableFuture<>();
        // The scheduler hands the UUID of the enqueued request to the callback; the future turns
        // that into a wait capped at ten seconds.
        AppConnectJobSchedulerProvider.getJobScheduler("instance-1").schedule(job, scheduled::complete);
        final UUID id = scheduled.get(10, TimeUnit.SECONDS);

        final WorkInfo info = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(id).get();
        // The tag is the unique work name followed by the instance id, with no separator.
        assertTrue(info.getTags().contains("recordinginstance-1"));
        assertEquals(30_000L, info.getInitialDelayMillis());
        assertEquals(NetworkType.CONNECTED, info.getConstraints().getRequiredNetworkType());

        SdkHost.awaitWithWork(() -> received != null);
        assertEquals("instance-1", received.getString(WorkManagerJobScheduler.KEY_INSTANCE_ID));
        assertEquals(3, received.getInt("attempt", 0));
    }
}
