/*
 * Moves SDK data out of older shared-preferences layouts through two independent one-shot
 * migrations. Each migration is guarded by a boolean flag that defaults to true and is set to
 * false once it is done. The customer id migration reads a stored id from an instance-suffixed
 * preferences file and writes it into the key-value database on a new thread. The flag and the old
 * file are reset only from the write callback, and only on success. The multiple-instance
 * migration copies every entry across several preference stores between their empty-id and
 * instance-id variants, then marks the run complete.
 */
package com.valranix.appconnect.sdk;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.analytics.screentracking.ActivityTrackerPreferences;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingPreferences;
import com.valranix.appconnect.sdk.analytics.session.SessionPreferences;
import com.valranix.appconnect.sdk.core.customer.CustomerPreferences;
import com.valranix.appconnect.sdk.core.event.RateLimitingPreferences;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStatePreferences;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.KeyValueDBI;
import com.valranix.appconnect.sdk.iamessaging.InAppMessageRegistry;
import com.valranix.appconnect.sdk.location.LocationStatePreferences;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.DevicePreferences;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Map;

/**
 * Applies migrations on the SDK's shared preferences.
 */
final class PreferencesMigrationHelper implements AppConnectSharedPreferencesMigrationHelper {

    /**
     * Runs as the DB write callback. The migration flag and the old customer preferences are
     * cleared only when the write succeeded, so a failed migration is retried at the next start.
     */
    private static void onCustomerIdMigrated(@NonNull final Logger logger,
                                             @NonNull final SharedPreferences migrationPrefs,
                                             @NonNull final SharedPreferences customerPrefs,
                                             @NonNull final Boolean success) {

        if (success) {
            logger.debug("Customer id migration completed successfully");
        } else {
            logger.error("Customer id migration did not succeed");
            return;
        }

        // Setting the flag to false makes the shouldStart check in applyMigrationForCustomerId
        // return early on later starts.
        migrationPrefs.edit().putBoolean("2aa3131c7bf6e7b5d937f4c9bc2de6066665e9c0", false).apply();
        // Clears the entire old customer preferences file, not just the id key.
        customerPrefs.edit().clear().apply();
    }

    private static void migrateCustomerId(
            @NonNull final AppConnectDBI appConnectDBI,
            @NonNull final String id,
            @NonNull final Logger logger,
            @NonNull final SharedPreferences migrationPrefs,
            @NonNull final SharedPreferences customerPrefs) {

        // Writes the id under the CustomerId key; the DBI reports the outcome through the
        // callback, which decides whether the old data is removed.
        appConnectDBI.getKeyValueDBI().setString(KeyValueDBI.Key.CustomerId, id, result ->
                onCustomerIdMigrated(logger, migrationPrefs, customerPrefs, result));
    }

