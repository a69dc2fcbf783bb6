/*
 * Implements the device manager on top of Android system services and the persisted
 * DevicePreferences. The constructor builds a single Device model from stored IDs, the tablet
 * flag, the default locale and the screen size. Push-token removal, language changes and the
 * background ID fetch then update that Device in place. A persisted "update collected" flag tracks
 * language changes, so a change recorded while event collection is disabled reaches subscribers on
 * a later call. Several fields are package-private because DeviceIdFetchTask reads them from its
 * own thread.
 */
package com.valranix.appconnect.sdk.util.device;

import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.network.models.Device;
import com.valranix.appconnect.sdk.util.AppConnectSystemServiceRepository;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.ResourceRepository;
import com.valranix.appconnect.sdk.util.SystemServiceRepository;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.AvailabilitySubscriptionManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

import java.util.Locale;
import java.util.concurrent.Executors;

final class DeviceManagerImpl implements AppConnectDeviceManager {

    private final ResourceRepository resourceRepository;
    private final SystemServiceRepository systemServiceRepository;
    final ApplicationContextProvider contextProvider;
    final BuildInfoProvider buildInfoProvider;
    /**
     * Holds the DevicePreferences passed in. The stored device ID, push token, language and
     * language-collected flag are read and written through it.
     */
    final DeviceInformationContainer deviceInformation;
    private final SubscriptionManager<String> languageSubscriptions;
    /**
     * Holds subscribers waiting for a device ID. DeviceIdFetchTask notifies and clears them once
     * an ID has been set.
     */
    final AvailabilitySubscriptionManager deviceIdAvailability;
    /**
     * The one in-memory Device, shared by getDevice callers and the fetch thread. It is mutated in
     * place and never replaced.
     */
    private final Device device;
    private final String framework;

    private final ThreadRunner threadRunner;

    final DeviceIdGuard deviceIdGuard;

    final Logger logger;

    DeviceManagerImpl(ResourceRepository resourceRepository,
                      AppConnectSystemServiceRepository systemServiceRepository,
                      ApplicationContextProvider contextProvider,
                      DevicePreferences deviceInformation,
                      ThreadRunner threadRunner,
                      DeviceIdGuard deviceIdGuard,
                      BuildInfoProvider buildInfoProvider,
                      String framework,
                      Logger logger) {

        this.resourceRepository = resourceRepository;
        this.systemServiceRepository = systemServiceRepository;
        this.contextProvider = contextProvider;
        this.deviceInformation = deviceInformation;
        this.threadRunner = threadRunner;
        this.deviceIdGuard = deviceIdGuard;
        this.buildInfoProvider = buildInfoProvider;
        this.framework = framework;
        this.logger = logger;

        // createDevice reads deviceInformation, systemServiceRepository and, via isTablet,
        // resourceRepository, so it must run after those fields are assigned above.
        device = createDevice();

        this.languageSubscriptions = new SubscriptionManager<>();

        this.deviceIdAvailability = new AvailabilitySubscriptionManager();
    }

    @Override
    public final void addDeviceIdAvailabilityCallback(Subscriber<Void> subscriber) {
        deviceIdAvailability.subscribe(subscriber);
    }

    @Override
    public final synchronized Device getDevice() {
        return device;
    }

    @Override
    public final String getDeviceBrand() {
        return buildInfoProvider.getBrand();
    }

    @Override
    public final String getDeviceCarrier() {
        final TelephonyManager telephonyManager = systemServiceRepository.getTelephonyManager();

        if (telephonyManager != null) {
            final String carrierName = telephonyManager.getNetworkOperatorName();

            // Gives an empty string rather than null when there is no telephony service or no
            // operator name.
            return carrierName != null ? carrierName : "";
        }

        return "";
    }

    @Override
    public final String getDeviceModel() {
        return buildInfoProvider.getModel();
    }

    @Override
    public final String getDeviceOSVersion() {
        return buildInfoProvider.getOsVersion();
    }

    @Override
    public final String getDeviceOrientation() {
        int rotation = contextProvider.getRotation();

        // Maps the value from contextProvider.getRotation: 1 or 3 gives "portrait", 2 or 4 gives
        // "landscape", and any other value, such as 0, gives null.
        if (rotation == 1 || rotation == 3) {
            return "portrait";
        } else if (rotation == 2 || rotation == 4) {
            return "landscape";
        }

        return null;
    }

    @Override
    public final String getFramework() {
        return framework;
    }

