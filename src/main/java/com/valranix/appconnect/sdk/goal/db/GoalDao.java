/*
 * Adapts the Goal room DAO to the callback-based GoalDataDBI. Each method wraps one room call in a
 * QueryRunnable and hands it, with this DAO's type reference, to the shared database handler,
 * which runs it and delivers the result to the callback. Failed queries report false or an empty
 * list. Time-based reads and deletes take the current time from the caller, so expiry is judged
 * against the caller's clock.
 */
package com.valranix.appconnect.sdk.goal.db;

import com.valranix.appconnect.sdk.db.AppConnectDatabase;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.DaoTypeReference;
import com.valranix.appconnect.sdk.db.GoalEntity;
import com.valranix.appconnect.sdk.db.GoalRoomDao;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores conversion goals in the Goal table.
 */
public final class GoalDao implements GoalDataDBI {

    private final DaoProvider daoProvider;
    private final DaoTypeReference<GoalRoomDao> daoType;

    public GoalDao(final DaoProvider daoProvider, final DaoTypeReference<GoalRoomDao> daoType) {
        this.daoProvider = daoProvider;
        this.daoType = daoType;
    }

    @Override
    public void insert(final GoalEntity goal, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // Writing the generated id back into the caller's entity is what later lets delete
                // find this row.
                goal.id = provider.getGoalRoomDao().insert(goal);
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void getActiveGoals(final String conversionEvent, final long nowInMillis, final Callback<List<GoalEntity>> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<List<GoalEntity>>(daoProvider, callback) {
            @Override
            protected List<GoalEntity> getOnFailedResult() {
                // On failure the goal client sees no goals and collects nothing for that event.
                return new ArrayList<>(0);
            }

            @Override
            protected List<GoalEntity> query(final DaoProvider provider) {
                // The event name and time are captured from the method arguments and read when the
                // handler runs the query.
                return provider.getGoalRoomDao().getActiveByConversionEvent(conversionEvent, nowInMillis);
            }
        });
    }

    @Override
    public void getActiveConversionEvents(final long nowInMillis, final Callback<List<String>> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<List<String>>(daoProvider, callback) {
            @Override
            protected List<String> getOnFailedResult() {
                // An empty list on failure makes the goal client unsubscribe from all conversion
                // events until its next refresh.
                return new ArrayList<>(0);
            }

            @Override
            protected List<String> query(final DaoProvider provider) {
                return provider.getGoalRoomDao().getActiveConversionEvents(nowInMillis);
            }
        });
    }

    @Override
    public void delete(final List<GoalEntity> goals, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                // False here stops the goal client from collecting any goal achieved events for
                // the rules passed in.
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // Goals without an id were never inserted here and are skipped. A list of only
                // such goals makes no room call and still reports true.
                final List<Long> ids = new ArrayList<>(goals.size());
                for (GoalEntity goal : goals) {
                    if (goal.id != null) {
                        ids.add(goal.id);
                    }
                }
                if (!ids.isEmpty()) {
                    provider.getGoalRoomDao().deleteByIds(ids);
                }
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void deleteExpired(final long nowInMillis, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // True only says the query ran. It does not say whether any rule had expired.
                provider.getGoalRoomDao().deleteExpired(nowInMillis);
                return Boolean.TRUE;
            }
        });
    }
}