    @Override
    public final void applyMigrationForCustomerId(
            @NonNull final AppConnectSharedPreferencesProvider preferencesProvider,
            @NonNull final AppConnectDBI appConnectDBI,
            @NonNull final String instanceId,
            @NonNull final Logger logger) {

        // The flag file name is the instance id plus a fixed suffix, so each SDK instance tracks
        // its own customer id migration.
        final String migrationPreferenceInstanceId =
                instanceId + "7d5f2a54cb47d8271d47232226ba122ef6dea68d";
        final SharedPreferences migrationPrefs = preferencesProvider
                .getSharedPreferences(migrationPreferenceInstanceId);
        // A missing flag reads as true, so an install that has never recorded the flag attempts
        // the migration.
        final boolean shouldStart =
                migrationPrefs.getBoolean("2aa3131c7bf6e7b5d937f4c9bc2de6066665e9c0", true);

        if (!shouldStart) {
            logger.debug("Customer id migration not required, skipping");
            return;
        }

        final String customerPreferenceInstanceId =
                instanceId + "5d56987ce45da086d03e1c67da21ab7afa4776ca";
        final SharedPreferences prefs = preferencesProvider
                .getSharedPreferences(customerPreferenceInstanceId);
        // An empty string is the default when no id was ever stored.
        final String customerId = prefs.getString("eabbb209e71ef6e4eb07836ee7e9fd614be62313", "");

        // This early return does not reset the flag, so the check runs again on every start until
        // an id is found and migrated successfully.
        if (TextUtils.isEmpty(customerId)) {
            logger.debug("Customer id migration not required, skipping");
            return;
        }

        // migrate existing customer id to dbi
        new Thread(() -> migrateCustomerId(
                appConnectDBI, customerId, logger, migrationPrefs, prefs)).start();
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public final void applyMigrationForMultipleInstance(@NonNull AppConnectSharedPreferencesProvider preferencesProvider,
                                                        @NonNull String instanceId) {

        // This flag file's name does not include the instance id, so the flag is global. The first
        // instance to run does the whole migration, and later instances with other ids return
        // here.
        final SharedPreferences preferences = preferencesProvider.getSharedPreferences("e2435edfba8c6f3c8d84cc6b9d1050e37a44ee4d");
        final boolean shouldStartMigration = preferences.getBoolean("7171b16d2e347ecc2a369000a6d74e05578d498d", true);
        if (!shouldStartMigration) {
            return;
        }

        // Get list of suitable preferences.
        final ActivityTrackerPreferences activityTrackerPreferences = new ActivityTrackerPreferences(preferencesProvider, instanceId);
        // Each preference type is built twice: once with the given instance id and once with an
        // empty instance id. The two are paired below.
        final ActivityTrackerPreferences defaultActivityTrackerPreferences = new ActivityTrackerPreferences(preferencesProvider, "");

        final DevicePreferences devicePreferences = new DevicePreferences(preferencesProvider, instanceId);
        final DevicePreferences defaultDevicePreferences = new DevicePreferences(preferencesProvider, "");

        final InAppMessageRegistry inAppMessageRegistry = new InAppMessageRegistry(preferencesProvider, instanceId);
        final InAppMessageRegistry defaultInAppMessageRegistry = new InAppMessageRegistry(preferencesProvider, "");

        final LocationStatePreferences locationStatePreferences = new LocationStatePreferences(preferencesProvider, instanceId);
        final LocationStatePreferences defaultLocationStatePreferences = new LocationStatePreferences(preferencesProvider, "");

        final RateLimitingPreferences rateLimitingPreferences = new RateLimitingPreferences(preferencesProvider, instanceId);
        final RateLimitingPreferences defaultRateLimitingPreferences = new RateLimitingPreferences(preferencesProvider, "");

        final ScreenTrackingPreferences screenTrackingPreferences = new ScreenTrackingPreferences(preferencesProvider, instanceId);
        final ScreenTrackingPreferences defaultScreenTrackingPreferences = new ScreenTrackingPreferences(preferencesProvider, "");

        final SdkStatePreferences sdkStatePreferences = new SdkStatePreferences(preferencesProvider, instanceId);
        final SdkStatePreferences defaultSdkStatePreferences = new SdkStatePreferences(preferencesProvider, "");

        final SessionPreferences sessionPreferences = new SessionPreferences(preferencesProvider, instanceId);
        final SessionPreferences defaultSessionPreferences = new SessionPreferences(preferencesProvider, "");

        final CustomerPreferences customerPreferences = new CustomerPreferences(preferencesProvider, instanceId);
        final CustomerPreferences defaultCustomerPreferences = new CustomerPreferences(preferencesProvider, "");

        // Nine pairs; each holds the instance-id store first and the empty-id store second.
        PreferencesPair[] preferencesPairs = new PreferencesPair[]{
                new PreferencesPair(activityTrackerPreferences.getPreferences(), defaultActivityTrackerPreferences.getPreferences()),
                new PreferencesPair(devicePreferences.getPreferences(), defaultDevicePreferences.getPreferences()),
                new PreferencesPair(inAppMessageRegistry.getPreferences(), defaultInAppMessageRegistry.getPreferences()),
                new PreferencesPair(locationStatePreferences.getPreferences(), defaultLocationStatePreferences.getPreferences()),
                new PreferencesPair(rateLimitingPreferences.getPreferences(), defaultRateLimitingPreferences.getPreferences()),
                new PreferencesPair(screenTrackingPreferences.getPreferences(), defaultScreenTrackingPreferences.getPreferences()),
                new PreferencesPair(sdkStatePreferences.getPreferences(), defaultSdkStatePreferences.getPreferences()),
                new PreferencesPair(sessionPreferences.getPreferences(), defaultSessionPreferences.getPreferences()),
                new PreferencesPair(customerPreferences.getPreferences(), defaultCustomerPreferences.getPreferences())
        };

        // Copy preference values to instance specific ones.
        for (PreferencesPair pair : preferencesPairs) {
            // Data flows from the source store into the target store returned by the pair.
            final SharedPreferences instanceSpecificPref = pair.getTargetPreferences();
            final SharedPreferences sharedPref = pair.getSourcePreferences();
            // One editor holds both the copied entries and the per-store migrated marker, so they
            // are committed together and synchronously. The source is cleared only afterwards, so
            // a crash before the commit leaves the source intact.
            final SharedPreferences.Editor editor = instanceSpecificPref.edit();

            // Copies entries with their original keys. For example, a source holding "a" as an
            // Integer 5 and "b" as Boolean true leads to putInt("a", 5) and putBoolean("b", true)
            // on the target.
            for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();

                // Only String, Integer, Long, Float and Boolean values are copied; any other value
                // type returned by getAll, such as a string set, is skipped.
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }
            }

            // Mark pref as migrated, together with the copied content
            editor.putBoolean("7171b16d2e347ecc2a369000a6d74e05578d498d", false).commit();

            // Remove data from passed pref.
            sharedPref.edit().clear().apply();
        }

        // Mark whole migration as completed
        preferences.edit().putBoolean("7171b16d2e347ecc2a369000a6d74e05578d498d", false).commit();
    }
}
