package com.valranix.appconnect.sdk.goal.db;

import com.valranix.appconnect.sdk.db.GoalEntity;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * Storage of the conversion goals waiting for their conversion event. Every call is asynchronous
 * and answers through its callback, which may be null.
 */
public interface GoalDataDBI {

    /**
     * The callback receives whether the goal was stored.
     */
    void insert(GoalEntity goal, Callback<Boolean> callback);

    /**
     * The callback receives the goals of the conversion event that have not expired at the given
     * time.
     */
    void getActiveGoals(String conversionEvent, long nowInMillis, Callback<List<GoalEntity>> callback);

    /**
     * The callback receives the distinct conversion events of the goals that have not expired at
     * the given time.
     */
    void getActiveConversionEvents(long nowInMillis, Callback<List<String>> callback);

    /**
     * The callback receives whether the goals were deleted.
     */
    void delete(List<GoalEntity> goals, Callback<Boolean> callback);

    /**
     * Deletes the goals that have expired at the given time; the callback receives whether the
     * delete succeeded.
     */
    void deleteExpired(long nowInMillis, Callback<Boolean> callback);
}
