/*
 * Response type for event batches. The private constructor leaves creation to Moshi, and the
 * success and error checks come entirely from the base class.
 */
package com.valranix.appconnect.sdk.network.engage;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;

/**
 * Answer to an event or APM batch; it carries only the common success and error fields.
 */
@NullSafe
public final class CollectEventsResponseModel extends BaseResponseModel {

    private CollectEventsResponseModel() {
        super();
    }
}
