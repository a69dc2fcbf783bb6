/*
 * Package-private interface whose two accessors return an AppConnectIdContainer and a
 * CurrentTimeProvider; only classes in the core package can implement or call it.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * Supplies what the screen tracker needs beyond the core itself: the id container it reads view
 * tags from (source) and the clock it times views with (store).
 */
interface ScreenTrackerProvider {

    AppConnectIdContainer getScreenTrackingSource();

    CurrentTimeProvider getScreenTrackingStore();
}
