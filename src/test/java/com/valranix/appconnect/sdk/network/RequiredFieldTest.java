/*
 * Checks required-field enforcement in the SDK's Retrofit services against the test server. A
 * nearby-geofences answer that holds a geofence with a null id makes execute throw IOException. A
 * collect-events request built with null is refused with a RuntimeException before anything is
 * sent, and an unchanged request count shows this. The services come from
 * AppConnectServiceProvider for the instance that SdkHost.start registered under the SDK key.
 */
package com.valranix.appconnect.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.location.AppConnectGeofenceService;
import com.valranix.appconnect.sdk.network.engage.CollectEventsRequestModel;
import com.valranix.appconnect.sdk.network.push.NearbyGeofencesResponseModel;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import sdkserver.SdkServer;
import testsupport.SdkHost;

/** The SDK's HTTP services refuse a model that lacks a field marked required, both ways. */
@RunWith(RobolectricTestRunner.class)
public class RequiredFieldTest {

    @Test
    public void responseOrRequestMissingARequiredFieldIsRefused() throws Exception {
        final SdkServer server = SdkHost.start(null);
        final AppConnect sdk = AppConnectInstanceRegistry.getRegistry()
                .get(AppConnectConfig.getInstanceIdFromSdkKey(SdkHost.sdkKey));
        // The provider is built from that instance's own config and logger, so it calls the test
        // server.
        final AppConnectServiceProvider services = AppConnectServiceProvider.getInstance(sdk.getConfig(), sdk.getLogger());
        final AppConnectGeofenceService geofences = services.getGeofencingService();

        server.putGeofence("g-1", "home", 41.0, 29.0, 100f);
        // With every field present, the answer parses and yields g-1.
        final NearbyGeofencesResponseModel answer = geofences.getNearbyGeofences(41.0, 29.0, 10).execute().body();
        assertEquals("g-1", answer.getNearbyGeofences().get(0).getGeofenceId());

        // This makes the served list carry a geofence with no id.
        server.putGeofence(null, "nameless", 41.0, 29.0, 100f);
        assertThrows(IOException.class, () -> geofences.getNearbyGeofences(41.0, 29.0, 10).execute());

        // Retrofit hands the converter's refusal back wrapped; the request is never sent.
        final int sent = server.requests().size();
        assertThrows(RuntimeException.class, () -> services.getCoreService().collectEvents(new CollectEventsRequestModel(null)).execute());
        assertEquals(sent, server.requests().size());
    }
}
