package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.UrlUtils;

/**
 * Maps a custom content to the file name in its URL, the name cached files are matched against.
 */
final class ContentFileNameConverter
    implements Converter {

    @Override
    public final Object convert(final Object object) {
        return UrlUtils.getFileNameFromUrl(((InAppMessageCustomContent) object).getUrl());
    }
}
