/*
 * Combines the provider interfaces into the single dependency object that AppConnectCoreImpl reads
 * all its collaborators from; it declares no members of its own.
 */
package com.valranix.appconnect.sdk.core;

interface CoreDependencies
        extends ApmDispatchManagerProvider,
        AppConnectConfigProvider,
        DeviceDataCollectingProvider,
        DeviceManagerProvider,
        AppConnectVariablesProvider,
        LoggerProvider,
        DelayedTaskExecutorProvider,
        ScreenTrackerProvider,
        EventsSubscriptionProvider,
        EventManagerProvider,
        RemoteConfigProvider,
        SessionStateControllerProvider,
        ApplicationStateObserverProvider,
        CustomerDataProvider,
        UpdateBlockedStateManagerProvider {
}
