/*
 * A response is valid only if it passes two checks in order. First the converter must return a
 * model. Then the null safety checker must find every @RequiredField present, such as each item's
 * default and each event rule's name.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.network.converter.AppConnectNullSafetyChecker;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigResponseModel;
import com.valranix.appconnect.sdk.util.Converter;

/**
 * Accepts a remote config response that parses and has all its required fields.
 *
 * @hide
 */
final class RemoteConfigValidator {

    /**
     * A converter that returns null for unusable text, as RemoteConfigResponseConverter does for
     * values of the wrong type, makes the text invalid.
     */
    private final Converter<String, RemoteConfigResponseModel> converter;

    RemoteConfigValidator(final Converter<String, RemoteConfigResponseModel> converter) {
        this.converter = converter;
    }

    boolean isValid(final String config) {
        final RemoteConfigResponseModel model = converter.convert(config);

        // The null test comes first because the checker is handed the model itself.
        return model != null
                && AppConnectNullSafetyChecker.getInstance().checkObjectFieldRequirements(model).isValid();
    }
}
