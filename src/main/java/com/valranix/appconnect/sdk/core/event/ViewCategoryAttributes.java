/*
 * Builds the attribute set of a category view, holding only the category under the commerce
 * category key set by the constructor.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a view category event.
 */
public final class ViewCategoryAttributes extends BaseAttributeBuilder<ViewCategoryAttributes> {

    /**
     * @param category The category viewed.
     */
    public ViewCategoryAttributes(final String category) {
        putCustomAttribute(CommerceAttributeNames.CATEGORY, category);
    }

    @Override
    protected ViewCategoryAttributes self() {
        return this;
    }
}
