/*
 * Checks how the data map of a received push is read. Only keys that start with a lowercase "p."
 * become parameters, with that prefix cut off, so "P.size" is left out. Popping the message type
 * or the SDK key removes it from the map, so a second pop of the type finds nothing and returns
 * "STANDARD".
 */
package com.valranix.appconnect.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rules by which a received push's data are read. */
@RunWith(RobolectricTestRunner.class)
public class AppConnectPushServiceUtilTest {

    @Test
    public void parametersTypeAndKeyAreTakenFromThePayload() {
        final Map<String, String> data = new HashMap<>();
        data.put("p.color", "red");
        data.put("P.size", "L");
        data.put("pushMessageType", "INAPP");
        data.put("sdkKey", "key-1");

        assertEquals(Map.of("color", "red"), AppConnectPushServiceUtil.extractParameters(data));
        assertEquals("INAPP", AppConnectPushServiceUtil.popPushMessageType(data));
        assertEquals("STANDARD", AppConnectPushServiceUtil.popPushMessageType(data));
        assertEquals("key-1", AppConnectPushServiceUtil.popSdkKey(data));
        assertFalse(data.containsKey("sdkKey"));
    }
}
