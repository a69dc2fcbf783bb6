/*
 * Receives view-start events from the core and stores each one in the owning tracker's
 * lastViewEvent, replacing the previous one, so the last-visible getters read the newest.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

final class ViewStartEventSubscriber implements Subscriber<Event> {

    final ScreenTrackerImpl owner;

    ViewStartEventSubscriber(final ScreenTrackerImpl screenTracker) {
        owner = screenTracker;
    }

    @Override
    public final void onNext(final Event event) {
        owner.lastViewEvent = event;
    }
}
