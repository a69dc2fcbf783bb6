package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Triggers an event dispatch on the core whenever it is notified.
 */
final class DispatchTriggerSubscriber implements Subscriber<String> {

    final AppConnectCoreImpl core;

    DispatchTriggerSubscriber(final AppConnectCoreImpl core){
        this.core = core;
    }

    @Override
    public void onNext(String data) {
        // The pushed string is ignored; any notification starts a full dispatch.
        core.dispatchEvents();
    }
}
