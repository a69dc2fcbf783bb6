/*
 * Moshi response body that carries the "messages" JSON array as InAppMessage objects. The private
 * constructor leaves creation to the JSON adapter.
 */
package com.valranix.appconnect.sdk.network.iamessaging;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public final class InAppMessagingResponseModel extends BaseResponseModel {

    @Json(name = "messages")
    private List<InAppMessage> messages;

    private InAppMessagingResponseModel() {
        super();
    }

    public List<InAppMessage> getMessages() {
        return messages;
    }
}
