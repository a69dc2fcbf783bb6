package com.valranix.appconnect.sdk.goal;

/**
 * Tracks the conversion rules of opened pushes and read in-app messages and collects the goal
 * achieved event when a rule's conversion event is collected in time.
 */
public interface GoalClient {
}
