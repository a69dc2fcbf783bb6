package com.valranix.appconnect.sdk.extensions.mobileservices.google;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.location.AppConnectGeofenceTransition;
import com.valranix.appconnect.sdk.location.AppConnectLocationRequest;
import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceExtension;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play services backend for LocationExtension. Location updates go through the fused
 * location client held in a field. Geofences go through a geofencing client fetched on each call
 * from the application context.
 */
@SuppressWarnings("NullAway")
class GoogleLocationExtension extends MobileServiceExtension
    implements LocationExtension {

  private final Logger logger;
  /**
   * Fused location provider client instance.
   */
  private final FusedLocationProviderClient geofencingClient;

  GoogleLocationExtension(
      final @NonNull Context context,
      final @NonNull Logger logger
  ) {
    super(context);
    this.logger = logger;
    // Despite its name, this field only serves location update requests and removals. Geofence
    // calls use a separate GeofencingClient.
    this.geofencingClient = LocationServices.getFusedLocationProviderClient(context);
  }

  /**
   * Creates a string that indicates the geofence transition.
   *
   * @param geofenceTransition transition type. Possible values;
   *                           {@link Geofence#GEOFENCE_TRANSITION_ENTER} and
   *                           {@link Geofence#GEOFENCE_TRANSITION_EXIT}
   * @return string message that describe the transition or unknown error.
   */
  private String describeTransition(final int geofenceTransition) {
    // Only ENTER and EXIT get specific text. DWELL or any other value falls to the default.
    switch (geofenceTransition) {
      case Geofence.GEOFENCE_TRANSITION_ENTER:
        return "Entered into geofence area";
      case Geofence.GEOFENCE_TRANSITION_EXIT:
        return "Exit from geofence area";
      default:
        return "Unknown geofence transition";
    }
  }

  @Override
  public int getLocationUpdatePriority() {
    //  Lint detects that the priority can be one of {@link LocationRequest#PRIORITY_HIGH_ACCURACY},
    //  {@link LocationRequest#PRIORITY_BALANCED_POWER_ACCURACY},
    //  {@link LocationRequest#PRIORITY_LOW_POWER}.
    //  noinspection ResourceType
    return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
  }

  @Override
  public AppConnectGeofenceTransition onGeofenceTransitionBroadcastReceived(
      final @NonNull Intent intent
  ) {
    final GeofencingEvent geofencingEvent =
        GeofencingEvent.fromIntent(intent);

    // An error event yields no transition. Null tells the caller to skip the event.
    if (geofencingEvent.hasError()) {
      final String errorMessage =
          GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
      logger.error("GeofenceBroadcastReceiver event has error. Skipping action" + errorMessage);
      return null;
    }

    // Get the transition type.
    final int geofenceTransition =
        geofencingEvent.getGeofenceTransition();

    // Test that the reported transition was of interest.
    if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER
        && geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT) {
      // DWELL and any other transition are dropped, because only ENTER and EXIT map to AppConnect
      // transition names.
      logger.debug("Unknown geo-fence transition received :" + geofenceTransition);
      return null;
    }

    List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
    logger.verbose(
        "LocationExtension#onGeofenceTransitionBroadcastReceived transition details" +
            describeTransitionDetails(geofenceTransition, geofences)
    );

    // The ids array has one slot per triggering geofence, in the order the event lists them. For
    // example, two triggering fences give a two-element array.
    final int geofenceSize = geofencingEvent.getTriggeringGeofences().size();

    final String[] triggeredGeofenceIds =
        new String[geofenceSize];

    for (int i = 0; i < geofenceSize; i++) {
      triggeredGeofenceIds[i] = geofencingEvent.getTriggeringGeofences().get(i).getRequestId();
    }

    // Only ENTER or EXIT can reach this point, so every value that is not ENTER maps to ON_EXIT.
    final String transition = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
        ? "ON_ENTER"
        : "ON_EXIT";

    return new AppConnectGeofenceTransition(transition, triggeredGeofenceIds);
  }

  @Override
  public Location onLocationChangeBroadcastReceived(final @NonNull Intent intent) {
    // Availability intents carry no location and always lead to null. Only a LocationResult intent
    // yields a value, which is its most recent fix. Any other intent also returns null.
    if (LocationAvailability.hasLocationAvailability(intent)) {
      if (LocationAvailability.extractLocationAvailability(intent).isLocationAvailable()) {
        logger.verbose("Location become available");
      } else {
        logger.verbose("Location become unavailable");
      }
    } else if (LocationResult.hasResult(intent)) {
      LocationResult result = LocationResult.extractResult(intent);
      return result.getLastLocation();
    } else {
      logger.verbose("Unknown location change intent received");
    }

    return null;
  }

  /**
   * Interval, fastest interval, priority and smallest displacement are copied unchanged from the
   * AppConnect request. Updates arrive at the PendingIntent, which
   * onLocationChangeBroadcastReceived decodes. The returned Task is not observed, so failures are
   * not reported back.
   */
  @Override
  @TargetApi(29)
  public void requestLocationUpdates(
      final @NonNull AppConnectLocationRequest request,
      final @NonNull PendingIntent callbackPendingIntent
  ) {
    //  Lint detects that the priority can be one of {@link LocationRequest#PRIORITY_HIGH_ACCURACY},
    //  {@link LocationRequest#PRIORITY_BALANCED_POWER_ACCURACY},
    //  {@link LocationRequest#PRIORITY_LOW_POWER}.
    //  noinspection ResourceType
    LocationRequest req =
        LocationRequest.create()
            .setInterval(request.getInterval())
            .setFastestInterval(request.getFastestInterval())
            .setPriority(request.getPriority());

    req.setSmallestDisplacement(request.getSmallestDisplacement());
    geofencingClient.requestLocationUpdates(
        req,
        callbackPendingIntent
    );
  }

  @Override
  public void removeLocationUpdates(final @NonNull PendingIntent callbackPendingIntent) {
    // Stops only the updates registered with an equal PendingIntent.
    geofencingClient.removeLocationUpdates(callbackPendingIntent);
  }

  /**
   * Makes a string that describes the transition details.
   */
  private String describeTransitionDetails(
      final int geofenceTransition,
      final @NonNull List<Geofence> triggeringGeofences) {
    final String transition = describeTransition(geofenceTransition);

    // Get the geofence IDs and put them into a list.
    ArrayList<String> triggeringGeofencesIdsList =
        new ArrayList<>();
    for (Geofence geofence : triggeringGeofences) {
      triggeringGeofencesIdsList.add(geofence.getRequestId());
    }
    String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

    return transition + ": " + triggeringGeofencesIdsString;
  }


  /**
   * Registers every geofence against the PendingIntent. A TOO_MANY_GEOFENCES failure removes all
   * geofences registered with that intent and then adds the list again. Location permission must
   * already be granted, since the lint check is suppressed.
   */
  @Override
  @SuppressLint("MissingPermission")
  public void addGeofences(
      @NonNull final List<AppConnectGeofence> geofenceList,
      @NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback
  ) {
    addGeofences(geofenceList, geofencePendingIntent, successCallback, errorCallback, true);
  }

  /**
   * replaceOnTooMany is false for the re-add after a replace, so a list over the limit fails once.
   */
  @SuppressLint("MissingPermission")
  private void addGeofences(
      @NonNull final List<AppConnectGeofence> geofenceList,
      @NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback,
      final boolean replaceOnTooMany
  ) {

    // The client is built from the ApplicationContextProvider context, not from the context passed
    // to the constructor.
    LocationServices.getGeofencingClient(ApplicationContextProvider.getInstance().getContext())
        .addGeofences(
            buildGeofencingRequest(toGeofenceList(geofenceList)),
            geofencePendingIntent
        )
        .addOnSuccessListener(
            new OnSuccessListener<Void>() {
              @Override
              public void onSuccess(final Void aVoid) {
                if (successCallback != null) {
                  successCallback.onComplete(aVoid);
                }
              }
            }
        ).addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(@NonNull final Exception e) {
                // Only the geofence-limit failure triggers remove-then-add. Every other failure
                // goes straight to errorCallback.
                if (replaceOnTooMany && isTooManyGeofencesError(e)) {
                  replaceGeofences(geofenceList, geofencePendingIntent, successCallback,
                      errorCallback);
                } else {
                  if (errorCallback != null) {
                    errorCallback.onComplete(e);
                  }
                }
              }
            }
        );
  }

  /**
   * Removes every geofence registered with this PendingIntent. Success passes the Task's Void
   * result, which is null, to the callback.
   */
  @Override
  public void removeGeofences(@NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback
  ) {
    LocationServices.getGeofencingClient(ApplicationContextProvider.getInstance().getContext())
        .removeGeofences(
            geofencePendingIntent
        ).addOnSuccessListener(
            new OnSuccessListener<Void>() {
              @Override
              public void onSuccess(final Void aVoid) {
                if (successCallback != null) {
                  successCallback.onComplete(aVoid);
                }
              }
            }
        ).addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(@NonNull final Exception e) {
                if (errorCallback != null) {
                  errorCallback.onComplete(e);
                }
              }
            });
  }

  /**
   * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored. Also
   * specifies how the geofence notifications are initially triggered.
   */
  private GeofencingRequest buildGeofencingRequest(final ArrayList<Geofence> geofenceList) {
    // Initial trigger 0 means geofences the device is already inside do not fire until a later
    // transition.
    GeofencingRequest.Builder builder =
        new GeofencingRequest.Builder();

    // No initial trigger: notifications are only sent for transitions that happen after the
    // geofences are added.
    builder.setInitialTrigger(0);

    builder.addGeofences(geofenceList);

    // Return a GeofencingRequest.
    return builder.build();
  }

  /**
   * Converts AppConnect geofences into gms geofences.
   */
  private ArrayList<Geofence> toGeofenceList(@NonNull final List<AppConnectGeofence> geofenceList) {

    // A null or empty input yields an empty list.
    ArrayList<Geofence> geofences =
        new ArrayList<>();
    if (geofenceList != null && !geofenceList.isEmpty()) {
      for (AppConnectGeofence request : geofenceList) {
        // Each geofence watches both ENTER and EXIT and never expires (-1 equals
        // Geofence.NEVER_EXPIRE). It stays registered until removed. The request id is the
        // AppConnect geofence id, which comes back in transition events.
        geofences.add(new Geofence.Builder()
            .setRequestId(request.getGeofenceId()) // Set the request ID of the geofence. This is a string
            // to identify
            // this geofence.
            .setCircularRegion(
                request.getLatitude(),
                request.getLongitude(),
                request.getRadius()
            )

            // Set the transition types of interest. Alerts are only generated for these
            // transition. We track entry and exit transitions.
            .setTransitionTypes(
                Geofence.GEOFENCE_TRANSITION_ENTER |
                    Geofence.GEOFENCE_TRANSITION_EXIT
            )
            .setExpirationDuration(-1)
            // Create the request to add to the map.
            .build());
      }
    }
    return geofences;
  }

  /**
   * Checks whether the given exception is caused by TOO_MANY_GEOFENCES
   *
   * @param exception the exception
   * @return true if exception is caused by TOO_MANY_GEOFENCES.
   */
  private boolean isTooManyGeofencesError(final Exception exception) {

    // Any failure that is not an ApiException fails the cast and counts as a different error.
    try {
      final ApiException apiException =
          (ApiException) exception;

      if (apiException != null && apiException.getStatusCode() == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES) {
        return true;
      }
    } catch (final ClassCastException ignored) {
      // no op
    }

    return false;
  }

  /**
   * delete old geofences and add the news
   */
  private void replaceGeofences(
      @NonNull final List<AppConnectGeofence> geofenceList,
      @NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback
  ) {
    // The add runs only after removal succeeds. If removal fails, the removal exception goes to
    // errorCallback and nothing is re-added. A further TOO_MANY_GEOFENCES failure on the re-add
    // goes to errorCallback too.
    logger.debug("Trying to delete old geofences and add the news");
    removeGeofences(
        geofencePendingIntent,
        new Callback<Void>() {
          @Override
          public void onComplete(final Void result) {
            logger.debug("Old geofences deleted successfully, trying to add news");
            addGeofences(
                geofenceList,
                geofencePendingIntent,
                new Callback<Void>() {
                  @Override
                  public void onComplete(final Void result) {
                    logger.debug("Following geofences has been successfully added" +
                        String.valueOf(geofenceList));
                    if (successCallback != null) {
                      successCallback.onComplete(null);
                    }
                  }
                },
                new Callback<Exception>() {
                  @Override
                  public void onComplete(final Exception result) {
                    logger.error("Geofences could not be added due to ", result.toString());
                    if (errorCallback != null) {
                      errorCallback.onComplete(result);
                    }
                  }
                },
                false
            );
          }
        },
        new Callback<Exception>() {
          @Override
          public void onComplete(final Exception result) {
            logger.error("Could not delete geofences", result);
            if (errorCallback != null) {
              errorCallback.onComplete(result);
            }
          }
        }
    );
  }
}
