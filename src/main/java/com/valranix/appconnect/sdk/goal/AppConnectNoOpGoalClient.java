package com.valranix.appconnect.sdk.goal;

/**
 * {@link GoalClient} used while the SDK is disabled: it tracks nothing.
 */
public final class AppConnectNoOpGoalClient implements GoalClient {
}
