/*
 * Handles the response to an in-app message fetch. On success it logs the count, hands the message
 * list to the manager to update its state, and then starts custom-content downloads. Network and
 * server errors are only logged. The success path casts the response to
 * InAppMessagingResponseModel, so the fetch call must produce that type.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectCallBack;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.network.iamessaging.InAppMessagingResponseModel;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

final class InAppMessagesFetchCallback
    extends AppConnectCallBack {

    final InAppMessagingManager client;

    InAppMessagesFetchCallback(final InAppMessagingManager client,
        final Logger logger) {
        super(logger);
        this.client = client;
    }

    @Override
    protected final void onErrorResponse(final AppConnectNetworkConnectionError error) {
        this.client.components.getLogger()
            .error("Failed to fetch in-app messages", error);
    }

    @Override
    protected final void onResponse(final BaseResponseModel response) {
        final List<InAppMessage> messages = ((InAppMessagingResponseModel) response).getMessages();
        // A null list is logged as 0 messages but is still passed unchanged to both manager calls.
        final int messageCount = messages == null ? 0 : messages.size();
        this.client.components.getLogger()
            .debug("Fetched " + messageCount + " in-app message(s)");
        InAppMessagingManager.updateInAppMessages(this.client, messages);
        // The final flag is true only when at least one message arrived; for example, it is false
        // for a null or empty list.
        InAppMessagingManager.downloadCustomContents(this.client, messages, !CollectionUtil.isEmpty(messages));
    }

    @Override
    protected final void onErrorResponse(final AppConnectServerError error) {
        this.client.components.getLogger()
            .error("Failed to fetch in-app messages", error);
    }
}
