package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;
import com.valranix.appconnect.sdk.util.AppConnectHashUtil;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.HashUtil;
import com.valranix.appconnect.sdk.util.TextUtils;

import java.util.Map;

/**
 * Attributes to be used by screen tracking events.
 */
public final class ScreenTrackingAttributes extends AttributesBuilder<ScreenTrackingAttributes> {

    /**
     * MD5 hash of the view label, or the view class when hashing fails.
     */
    private final String viewId;

    /**
     * Creates a new {@link ScreenTrackingAttributes} instance.
     *
     * @param viewClass The class name of the view.
     * @param viewLabel The name of the view. Optional. When not provided, fallbacked to {@code viewClass}.
     */
    public ScreenTrackingAttributes(final String viewClass, final String viewLabel) {
        // Uses the shared AppConnectHashUtil instance.
        this(viewClass, viewLabel, AppConnectHashUtil.getInstance());
    }

    /**
     * @param screenClass     The class name of the screen.
     * @param screenName      The name of the screen. Optional. When not provided, fallbacked to {@code screenClass}.
     * @param appConnectHashUtil The AppConnect hash utility instance.
     */
    public ScreenTrackingAttributes(final String screenClass,
                                    final String screenName,
                                    final HashUtil appConnectHashUtil) {
        // A null or empty screenName falls back to screenClass, which is not truncated. Only a
        // given name is cut to 80 characters; for example, a 100-character name keeps its first
        // 80.
        String viewName = screenName;

        if (TextUtils.isEmpty(screenName)) {
            viewName = screenClass;
        } else {
            viewName = truncate(viewName);
        }

        // The id is hashed from the possibly truncated label. Two labels that share their first 80
        // characters therefore get the same viewId.
        String viewHash = appConnectHashUtil.md5(viewName);

        // If hashing yields null, the raw screenClass becomes the viewId.
        if (viewHash == null) {
            viewHash = screenClass;
        }

        this.viewId = viewHash;

        // update values
        putAttribute(screenClass, ScreenTrackingAttributeNames.VIEW_CLASS.getAttributeName());
        putAttribute(viewName, ScreenTrackingAttributeNames.VIEW_LABEL.getAttributeName());
        putAttribute(viewId, ScreenTrackingAttributeNames.VIEW_ID.getAttributeName());
    }

    /**
     * Only called with a non-empty name. The limit counts Java chars, not code points.
     */
    private static String truncate(final String input) {
        final int MAX_LENGTH = 80;

        if (input.length() > MAX_LENGTH) {
            return input.substring(0, MAX_LENGTH);
        }

        return input;
    }

    /**
     * Returns the generated view ID.
     *
     * @return View ID generated for current view.
     */
    public String getViewId() {
        return viewId;
    }

    @Override
    protected ScreenTrackingAttributes self() {
        return this;
    }

    /**
     * Sets the enter time when the user entered the specified view.
     *
     * @param time the exact time when the user entered the view.
     * @return {@link ScreenTrackingAttributes} instance.
     */
    public ScreenTrackingAttributes setEnterTimeInfo(final long time) {
        // Stored as a formatted date string, not as the epoch value.
        final String enterTimeInfo = DateTimeUtil.convertEpochToDate(time);

        putAttribute(enterTimeInfo, ScreenTrackingAttributeNames.ENTER_TIME.getAttributeName());

        return self();
    }

    /**
     * Sets the duration time info for when the user navigates out of this view.
     *
     * @param enterTime the exact time when the user entered the view.
     * @param exitTime  the exact time when the user exited the view.
     * @param duration  the time spent on the view.
     * @return {@link ScreenTrackingAttributes} instance.
     */
    public ScreenTrackingAttributes setExitTimeInfo(final long enterTime,
                                                    final long exitTime,
                                                    final long duration) {
        // duration is stored exactly as given. It is not derived from enterTime and exitTime, so
        // callers keep the three values consistent.
        final String enterTimeString = DateTimeUtil.convertEpochToDate(enterTime);

        putAttribute(enterTimeString, ScreenTrackingAttributeNames.ENTER_TIME.getAttributeName());

        final String exitTimeString = DateTimeUtil.convertEpochToDate(exitTime);

        putAttribute(exitTimeString, ScreenTrackingAttributeNames.EXIT_TIME.getAttributeName());
        putAttribute(Long.valueOf(duration), ScreenTrackingAttributeNames.DURATION.getAttributeName());

        return self();
    }

    /**
     * Replaces the extra attributes of this instance with the given ones.
     *
     * @param extras Extra attributes to be added
     * @return {@link ScreenTrackingAttributes} instance.
     */
    public ScreenTrackingAttributes setExtras(final Map<String, Object> extras) {
        // Replaces earlier extras rather than merging with them. A null map throws
        // NullPointerException.
        clearExtras();

        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            putCustomAttribute(entry.getKey(), entry.getValue());
        }

        return self();
    }
}
