/*
 * Builds the attribute set of a search event, holding the searched term under the commerce search
 * term key, with no further setters.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a search event.
 */
public final class SearchAttributes extends BaseAttributeBuilder<SearchAttributes> {

    /**
     * @param searchTerm The term searched for.
     */
    public SearchAttributes(final String searchTerm) {
        putCustomAttribute(CommerceAttributeNames.SEARCH_TERM, searchTerm);
    }

    @Override
    protected SearchAttributes self() {
        return this;
    }
}
