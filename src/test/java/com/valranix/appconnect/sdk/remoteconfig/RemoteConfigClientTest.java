/*
 * Builds a RemoteConfigClientImpl over a stored server response and checks the active config it
 * maps for this Robolectric device. load gives each call a fresh SDK key and instance, and writes
 * the JSON through the provider's file store when there is any. Only then does it create the
 * client, so the client starts on that file. The tests cover rule matching, clamping of numeric
 * settings and the fall back to built-in defaults.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.MainLooperDelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManagerProvider;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SdkHost;

/** The active config the client maps from the stored server response, for this device. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigClientTest {

    /**
     * Counts loads so that each one gets its own SDK key, and with it its own instance id and
     * stored file.
     */
    private static int loads;

    /** Stores the response as the fetch job does (null: nothing stored) and starts a client on it. */
    @Before
    public void setUp() {
        SdkHost.newProcess();
        ApplicationContextProvider.init(RuntimeEnvironment.getApplication());
    }

    private static RemoteConfig load(final String stored) {
        final Logger logger = ConnectCommonLog.getInstance();
        final String sdkKey = "config-test-" + (++loads);
        final AppConnectConfig config = new AppConnectConfig(sdkKey, AppConnectConfig.getInstanceIdFromSdkKey(sdkKey), logger);
        final DefaultRemoteConfigClientDependencyProvider provider = new DefaultRemoteConfigClientDependencyProvider(config,
                AppConnectDeviceManagerProvider.getDeviceManager(config.getInstanceId(), logger, "REACT_NATIVE",
                        new BuildInfoProviderImpl()),
                new MainLooperDelayedTaskExecutor(), SystemCurrentTimeProvider.newInstance(), logger);
        if (stored != null) {
            // The write must succeed, or the test would end up checking the defaults instead of
            // this response.
            assertTrue(((RemoteConfigFileStoreImpl) provider.getRemoteConfigFileHandler()).writeConfig(stored));
        }
        return new RemoteConfigClientImpl(provider).getActiveConfig();
    }

    private static String condition(final String key, final String operator, final String value) {
        // Builds one condition with a single value; key, operator and value go in unescaped, so
        // they must not contain quotes.
        return "{\"key\":\"" + key + "\",\"operator\":\"" + operator + "\",\"values\":[\"" + value + "\"],\"type\":\"dp\"}";
    }

    @Test
    public void firstRuleWhoseConditionsAllHoldGivesTheValueElseTheItemDefault() {
        // On this device the first apm rule fails on IOS, and the second holds for ANDROID with
        // osVersion above 9, giving true before the third rule is reached. No commerce rule gives
        // its value: not the NOT_EQUALS rule, the unknown property, the LIKE operator or the rule
        // with no conditions. Commerce therefore keeps its default of false.
        final RemoteConfig config = load("{\"features\":{"
                + "\"apm\":{\"default\":false,\"rules\":["
                + "{\"conditions\":[" + condition("platform", "EQUALS", "IOS") + "],\"value\":false},"
                + "{\"conditions\":[" + condition("platform", "EQUALS", "ANDROID") + ","
                + condition("osVersion", "GREATER_THAN", "9") + "],\"value\":true},"
                + "{\"conditions\":[" + condition("platform", "EQUALS", "ANDROID") + "],\"value\":false}]},"
                + "\"commerce\":{\"default\":false,\"rules\":["
                + "{\"conditions\":[" + condition("platform", "NOT_EQUALS", "ANDROID") + "],\"value\":true},"
                + "{\"conditions\":[" + condition("noSuchProperty", "EQUALS", "x") + "],\"value\":true},"
                + "{\"conditions\":[" + condition("platform", "LIKE", "ANDROID") + "],\"value\":true},"
                + "{\"conditions\":[],\"value\":true}]}},"
                + "\"events\":{\"blacklist\":[{\"eventName\":\"noisy\"}]}}");

        assertTrue(config.isApmEnabled());
        assertFalse(config.isCommerceEnabled());
        // Custom events are not in the response, so they keep their built-in default of on.
        assertTrue(config.isCustomEventsEnabled());
        assertEquals("noisy", config.getEventBlacklist().get(0).getEventName());
    }

    @Test
    public void batchSizesAndPushTokenPeriodAreClamped() {
        final RemoteConfig config = load("{\"system\":{\"e_max_batch\":{\"default\":1000},\"e_min_batch\":{\"default\":600},"
                + "\"a_max_batch\":{\"default\":100},\"a_min_batch\":{\"default\":300},"
                + "\"push_token_cache_expire_in_min\":{\"default\":0}}}");

        // Event sizes 1000 and 600 both come out as 512, so 512 caps each of them. The APM max of
        // 100 stays, while the APM min of 300 drops to 100, which keeps min at or below max. A
        // token period of 0 becomes 1.
        assertEquals(512, config.getEventMaxBatchSize());
        assertEquals(512, config.getEventMinBatchSize());
        assertEquals(100, config.getApmMaxBatchSize());
        assertEquals(100, config.getApmMinBatchSize());
        assertEquals(1, config.getPushTokenExpirePeriod());
    }

    @Test
    public void missingUnreadableOrIncompleteStoredConfigGivesTheDefaults() {
        // The last one lacks the required default of an item, so it is refused whole.
        for (String stored : new String[]{null, "not json", "{\"enable\":{\"default\":false},\"features\":{\"commerce\":{\"rules\":[]}}}"}) {
            final RemoteConfig config = load(stored);
            // isSdkEnabled stays true although the third response sets enable to false, because
            // that whole response is refused.
            assertTrue(config.isSdkEnabled());
            assertTrue(config.isCommerceEnabled());
            assertFalse(config.isApmEnabled());
            assertEquals(15, config.getEventMinBatchSize());
            assertEquals(200, config.getEventMaxBatchSize());
            // 43,200,000 ms is twelve hours between config fetches.
            assertEquals(43_200_000L, config.getConfigFetchPeriod());
            assertEquals(16, config.getRateLimitingEventWhitelist().size());
        }
    }
}