    @Override
    public final String getLanguage() {
        String language = deviceInformation.getLanguage();

        // A stored language wins. A stored null or empty value falls back to the default locale's
        // code, for example "en".
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    @Override
    public final String getNetworkCountry() {
        final TelephonyManager telephonyManager = systemServiceRepository.getTelephonyManager();

        if (telephonyManager != null) {
            final String networkCountryIso = telephonyManager.getNetworkCountryIso();

            // Upper-cases with Locale.US so the result does not depend on the device locale's
            // casing rules; for example "us" becomes "US".
            return networkCountryIso != null ? networkCountryIso.toUpperCase(Locale.US) : "";
        }

        return "";
    }

    @Override
    public final String getPushToken() {
        return deviceInformation.getPushToken();
    }

    @Override
    public final long getPushTokenTimestamp() {
        return deviceInformation.getPushTokenTimestamp();
    }

    @Override
    public final boolean isTablet() {
        // Reads a boolean resource whose value can vary with resource qualifiers. createDevice
        // uses it to choose between ANDROID_TABLET and ANDROID_PHONE.
        return resourceRepository.getBoolean(R.bool.appconnect_isTablet);
    }

    @Override
    public final void removePushToken() {
        // Clears both the persisted token and the cached Device, so later reads from either agree.
        deviceInformation.removePushToken();
        getDevice().setPushToken(null);
    }

    /**
     * Returns true only when subscribers were notified during this call. Example: the stored
     * language is "en" and this is called with "fr" while collection is disabled. Both Device and
     * store become "fr", the flag is set false, and it returns false. A later call with "fr" and
     * collection enabled finds no change but an uncollected update, so it sets the flag, notifies
     * with "fr" and returns true.
     */
    @Override
    public final boolean setLanguage(String newLanguage, boolean isEventCollectionDisabled) {
        boolean languageCollected = true;

        final String oldLanguage = deviceInformation.getLanguage();
        // newLanguage must be non-null, since equals is called on it. A null stored language
        // counts as a change.
        boolean languageHasChanged = !newLanguage.equals(oldLanguage);

        boolean shouldCollectLanguageUpdate = false; // do not collect by default

        if (languageHasChanged) {
            // mark it to be collected
            shouldCollectLanguageUpdate = true;
        }

        // Read before the branch below can overwrite it, so it reflects the outcome of earlier
        // calls.
        boolean isLanguageCollected = deviceInformation.isLanguageUpdateCollected();

        if (shouldCollectLanguageUpdate) {
            // Update memory device
            getDevice().setLanguageCode(newLanguage);

            //we also need to update cached information in the SDK itself.
            deviceInformation.setLanguage(newLanguage);
            // Records whether this update reached subscribers. false leaves it pending for a later
            // call with the same language.
            deviceInformation.setLanguageUpdateCollected(!isEventCollectionDisabled);

            logger.debug("Device language update, new language: ".concat(newLanguage));

            if (isEventCollectionDisabled) {
                languageCollected = false;
                logger.error(
                        "Event collection is disabled or paused, language update event will be collected once event collection is enabled or resumed");
            } else {
                // event collection is active, notify listeners
                languageSubscriptions.notifySubscribers(newLanguage);
            }
        } else {
            // The update was already delivered, so nothing is sent again.
            if (isLanguageCollected) {
                languageCollected = false;

                logger.verbose("Language not changed, skipping event collection");
            } else {
                // language hasn't changed, but its update wasn't collected yet
                languageCollected = false;

                if (isEventCollectionDisabled) {
                    logger.error(
                            "Event collection is disabled or paused, language update event will be collected once event collection is enabled or resumed");
                } else {
                    // event collection is active, so report to the handlers
                    deviceInformation.setLanguageUpdateCollected(true);
                    languageSubscriptions.notifySubscribers(newLanguage);

                    // set collected as true
                    languageCollected = true;
                }
            }

        }

        return languageCollected;
    }

    @Override
    public final void subscribeLanguageChanges(Subscriber<String> subscriber) {
        languageSubscriptions.subscribe(subscriber);
    }

    /**
     * The device ID and push token come from storage and may be empty on a first run. The language
     * is taken from the default locale, not from the stored language. Resolution stays null when
     * there is no window manager or display.
     */
    private Device createDevice() {
        String deviceToken = deviceInformation.getDeviceId();
        String pushToken = deviceInformation.getPushToken();
        String type = isTablet() ? "ANDROID_TABLET" : "ANDROID_PHONE";
        String languageCode = Locale.getDefault().getLanguage();

        Resolution resolution = null;

        WindowManager wm = systemServiceRepository.getWindowManager();
        Display display = wm != null ? wm.getDefaultDisplay() : null;

        if (display != null) {
            Point size = new Point();
            // getSize fills the Point with the display size in pixels; for example 1080 by 2340
            // gives Resolution(1080, 2340).
            wm.getDefaultDisplay().getSize(size);
            int width = size.x;
            int height = size.y;
            resolution = new Resolution(width, height);
        }

        return new Device(deviceToken, pushToken, type, languageCode, resolution);
    }

    /**
     * Fetches device id from advertising id, (preferably) if available and device id is missed in
     * the product initially.
     */
    final void fetchDeviceIdIfMissing() {
        // Only the in-memory copy is checked. createDevice loaded it from storage, so a previously
        // stored ID prevents a new fetch.
        String deviceIdFromMemoryCache = getDevice().getDeviceId();
        if (TextUtils.isEmpty(deviceIdFromMemoryCache)) {
            DeviceIdFetchTask runnable = new DeviceIdFetchTask(this);
            // The fetch runs on a new thread from the default factory, so this method returns
            // before the ID is known.
            Executors.defaultThreadFactory().newThread(runnable).start();
        }
    }
}
