/*
 * Holds one screen view's timing and turns start and stop calls into viewStart and viewStop events
 * through the reporter. start() stamps the enter time on the attributes object and marks the view
 * active. stop() reads the clock again and writes enter, exit and duration into that same object
 * before reporting it. Because the attributes are changed in place, a restart swaps in a rebuilt
 * object. freeze and thaw simply reuse the stop and start paths.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.Map;

/**
 * One tracked screen view. start() sends viewStart with the enter time; stop() sends viewStop with
 * the enter and exit times and the time spent on the view. freeze() ends the view the same way
 * when the application goes to background, and thaw() starts it again when it returns.
 */
final class CustomTrackedView {

    /**
     * Receives the same attributes object on start and on stop; this class hands it over without
     * copying it.
     */
    private final ScreenEventReporter reporter;

    private final CurrentTimeProvider timeProvider;

    /**
     * Key given by the owner and shown in toString; setAttributes does not change it.
     */
    private final int id;

    private final Logger logger;

    /**
     * Replaced by setAttributes or by renew on a restart; start and stop write their timing values
     * into it in place.
     */
    private ScreenTrackingAttributes attributes;

    /**
     * True from start until the next stop; freeze clears it and thaw sets it again.
     */
    private boolean active;

    /**
     * 0 until the first start.
     */
    private long enterTime;

    CustomTrackedView(final ScreenTrackingAttributes attributes,
                      final ScreenEventReporter reporter,
                      final CurrentTimeProvider timeProvider,
                      final int id,
                      final Logger logger) {
        this.attributes = attributes;
        this.reporter = reporter;
        this.timeProvider = timeProvider;
        this.id = id;
        this.logger = logger;
    }

    /**
     * @return The key of this view in the tracker
     */
    int getId() {
        return id;
    }

    /**
     * @return The view id of the attributes (hash of the view label)
     */
    String getViewId() {
        return attributes.getViewId();
    }

    ScreenTrackingAttributes getAttributes() {
        return attributes;
    }

    void setAttributes(final ScreenTrackingAttributes attributes) {
        this.attributes = attributes;
    }

    boolean isActive() {
        return active;
    }

    void start() {
        if (enterTime != 0L) {
            // Started before: the exit time and duration of the earlier stop must not go with the
            // new start, so the attributes are built again from the class, label and extras.
            attributes = renew(attributes);
        }
        // Example: with the clock at 1000, enterTime becomes 1000; a stop at 1600 then reports
        // exit 1600 and duration 600.
        enterTime = timeProvider.getTimeInMillis();
        attributes.setEnterTimeInfo(enterTime);
        active = true;
        logger.verbose("View started", this);
        reporter.reportViewStart(attributes);
    }

    void stop() {
        final long exitTime = timeProvider.getTimeInMillis();
        // stop does not look at active, so every call reports another viewStop measured from the
        // same enterTime.
        attributes.setExitTimeInfo(enterTime, exitTime, exitTime - enterTime);
        active = false;
        logger.verbose("View stopped", this);
        reporter.reportViewStop(attributes);
    }

    /**
     * The application went to background: the view ends for now but stays tracked.
     */
    void freeze() {
        stop();
    }

    /**
     * The application returned to foreground: the frozen view starts again.
     */
    void thaw() {
        start();
    }

    /**
     * Keeps only the class, label and extras, so no enter, exit or duration values carry over;
     * both casts expect String or null in the map.
     */
    private static ScreenTrackingAttributes renew(final ScreenTrackingAttributes attributes) {
        final Map<String, Object> values = attributes.getAttributes();
        final ScreenTrackingAttributes renewed = new ScreenTrackingAttributes(
                (String) values.get(ScreenTrackingAttributeNames.VIEW_CLASS.getAttributeName()),
                (String) values.get(ScreenTrackingAttributeNames.VIEW_LABEL.getAttributeName()));
        renewed.setExtras(attributes.getExtras());
        return renewed;
    }

    @Override
    public String toString() {
        return "CustomTrackedView{" +
                "id=" + id +
                ", active=" + active +
                ", attributes=" + attributes.getAttributes() +
                '}';
    }
}
