/*
 * Maps a custom-content entry to the file name extracted from its URL.
 * ExpiredContentCleanupCallback uses it to build the list of cached files that messages still
 * reference.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.UrlUtils;

final class ContentFileNameConverter
    implements Converter<InAppMessageCustomContent, String> {

    @Override
    public final String convert(final InAppMessageCustomContent content) {
        return UrlUtils.getFileNameFromUrl(content.getUrl());
    }
}
