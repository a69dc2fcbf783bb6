package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigResponseModel;
import com.valranix.appconnect.sdk.util.Converter;
import com.squareup.moshi.JsonDataException;

/**
 * Parses a remote config response; text that is not a valid response gives null.
 *
 * @hide
 */
final class RemoteConfigResponseConverter implements Converter<String, RemoteConfigResponseModel> {

    @Override
    public RemoteConfigResponseModel convert(final String json) {
        try {
            return AppConnectJsonConverter.getInstance().fromJson(json, RemoteConfigResponseModel.class);
        } catch (JsonDataException e) {
            // JSON that parses but holds a value of the wrong type, e.g. a text where a number
            // belongs.
            return null;
        }
    }
}
