/*
 * Moshi model of the action based messages reply; the list is read from the "messages" key, and
 * the private constructor leaves creation to the JSON adapter.
 */
package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * Response of the action based messages request.
 */
@NullSafe
public final class ActionBasedMessageResponse extends BaseResponseModel {

    /**
     * The key is not given by the code; "messages" is the one the in-app messages response uses.
     */
    @Json(name = "messages")
    private List<ActionBasedMessage> actionBasedMessages;

    private ActionBasedMessageResponse() {
        super();
    }

    /**
     * The client treats a null result as an empty list.
     */
    public List<ActionBasedMessage> getActionBasedMessages() {
        return actionBasedMessages;
    }
}
