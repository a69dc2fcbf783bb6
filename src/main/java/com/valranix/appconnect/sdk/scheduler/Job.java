package com.valranix.appconnect.sdk.scheduler;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A job instance. The job contains all the information that is necessary to schedule for background
 * work processing.
 */
public final class Job {

    /**
     * The Job's enqueued work.
     */
    private final Class<? extends ListenableWorker> service;

    /**
     * The Job's unique work name.
     */
    private final String uniqueWorkName;

    /**
     * The Job's tags.
     */
    private final List<String> tags;

    /**
     * The Job's conflict strategy.
     */
    private final ExistingWorkPolicy existingWorkPolicy;

    /**
     * The Job's initial delay.
     */
    private final long initialDelay;

    /**
     * The Job's constraints.
     */
    private final int[] constraints;

    /**
     * The Job's extras.
     */
    private final Data inputData;

    /**
     * The Job's periodic flag.
     */
    private final boolean periodic;

    /**
     * The Job's periodic job interval.
     */
    private final long periodicJobInterval;

    /**
     * The Job's periodic job interval {@link TimeUnit}.
     */
    private final TimeUnit periodicJobIntervalTimeUnit;

    /**
     * The Job's immediate flag.
     */
    private final boolean immediate;

    /**
     * The Job's backoff expected start time.
     */
    private final long backoffExpectedStartTime;

    /**
     * Fields are assigned by reference, so the tags list and the constraints array are the same
     * objects the builder was given.
     */
    private Job(Builder builder) {
        this.service = builder.service;
        this.uniqueWorkName = builder.uniqueWorkName;
        this.tags = builder.tags;
        this.existingWorkPolicy = builder.existingWorkPolicy;
        this.initialDelay = builder.initialDelay;
        this.constraints = builder.constraints;
        this.inputData = builder.inputData;
        this.periodic = builder.periodic;
        this.periodicJobInterval = builder.periodicJobInterval;
        this.periodicJobIntervalTimeUnit = builder.periodicJobIntervalTimeUnit;
        this.immediate = builder.immediate;
        this.backoffExpectedStartTime = builder.backoffExpectedStartTime;
    }

    public long getBackoffExpectedStartTime() {
        return backoffExpectedStartTime;
    }

    public int[] getConstraints() {
        return constraints;
    }

    public ExistingWorkPolicy getExistingWorkPolicy() {
        return existingWorkPolicy;
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public Data getInputData() {
        return inputData;
    }

    public long getPeriodicJobInterval() {
        return periodicJobInterval;
    }

    public TimeUnit getPeriodicJobIntervalTimeUnit() {
        return periodicJobIntervalTimeUnit;
    }

    public Class<? extends ListenableWorker> getService() {
        return service;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUniqueWorkName() {
        return uniqueWorkName;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    /**
     * Defaults are APPEND policy, zero initial delay, empty input data, not periodic, not
     * immediate, and a backoff start time of -1. Service, name, tags, constraints and interval
     * unit stay null until set.
     */
    public static final class Builder {

        /**
         * The Job's enqueued work.
         */
        private Class<? extends ListenableWorker> service;

        /**
         * The Job's unique work name.
         */
        private String uniqueWorkName;

        /**
         * The Job's tags.
         */
        private List<String> tags;

        /**
         * The Job's conflict strategy.
         */
        private ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.APPEND;

        /**
         * The Job's initial delay.
         */
        private long initialDelay = 0L;

        /**
         * The Job's constraints.
         */
        private int[] constraints;

        /**
         * The Job's extras.
         */
        private Data inputData = new Data.Builder().build();

        /**
         * The Job's periodic flag.
         */
        private boolean periodic;

        /**
         * The Job's periodic job interval.
         */
        private long periodicJobInterval;

        /**
         * The Job's periodic job interval {@link TimeUnit}.
         */
        private TimeUnit periodicJobIntervalTimeUnit;

        /**
         * The Job's immediate flag.
         */
        private boolean immediate;

        /**
         * The Job's backoff expected start time.
         */
        private long backoffExpectedStartTime = -1;

        public Job build() {
            return new Job(this);
        }

        /**
         * -1 means no backoff, and the scheduler tracks nothing for it. Any other value, including
         * 0, is stored as an expected start time in milliseconds and compared with the current
         * time.
         */
        public Builder setBackoffExpectedStartTime(long backoffExpectedStartTime) {
            this.backoffExpectedStartTime = backoffExpectedStartTime;
            return this;
        }

        /**
         * Calling with no arguments stores an empty array, while never calling it leaves the field
         * null.
         */
        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        /**
         * For periodic jobs only KEEP is kept and every other value becomes a periodic REPLACE.
         * For one-time jobs, REPLACE becomes APPEND while a work of that name is running.
         */
        public Builder setExistingWorkPolicy(ExistingWorkPolicy existingWorkPolicy) {
            this.existingWorkPolicy = existingWorkPolicy;
            return this;
        }

        public Builder setExtras(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        /**
         * An immediate job first tries to cancel a tracked backoff work of the same unique name,
         * and is then enqueued.
         */
        public Builder setImmediate(boolean immediate) {
            this.immediate = immediate;
            return this;
        }

        public Builder setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        /**
         * The interval and unit are stored even when periodic is false. Only the flag selects
         * periodic scheduling.
         */
        public Builder setPeriodic(
                boolean periodic,
                long periodicJobInterval,
                TimeUnit periodicJobIntervalTimeUnit) {
            this.periodic = periodic;
            this.periodicJobInterval = periodicJobInterval;
            this.periodicJobIntervalTimeUnit = periodicJobIntervalTimeUnit;
            return this;
        }

        public Builder setService(Class<? extends ListenableWorker> service) {
            this.service = service;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * The scheduler appends the instance id to this name, so one name used by two instances
         * gives two separate unique works. For example, "sync" with instance "a1" becomes
         * "synca1".
         */
        public Builder setUniqueWorkName(String uniqueWorkName) {
            this.uniqueWorkName = uniqueWorkName;
            return this;
        }

    }
}
