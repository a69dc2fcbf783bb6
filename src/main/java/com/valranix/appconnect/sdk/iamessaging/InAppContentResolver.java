/*
 * Selects one language version of an in-app message's content, running the same loop for custom
 * contents and for standard contents. Each entry is scored against the requested language and the
 * message's default language. An exact match returns at once. A default match is only remembered
 * and is returned when no exact match follows; if several default matches exist, the last one
 * wins.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;

import java.util.Locale;

/**
 * Picks the content of an in-app message for a language: the content in that language, else the
 * content in the message's default language, else none.
 */
final class InAppContentResolver {

    /**
     * Scores returned by match; only EXACT ends a search early.
     */
    private static final int NONE = 0;
    private static final int EXACT = 1;
    private static final int DEFAULT = 2;

    private InAppContentResolver() {
    }

    @Nullable
    static InAppMessageCustomContent resolveCustomContent(@NonNull final InAppMessage message,
            @Nullable final String language) {
        final InAppMessageCustomContent[] contents = message.getCustomContents();
        if (contents == null) {
            return null;
        }

        InAppMessageCustomContent resolved = null;
        for (final InAppMessageCustomContent content : contents) {
            final int match = match(content.getLanguage(), language, message.getDefaultLanguage());
            // Example: a request for "de" with default "en" and contents [en, de] scores en as
            // DEFAULT, then de as EXACT, so de is returned.
            if (match == EXACT) {
                return content;
            } else if (match == DEFAULT) {
                resolved = content;
            }
        }
        return resolved;
    }

    @Nullable
    static InAppMessageContent resolveContent(@NonNull final InAppMessage message,
            @Nullable final String language) {
        final InAppMessageContent[] contents = message.getContents();
        if (contents == null) {
            return null;
        }

        InAppMessageContent resolved = null;
        for (final InAppMessageContent content : contents) {
            final int match = match(content.getLanguage(), language, message.getDefaultLanguage());
            if (match == EXACT) {
                return content;
            } else if (match == DEFAULT) {
                resolved = content;
            }
        }
        return resolved;
    }

    /**
     * Languages are compared as locale language codes, as in the display task.
     */
    private static int match(@Nullable final String contentLanguage, @Nullable final String language,
            @Nullable final String defaultLanguage) {
        // Entries without a language never match, not even as the default.
        if (contentLanguage == null) {
            return NONE;
        }
        final String contentCode = new Locale(contentLanguage).getLanguage();
        // Only the content language is normalized through Locale, which lowercases it, so "EN"
        // becomes "en"; the requested language is compared exactly as given.
        if (contentCode.equals(language)) {
            return EXACT;
        }
        // A null default language leaves an exact match as the only way to be chosen.
        if (defaultLanguage != null && new Locale(defaultLanguage).getLanguage().equals(contentCode)) {
            return DEFAULT;
        }
        return NONE;
    }
}
