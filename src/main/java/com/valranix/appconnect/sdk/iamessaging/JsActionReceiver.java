package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.converter.NullSafetyChecker;
import com.valranix.appconnect.sdk.network.models.AppConnectButton;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Map;

/**
 * Entry points for actions sent from a custom in-app layout. Each one parses its JSON payload and
 * forwards the result to the dispatcher. If anything fails, the action is logged and dropped, and
 * no exception leaves the bridge call.
 */
final class JsActionReceiver implements JsActionListener {

    private static final String TAG = JsActionListener.class.getSimpleName();

    private final InAppActionDispatcher callback;
    private final AppConnectJsonConverter jsonConverter;
    private final NullSafetyChecker nullSafetyChecker;
    private final ConnectTaggedLog log;

    /**
     * Constructs a new JsActionReceiver.
     *
     * @param callback          A non-null InAppActionDispatcher to handle the received actions.
     * @param jsonConverter     A non-null AppConnectJsonConverter for JSON parsing.
     * @param nullSafetyChecker A non-null NullSafetyChecker for checking required fields.
     * @param logger            The SDK logger to log debug and error messages.
     */
    JsActionReceiver(
            @NonNull final InAppActionDispatcher callback,
            @NonNull final AppConnectJsonConverter jsonConverter,
            @NonNull final NullSafetyChecker nullSafetyChecker,
            @NonNull final Logger logger) {

        this.callback = callback;
        this.jsonConverter = jsonConverter;
        this.nullSafetyChecker = nullSafetyChecker;

        this.log = new ConnectTaggedLog(logger, TAG);
    }

    /**
     * Handles a button click sent from the custom in-app layout.
     *
     * @param jsonString A json string representation of the
     *                   {@link AppConnectButton} that is clicked.
     */
    @Override
    public final void connectButton(@NonNull final String jsonString) {
        log.verbose("Received button click action. jsonString = " + jsonString);

        // Button payloads must pass the required-field check. Per the missing-fields log, that
        // means 'buttonId' and 'action'.
        final JsonParser<AppConnectButton> parser =
                new JsonParser<>(jsonConverter, AppConnectButton.class, /* validate= */ true);

        final AppConnectButton button = parser.parse(jsonString);

        // The parser has already logged why it returned null.
        if (button == null) return;

        callback.handleButtonClick(button);
    }

    /**
     * Handles a close request sent from the custom in-app layout.
     */
    @Override
    public final void connectClose() {
        log.verbose("Received close action.");

        callback.handleClose();
    }

    /**
     * Handles a custom event sent from the custom in-app layout.
     *
     * @param jsonString An event json string representing the {@link Event} that should
     *                   be collected.
     */
    @Override
    public final void connectEvent(@NonNull final String jsonString) {
        log.verbose("Received collect event action. jsonString = " + jsonString);

        // Events skip the generic field check. Only the event name is checked below, and
        // attributes may be null.
        final JsonParser<Event> parser =
                new JsonParser<>(jsonConverter, Event.class, /* validate= */ false);

        final Event event = parser.parse(jsonString);

        // An event without a name cannot be tracked, so it is dropped here.
        if (event == null || event.getEventName() == null) {
            log.error("Json conversion failed, ignoring action.");
            return;
        }

        final String eventName = event.getEventName();
        final Map<String, Object> attributes = event.getAttributes();

        callback.handleCustomEvent(eventName, attributes);
    }

    /**
     * Handles a web message whose source tells which action to perform and whose payload is
     * passed on to that action.
     *
     * @param jsonString A json string representation of a {@link WebMessage}.
     */
    @Override
    public final void webMessage(@NonNull final String jsonString) {
        log.verbose("Received web message. jsonString = " + jsonString);

        final JsonParser<WebMessage> parser =
                new JsonParser<>(jsonConverter, WebMessage.class, /* validate= */ true);

        final WebMessage webMessage = parser.parse(jsonString);

        if (webMessage == null) return;

        // A null or empty source cannot pick a handler.
        if (TextUtils.isEmpty(webMessage.getSource())) {
            log.error("Source was empty, ignoring web message");
            return;
        }

        // The payload is still raw JSON, and the target method parses it again. Close ignores the
        // payload, and an empty payload for a button or event is rejected by the parser.
        switch (webMessage.getSource()) {
            case WebMessageSource.CONNECT_BUTTON:
                connectButton(webMessage.getPayload());
                break;
            case WebMessageSource.CONNECT_CLOSE:
                connectClose();
                break;
            case WebMessageSource.CONNECT_EVENT:
                connectEvent(webMessage.getPayload());
                break;
            default:
                log.error("Unknown source received, ignoring action");
                break;
        }
    }

    /**
     * Parses json strings using a specified converter and optionally checks the required
     * fields of the result.
     */
    private final class JsonParser<T> {

        /**
         * This is a non-static inner class, so parse can use the receiver's log and
         * nullSafetyChecker.
         */
        private final AppConnectJsonConverter converter;
        private final Class<T> type;
        private final boolean validate;

        JsonParser(
                @NonNull final AppConnectJsonConverter converter,
                @NonNull final Class<T> type,
                final boolean validate) {
            this.converter = converter;
            this.type = type;
            this.validate = validate;
        }

        /**
         * Parses the given json string into the target class.
         */
        @Nullable
        T parse(@NonNull final String jsonString) {

            // Empty input is rejected before it reaches the converter.
            if (TextUtils.isEmpty(jsonString)) {
                logNullOrEmptyJson(JsActionReceiver.this);
                return null;
            }

            final T type;

            // Every converter exception is caught, so malformed JSON from the page only produces a
            // log entry.
            try {
                type = converter.fromJson(jsonString, this.type);
            } catch (final Exception e) {
                logConversionFailure(JsActionReceiver.this);
                log.error(e.toString());
                return null;
            }

            // A null result from the converter counts as a conversion failure.
            if (type == null) {
                logConversionFailure(JsActionReceiver.this);
                return null;
            }

            // The required-field check runs only when this parser was built with validate set.
            if (validate && !nullSafetyChecker.checkObjectFieldRequirements(type).isValid()) {
                logMissingFields(JsActionReceiver.this);
                return null;
            }

            return type;
        }
    }

    /**
     * Contains source strings for web messages.
     */
    private static final class WebMessageSource {

        /**
         * These values must match the source strings the page sends. A mismatch falls into the
         * unknown-source branch.
         */
        static final String CONNECT_BUTTON = "connect-sdk-in-app-button";
        static final String CONNECT_CLOSE = "connect-sdk-in-app-close";
        static final String CONNECT_EVENT = "connect-sdk-in-app-event";

        private WebMessageSource() {
        }
    }

    /* Log methods. */

    static void logNullOrEmptyJson(@NonNull final JsActionReceiver receiver) {
        // These helpers are static and take the receiver explicitly; JsonParser passes
        // JsActionReceiver.this.
        receiver.log.error("Null or empty json string received, ignoring action.");
    }

    static void logConversionFailure(@NonNull final JsActionReceiver receiver) {
        receiver.log.error("Json conversion failed, ignoring action.");
    }

    static void logMissingFields(@NonNull final JsActionReceiver receiver) {
        receiver.log.error(
                "Json string missing required fields, ignoring action."
                        + " Button click requires 'buttonId' and 'action', and"
                        + " custom event requires an 'eventName'."
        );
    }

}
