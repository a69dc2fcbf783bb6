/*
 * Bridges a React Native JavaScript layer to the AppConnect SDK. The host app calls a static init
 * once to build one shared SDK instance from an options map. JavaScript then calls the
 * @ReactMethod entry points. Each of these turns bridge maps into SDK attribute objects, runs the
 * SDK call on the main thread, and answers through its callback with a map whose success flag
 * marks the outcome. Deep links taken from activity intents wait in a static slot until JavaScript
 * registers a handler and are then sent as a device event. Inbox subscriptions also push later
 * changes as device events.
 */
package com.valranix.dataroid.reactnative;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.apm.AppConnectAPMConfig;
import com.valranix.appconnect.sdk.autocollect.AppConnectAutoCaptureConfig;
import com.valranix.appconnect.sdk.autocollect.component.Coordinates;
import com.valranix.appconnect.sdk.autocollect.gesture.TouchPoint;
import com.valranix.appconnect.sdk.core.event.AttributeBuilder;
import com.valranix.appconnect.sdk.core.event.Attributes;
import com.valranix.appconnect.sdk.core.event.ButtonClickAttributes;
import com.valranix.appconnect.sdk.core.event.CartAttributes;
import com.valranix.appconnect.sdk.core.event.ClearCartAttributes;
import com.valranix.appconnect.sdk.core.event.CustomerAttributes;
import com.valranix.appconnect.sdk.core.event.DeeplinkLaunchedAttributes;
import com.valranix.appconnect.sdk.core.event.DoubleTapAttributes;
import com.valranix.appconnect.sdk.core.event.HttpCallAttributes;
import com.valranix.appconnect.sdk.core.event.LongPressAttributes;
import com.valranix.appconnect.sdk.core.event.NetworkErrorAttributes;
import com.valranix.appconnect.sdk.core.event.Product;
import com.valranix.appconnect.sdk.core.event.PurchaseAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingExtraAttributes;
import com.valranix.appconnect.sdk.core.event.SearchAttributes;
import com.valranix.appconnect.sdk.core.event.StartCheckoutAttributes;
import com.valranix.appconnect.sdk.core.event.SwipeAttributes;
import com.valranix.appconnect.sdk.core.event.TextChangeAttributes;
import com.valranix.appconnect.sdk.core.event.ToggleChangeAttributes;
import com.valranix.appconnect.sdk.core.event.TouchAttributes;
import com.valranix.appconnect.sdk.core.event.ViewCategoryAttributes;
import com.valranix.appconnect.sdk.core.event.ViewProductAttributes;
import com.valranix.appconnect.sdk.core.event.WishListAttributes;
import com.valranix.appconnect.sdk.iamessaging.AppConnectInAppMessagingConfig;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxConfig;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxQuery;
import com.valranix.appconnect.sdk.location.AppConnectGeofencing;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectCertificatePinningConfig;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectNetworkConfig;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationConfig;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotConfig;
import com.valranix.appconnect.sdk.util.AppConnectLogConfig;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import module.ModuleName;

/**
 * One module object exists per React context. All of them share the static SDK instance and the
 * pending deep link, while the deep link listener flag belongs to each object.
 */
@ModuleName(name = DataroidSdk.NAME)
public class DataroidSdk extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Used only by setSessionDropDuration. JavaScript passes seconds and the SDK config receives
     * milliseconds, so 30 becomes 30000.
     */
    private static final int SECONDS_TO_MILLISECONDS_CONVERSION_FACTOR = 1000;
    /**
     * Returned by getName and given to the annotation. JavaScript looks the module up under this
     * string, so changing it changes the name every JavaScript caller must use.
     */
    public static final String NAME = "DataroidSdk";
    /**
     * Tag handed to the SDK builder through withFramework in init.
     */
    private static final String FRAMEWORK = "REACT_NATIVE";
    /**
     * Device event that carries a pending deep link string. The JavaScript listener has to
     * subscribe under exactly this name to receive it.
     */
    private static final String DEEPLINK_EVENT_NAME = "DATAROID_DEEPLINK_EVENT";
    /**
     * The create and update inbox events carry a message map built by mapInboxMessageToMap, while
     * the delete event carries only the id as a string.
     */
    private static final String CREATE_MESSAGE_EVENT_NAME = "DATAROID_CREATE_MESSAGE_EVENT";
    private static final String UPDATE_MESSAGE_EVENT_NAME = "DATAROID_UPDATE_MESSAGE_EVENT";
    private static final String DELETE_MESSAGE_EVENT_NAME = "DATAROID_DELETE_MESSAGE_EVENT";

    /**
     * Set by init and read without a null check by every method that talks to the SDK. Before init
     * runs, the dereference throws NullPointerException, and the surrounding catch reports it to
     * JavaScript as a failure named NullPointerException.
     */
    private static AppConnect appConnectInstance;

    /**
     * Source of the JavaScript event emitter and of the current activity that the activity-based
     * screen tracking calls use.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Becomes true once JavaScript calls deeplinkHandlerRegistered and is never reset, so until
     * then links only queue. The flag lives on each module object, so a new React context starts
     * with it false again and must register again.
     */
    private boolean hasDeeplinkEventListener = false;
    /**
     * Static, so a link captured from an intent before any module object exists is kept until one
     * does. It holds at most one link, and a newer VIEW intent replaces an unsent one.
     */
    private static String storedDeeplink;

    /**
     * Registers for host lifecycle callbacks so that onHostResume can send a deep link that
     * arrived while the app was not in the foreground.
     */
    public DataroidSdk(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        reactContext.addLifecycleEventListener(this);
    }

    /**
     * Keeps only VIEW intents that carry data, storing the URI as text. A null intent, another
     * action or missing data leaves any earlier pending link untouched. It is synchronized on the
     * class, the same lock that sendDeeplinkEvent takes, so a store and a send never overlap.
     */
    private static synchronized void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            storedDeeplink = data.toString();
        }
    }

    /**
     * Hook for the host activity's onNewIntent. It only records the link; delivery happens later
     * in sendDeeplinkEvent, on the next resume or handler registration.
     */
    public static void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Hook for the host activity's creation, given its launch intent, so a link that started the
     * activity is queued the same way as any later one.
     */
    public static void onMainActivityCreate(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Sends the pending link only when a JavaScript handler is registered and a link is waiting,
     * then clears it so each link goes out once. Called from deeplinkHandlerRegistered and
     * onHostResume, and whichever runs first after both conditions hold does the delivery.
     */
    private void sendDeeplinkEvent() {
        // Under the class lock that handleIntent holds, so a link is neither sent twice nor cleared
        // unsent.
        synchronized (DataroidSdk.class) {
            if (hasDeeplinkEventListener && storedDeeplink != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(DEEPLINK_EVENT_NAME, storedDeeplink);
                // Cleared only after emit returns. If emit throws, the exception leaves before
                // this line and the link stays pending for the next attempt.
                storedDeeplink = null;
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Convenience overload that passes a null options map, so every setting takes the default
     * declared in the full overload.
     */
    public static void init(
            Application application,
            String appKey,
            String url,
            String language
    ) {
        init(application, appKey, url, language, null);
    }

    /**
     * Builds the shared SDK instance and has to run before any bridge method does real work.
     * Options are read by key with hard casts, so a value of the wrong Java type throws
     * ClassCastException out of init, while a missing key keeps the default declared below.
     * Calling it again replaces appConnectInstance, and later bridge calls then use the newest
     * instance.
     */
    public static void init(
            Application application,
            String appKey,
            String url,
            String language,
            Map<String, Object> options
    ) {
        // Defaults used when options is null or lacks a key. Logs, component auto-capture,
        // snapshot and database encryption start off; in-app messaging, push, APM, inbox, APM
        // auto-capture and gesture auto-capture start on.
        boolean logsEnabled = false;
        boolean inAppMessagingEnabled = true;
        boolean pushEnabled = true;
        boolean apmEnabled = true;
        boolean appInboxEnabled = true;
        // -1 marks that no limit was given. The inbox config then keeps its own default, since
        // withStorageLimit is skipped below.
        int appInboxStorageLimit = -1;
        boolean autoCollectApmEnabled = true;
        boolean autoCollectComponentEnabled = false;
        boolean autoCollectGestureEnabled = true;
        boolean snapshotEnabled = false;
        String snapshotPackageName = null;
        Map<String, String>[] certificates = null;
        boolean databaseEncryptionEnabled = false;
        byte[] databaseEncryptionKey = null;
        AppConnectNotificationConfig notificationConfig = null;

        if (options != null) {
            // Each flag is unboxed from a Boolean, so the option must be stored as a Boolean and
            // not as a string such as "true".
            logsEnabled = options.containsKey("logsEnabled") ? (boolean) options.get("logsEnabled") : false;
            inAppMessagingEnabled = options.containsKey("inAppMessagingEnabled") ? (boolean) options.get("inAppMessagingEnabled") : true;
            pushEnabled = options.containsKey("pushEnabled") ? (boolean) options.get("pushEnabled") : true;
            apmEnabled = options.containsKey("apmEnabled") ? (boolean) options.get("apmEnabled") : true;
            appInboxEnabled = options.containsKey("appInboxEnabled") ? (boolean) options.get("appInboxEnabled") : true;
            // Cast to int through Integer, so the option must be an Integer. A Long or Double
            // stored under this key throws ClassCastException.
            appInboxStorageLimit = options.containsKey("appInboxStorageLimit") ? (int) options.get("appInboxStorageLimit") : -1;
            autoCollectApmEnabled = options.containsKey("autoCollectApmEnabled") ? (boolean) options.get("autoCollectApmEnabled") : true;
            autoCollectComponentEnabled = options.containsKey("autoCollectComponentEnabled") ? (boolean) options.get("autoCollectComponentEnabled") : false;
            autoCollectGestureEnabled = options.containsKey("autoCollectGestureEnabled") ? (boolean) options.get("autoCollectGestureEnabled") : true;

            // Snapshot settings apply only when both keys are present. With just one of them,
            // snapshot stays disabled and the package name stays null.
            if (options.containsKey("snapshotEnabled") && options.containsKey("snapshotPackageName")) {
                snapshotEnabled = (boolean) options.get("snapshotEnabled");
                snapshotPackageName = (String) options.get("snapshotPackageName");
            }

            if (options.containsKey("certificates")) {
                // Expected as an array of maps with hostname and publicKey entries. The cast
                // checks only that the object is a Map array; the String types of the entries are
                // not checked until they are read in the pinning loop.
                certificates = (Map<String, String>[]) options.get("certificates");
            }

            // Read separately from the key below, so encryption can be switched on with no key
            // supplied; both values go to withEncryptedDatabase unchanged.
            databaseEncryptionEnabled = options.containsKey("databaseEncryptionEnabled") ? (boolean) options.get("databaseEncryptionEnabled") : false;

            if (options.containsKey("databaseEncryptionKey")) {
                // Raw key bytes passed unchanged to withEncryptedDatabase. They stay null when the
                // option is absent.
                databaseEncryptionKey = (byte[]) options.get("databaseEncryptionKey");
            }

            if (options.containsKey("notificationConfig")) {
                // A ready-made SDK notification config object. The builder receives
                // withNotificationConfig only when one is supplied here.
                notificationConfig = (AppConnectNotificationConfig) options.get("notificationConfig");
            }
        }

        // Logging keeps the library's default level unless logsEnabled is set. That raises the
        // level to VERBOSE and also writes log files under the app's external files directory.
        AppConnectLogConfig logConfig = new AppConnectLogConfig("REACT_NATIVE_SDK");
        if (logsEnabled) {
            logConfig.withLogLevel(Log.VERBOSE);
            logConfig.withFileLogging(
                    application.getExternalFilesDir(null),
                    "Dataroid_React_Native_SDK_Logs"
            );
        }

        // Auto-capture takes three independent switches: APM tracking, component tracking and
        // gesture tracking, each from its resolved flag.
        AppConnectAutoCaptureConfig autoCaptureConfig = new AppConnectAutoCaptureConfig();
        autoCaptureConfig.setApmTrackingEnabled(autoCollectApmEnabled);
        autoCaptureConfig.setComponentTracking(autoCollectComponentEnabled);
        autoCaptureConfig.setGestureTracking(autoCollectGestureEnabled);

        AppConnectInAppMessagingConfig inAppMessagingConfig = new AppConnectInAppMessagingConfig();
        inAppMessagingConfig.setEnabled(inAppMessagingEnabled);

        AppConnectAPMConfig apmConfig = new AppConnectAPMConfig();
        apmConfig.setEnabled(apmEnabled);

        // The inbox can be disabled and still receive a limit; the enabled flag and the limit are
        // set independently.
        AppConnectInboxConfig inboxConfig = new AppConnectInboxConfig();
        inboxConfig.setEnabled(appInboxEnabled);
        // Skipping the call keeps AppConnectInboxConfig's own default limit. Any other value,
        // including 0, is passed through as given.
        if (appInboxStorageLimit != -1) {
            inboxConfig.withStorageLimit(appInboxStorageLimit);
        }

        // Always built, even when snapshot is disabled. In that case the package array holds a
        // single null entry.
        AppConnectSnapshotConfig snapshotConfig = new AppConnectSnapshotConfig(new String[]{snapshotPackageName});
        snapshotConfig.setEnabled(snapshotEnabled);

        AppConnectNetworkConfig networkConfig = new AppConnectNetworkConfig();
        // Pinning is set up only when certificates were given. Each map adds one hostname and
        // public key pair, and a missing entry reaches addCertificate as null because Map.get
        // returns null for absent keys.
        if (certificates != null) {
            AppConnectCertificatePinningConfig certificatePinningConfig = new AppConnectCertificatePinningConfig();
            for (final Map<String, String> certificateMap : certificates) {
                certificatePinningConfig.addCertificate(
                        certificateMap.get("hostname"),
                        certificateMap.get("publicKey")
                );
            }
            networkConfig.setCertificatePinning(certificatePinningConfig);
        }

        // The language string becomes a Locale as given, so a value such as en sets only the
        // language part. withEncryptedDatabase is called even when encryption is off, together
        // with a key that may be null.
        AppConnect.Builder builder = new AppConnect.Builder(application, appKey)
                .withUrl(url)
                .withLanguage(new Locale(language))
                .withFramework(FRAMEWORK)
                .withLogConfig(logConfig)
                .withAutoCaptureConfig(autoCaptureConfig)
                .withInAppMessagingConfig(inAppMessagingConfig)
                .withAPMConfig(apmConfig)
                .withInboxConfig(inboxConfig)
                .withSnapshotConfig(snapshotConfig)
                .withNetworkConfig(networkConfig)
                .withEncryptedDatabase(databaseEncryptionEnabled, databaseEncryptionKey);

        // The builder returns itself from the with calls, so keeping the returned builder
        // preserves every earlier setting.
        if (notificationConfig != null) {
            builder = builder.withNotificationConfig(notificationConfig);
        }

        // The instance has to be built and stored before push is enabled, because enablePush is
        // called on the stored field.
        appConnectInstance = builder.build();

        // The token callback is empty. Push registration is requested, but its result is not used
        // here.
        if (pushEnabled) {
            appConnectInstance.enablePush(new com.valranix.appconnect.sdk.util.Callback<Integer>() {
                @Override
                public void onComplete(Integer token) {}
            });
        }
    }

    /**
     * Failure shape seen by JavaScript: success false, the exception's simple class name, and its
     * message. The message is null for exceptions built without one. A bad date, for instance,
     * arrives with name ParseException, and a non-numeric id arrives with name
     * NumberFormatException.
     */
    private void handleException(final Exception ex, final Callback callback) {
        final WritableMap resultMap = new WritableNativeMap();
        resultMap.putBoolean("success", false);
        resultMap.putString("name", ex.getClass().getSimpleName());
        resultMap.putString("message", ex.getMessage());
        callback.invoke(resultMap);
    }

    /**
     * Success shape: success true plus every key of resultData merged in, so getDeviceId answers
     * with success and deviceId side by side. A resultData key named success would overwrite the
     * flag during merge.
     */
    private void handleSuccess(final Callback callback, final WritableMap resultData) {
        final WritableMap resultMap = new WritableNativeMap();
        resultMap.putBoolean("success", true);
        resultMap.merge(resultData);
        callback.invoke(resultMap);
    }

    /**
     * Success with no payload, used by every method whose SDK call returns nothing worth sending
     * back.
     */
    private void handleSuccess(final Callback callback) {
        final WritableMap resultMap = new WritableNativeMap();
        resultMap.putBoolean("success", true);
        callback.invoke(resultMap);
    }

    /**
     * Copies JavaScript custom attributes onto any attribute builder. Each entry must be a map
     * holding a type and a value, and the type chooses the reader used for the value. A null map
     * adds nothing. Types outside the switch are skipped without error. A missing type makes the
     * String switch throw NullPointerException, which the caller's catch reports as a failure.
     */
    private void addCustomAttributesToCommerceEvent(AttributeBuilder builder, ReadableMap attributesMap)
            throws NullPointerException, ParseException {
        if (attributesMap == null) return;

        for (Iterator<Map.Entry<String, Object>> it = attributesMap.getEntryIterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();

            // The cast assumes every entry is a nested map. A bare string or number here throws
            // ClassCastException and fails the whole event.
            ReadableMap value = (ReadableMap) entry.getValue();
            String type = value.getString("type");

            switch (type) {
                case "string":
                    builder.put(key, value.getString("value"));
                    break;
                case "boolean":
                    builder.put(key, value.getBoolean("value"));
                    break;
                case "number":
                    // number values are read with getInt and stored as ints; fractional amounts
                    // belong under amount instead.
                    builder.put(key, value.getInt("value"));
                    break;
                case "date":
                    // Date strings need milliseconds and an ISO offset such as Z or +03:00. The
                    // offset in the text fixes the instant, so the device time zone plays no part,
                    // and a string without milliseconds throws ParseException.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                    Date date = df.parse(value.getString("value"));
                    builder.put(key, date);
                    break;
                case "amount":
                    // amount stores the number under its own key and, when a currency is present,
                    // also writes it under the fixed key currency. Two amount entries with
                    // different currencies therefore leave only the currency of whichever entry is
                    // read later.
                    String currency = null;
                    if (value.hasKey("currency")) currency = value.getString("currency");

                    builder.put(key, new BigDecimal(value.getDouble("value")));
                    if (currency != null) {
                        builder.put("currency", currency);
                    }
                    break;

            }
        }
    }

    /**
     * Builds screen-tracking attributes. With a view class it creates
     * ScreenTrackingAttributes(viewClass, viewLabel); without one it creates an extras-only
     * builder. The callers cast the result back using the same null test on viewClass, so that
     * test has to stay in step with theirs. Unlike the commerce helper, this accepts float and
     * string and number arrays but not amount.
     */
    private AttributeBuilder getViewTrackingAttributes(String viewClass, String viewLabel, ReadableMap attributesMap) throws NullPointerException, ParseException {
        AttributeBuilder attributeBuilder;
        if (viewClass != null) {
            attributeBuilder = new ScreenTrackingAttributes(viewClass, viewLabel);
        } else {
            attributeBuilder = new ScreenTrackingExtraAttributes();
        }
        if (attributesMap != null) {
            for (Iterator<Map.Entry<String, Object>> it = attributesMap.getEntryIterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();

                ReadableMap value = (ReadableMap) entry.getValue();
                String type = value.getString("type");

                switch (type) {
                    case "string":
                        attributeBuilder.put(key, value.getString("value"));
                        break;
                    case "boolean":
                        attributeBuilder.put(key, value.getBoolean("value"));
                        break;
                    case "number":
                        attributeBuilder.put(key, value.getInt("value"));
                        break;
                    case "float":
                        // float keeps the fractional part by going through getDouble into a
                        // BigDecimal, where number would read an int.
                        attributeBuilder.put(key, new BigDecimal(value.getDouble("value")));
                        break;
                    case "date":
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                        Date date = df.parse(value.getString("value"));
                        attributeBuilder.put(key, date);
                        break;
                    // Array elements are read by position and must match the declared element
                    // type. An empty JavaScript array gives an empty Java array rather than being
                    // skipped.
                    case "string-array":
                        ReadableArray stringArray = value.getArray("value");
                        String[] stringValues = new String[stringArray.size()];
                        for (int i = 0; i < stringArray.size(); i++) stringValues[i] = stringArray.getString(i);
                        attributeBuilder.put(key, stringValues);
                        break;
                    case "number-array":
                        ReadableArray numberArray = value.getArray("value");
                        // Elements are read as ints into a primitive array, in the same order as
                        // in the JavaScript array.
                        int[] numberValues = new int[numberArray.size()];
                        for (int i = 0; i < numberArray.size(); i++) numberValues[i] = numberArray.getInt(i);
                        attributeBuilder.put(key, numberValues);
                        break;
                }
            }
        }
        return attributeBuilder;
    }

    /**
     * A null list gives an empty array, so JavaScript always finds an array under messages.
     */
    private WritableArray mapInboxMessagesToArray(List<InboxMessage> messages) {
        WritableArray resultList = new WritableNativeArray();

        if (messages != null) {
            for (InboxMessage message : messages) {
                resultList.pushMap(mapInboxMessageToMap(message));
            }
        }

        return resultList;
    }

    /**
     * Converts one inbox message into the map JavaScript sees, and also builds the payload of the
     * create and update device events. Dates are formatted in UTC, so the offset part always
     * prints as Z. A null expiration date becomes a null entry rather than a missing one.
     */
    private WritableMap mapInboxMessageToMap(InboxMessage message) {
        WritableMap returnMap = new WritableNativeMap();

        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        String receivedDate = df.format(message.getReceivedDate());

        Date expirationDate = message.getExpirationDate();
        String expirationDateString = expirationDate != null ? df.format(expirationDate) : null;

        String messageType = message.getType();

        // SDK type strings use hyphens and the JavaScript ones use underscores, and GEOFENCE gains
        // a _MESSAGE suffix. getAppInboxMessages maps in the opposite direction, so the two tables
        // have to change together. An unknown type is sent as null.
        switch (messageType) {
            case "PUSH-MESSAGE":
                messageType = "PUSH_MESSAGE";
                break;
            case "INAPP-MESSAGE":
                messageType = "INAPP_MESSAGE";
                break;
            case "ACTION-BASED-MESSAGE":
                messageType = "ACTION_BASED_MESSAGE";
                break;
            case "GEOFENCE":
                messageType = "GEOFENCE_MESSAGE";
                break;
            default:
                messageType = null;
                break;
        }

        returnMap.putString("type", messageType);
        returnMap.putString("receivedDate", receivedDate);
        returnMap.putString("expirationDate", expirationDateString);
        returnMap.putString("customerId", message.getCustomerId());
        returnMap.putString("status", message.getStatus());
        // Ids travel as strings and are parsed back with Long.parseLong by read and delete, so a
        // 64-bit id keeps every digit, which a JavaScript number guarantees only up to 2^53.
        returnMap.putString("id", String.valueOf(message.getId()));

        return returnMap;
    }

    /**
     * The required keys id, name, quantity, price and currency are read with no presence check, so
     * a missing one fails the event before anything is collected. The optional description, brand,
     * variant and category are set only when present and not null, which leaves the builder's
     * defaults otherwise.
     */
    private Product buildProduct(ReadableMap productMap) throws NullPointerException {
        Product.Builder builder = Product.Builder.newInstance(
                productMap.getString("id"),
                productMap.getString("name"),
                productMap.getInt("quantity"),
                new BigDecimal(productMap.getDouble("price")),
                productMap.getString("currency")
        );

        if (productMap.hasKey("description") && !productMap.isNull("description"))
            builder.setProductDescription(productMap.getString("description"));

        if (productMap.hasKey("brand") && !productMap.isNull("brand"))
            builder.setBrand(productMap.getString("brand"));

        if (productMap.hasKey("variant") && !productMap.isNull("variant"))
            builder.setVariant(productMap.getString("variant"));

        if (productMap.hasKey("category") && !productMap.isNull("category"))
            builder.setCategory(productMap.getString("category"));

        return builder.build();
    }

    /**
     * Both keys are read directly. The result is attached to a gesture event as the screen on
     * which the gesture happened.
     */
    private ScreenTrackingAttributes getScreenTrackingAttributesFromMap(ReadableMap screenMap) {
        String viewClass = screenMap.getString("viewClass");
        String viewLabel = screenMap.getString("viewLabel");
        return new ScreenTrackingAttributes(viewClass, viewLabel);
    }

    /**
     * Bounds of the touched component, read as ints and passed through in left, top, right, bottom
     * order.
     */
    private Coordinates getCoordinatesFromMap(ReadableMap coordinatesMap) {
        int left = coordinatesMap.getInt("left");
        int top = coordinatesMap.getInt("top");
        int right = coordinatesMap.getInt("right");
        int bottom = coordinatesMap.getInt("bottom");
        return new Coordinates(left, top, right, bottom);
    }

    /**
     * A single point read as int x and y, used for taps, presses and both ends of a swipe.
     */
    private TouchPoint getTouchPointFromMap(ReadableMap touchPointMap) {
        int x = touchPointMap.getInt("x");
        int y = touchPointMap.getInt("y");
        return new TouchPoint(x, y);
    }

    /**
     * The gesture collectors share one pattern: an optional screen map, an optional coordinates
     * map, plain string fields, then one auto-capture call. An absent screen or coordinates map
     * leaves that part unset instead of failing. The annotation silences lint's restricted-API
     * check for these calls.
     */
    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectButtonClickEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        // Runs the SDK work on the main thread. The bridge method returns at once, and the outcome
        // reaches JavaScript only through the callback.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String label = withAttributes.getString("label");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    ButtonClickAttributes buttonClickAttributes = new ButtonClickAttributes();
                    if (screenAttributes != null) {
                        buttonClickAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    buttonClickAttributes.setLabel(label);
                    buttonClickAttributes.setAccessibilityLabel(accessibilityLabel);
                    buttonClickAttributes.setComponentId(componentId);
                    buttonClickAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        buttonClickAttributes.setCoordinates(coordinates);
                    }

                    // Success is reported only after the auto-capture call returns without
                    // throwing; any exception above also skips collection.
                    appConnectInstance.getAutoCaptureClient().collectButtonClickEvent(buttonClickAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectDoubleTapEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadableMap touchPointMap = withAttributes.getMap("touchPoint");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    DoubleTapAttributes doubleTapAttributes = new DoubleTapAttributes();
                    if (screenAttributes != null) {
                        doubleTapAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    // touchPoint is optional. When it is present, the tap's x and y are recorded
                    // alongside the component fields.
                    if (touchPointMap != null) {
                        TouchPoint touchPoint = getTouchPointFromMap(touchPointMap);
                        doubleTapAttributes.setTouchPoint(touchPoint);
                    }
                    doubleTapAttributes.setAccessibilityLabel(accessibilityLabel);
                    doubleTapAttributes.setComponentId(componentId);
                    doubleTapAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        doubleTapAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectDoubleTapEvent(doubleTapAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectLongPressEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadableMap touchPointMap = withAttributes.getMap("touchPoint");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    LongPressAttributes longPressAttributes = new LongPressAttributes();
                    if (screenAttributes != null) {
                        longPressAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    if (touchPointMap != null) {
                        TouchPoint touchPoint = getTouchPointFromMap(touchPointMap);
                        longPressAttributes.setTouchPoint(touchPoint);
                    }
                    longPressAttributes.setAccessibilityLabel(accessibilityLabel);
                    longPressAttributes.setComponentId(componentId);
                    longPressAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        longPressAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectLongPressEvent(longPressAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectSwipeEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadableMap swipePointsMap = withAttributes.getMap("swipePoints");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    SwipeAttributes swipeAttributes = new SwipeAttributes();
                    if (screenAttributes != null) {
                        swipeAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    if (swipePointsMap != null) {
                        ReadableMap startPointMap = swipePointsMap.getMap("swipeStart");
                        ReadableMap endPointMap = swipePointsMap.getMap("swipeEnd");

                        // Swipe points are set only when both the start and the end are present. A
                        // single end on its own is dropped, and the event still goes out.
                        if (startPointMap != null && endPointMap != null) {
                            TouchPoint swipeStart = getTouchPointFromMap(startPointMap);
                            TouchPoint swipeEnd = getTouchPointFromMap(endPointMap);
                            swipeAttributes.setSwipePoints(swipeStart, swipeEnd);
                        }
                    }
                    swipeAttributes.setAccessibilityLabel(accessibilityLabel);
                    swipeAttributes.setComponentId(componentId);
                    swipeAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        swipeAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectSwipeEvent(swipeAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectToggleChangeEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String label = withAttributes.getString("label");
                    // isChecked is read with no presence check, unlike the optional maps, so it
                    // has to be supplied for the event to be collected.
                    boolean isChecked = withAttributes.getBoolean("isChecked");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    ToggleChangeAttributes toggleChangeAttributes = new ToggleChangeAttributes();
                    if (screenAttributes != null) {
                        toggleChangeAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    toggleChangeAttributes.setLabel(label);
                    toggleChangeAttributes.setIsChecked(isChecked);
                    toggleChangeAttributes.setAccessibilityLabel(accessibilityLabel);
                    toggleChangeAttributes.setComponentId(componentId);
                    toggleChangeAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        toggleChangeAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectToggleChangeEvent(toggleChangeAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectTextChangeEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String placeholder = withAttributes.getString("placeholder");
                    String textValue = withAttributes.getString("textValue");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    TextChangeAttributes textChangeAttributes = new TextChangeAttributes();
                    if (screenAttributes != null) {
                        textChangeAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    textChangeAttributes.setPlaceholder(placeholder);
                    textChangeAttributes.setTextValue(textValue);
                    textChangeAttributes.setAccessibilityLabel(accessibilityLabel);
                    textChangeAttributes.setComponentId(componentId);
                    textChangeAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        textChangeAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectTextChangeEvent(textChangeAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    @SuppressLint("RestrictedApi")
    public void collectTouchEvent(final ReadableMap withAttributes, final ReadableMap screenAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadableMap touchPointMap = withAttributes.getMap("touchPoint");
                    String accessibilityLabel = withAttributes.getString("accessibilityLabel");
                    String componentId = withAttributes.getString("componentId");
                    String className = withAttributes.getString("className");
                    ReadableMap coordinatesMap = withAttributes.getMap("coordinates");

                    TouchAttributes touchAttributes = new TouchAttributes();
                    if (screenAttributes != null) {
                        touchAttributes.setScreenTrackingAttributes(getScreenTrackingAttributesFromMap(screenAttributes));
                    }
                    if (touchPointMap != null) {
                        TouchPoint touchPoint = getTouchPointFromMap(touchPointMap);
                        touchAttributes.setTouchPoint(touchPoint);
                    }
                    touchAttributes.setAccessibilityLabel(accessibilityLabel);
                    touchAttributes.setComponentId(componentId);
                    touchAttributes.setClassName(className);

                    if (coordinatesMap != null) {
                        Coordinates coordinates = getCoordinatesFromMap(coordinatesMap);
                        touchAttributes.setCoordinates(coordinates);
                    }

                    appConnectInstance.getAutoCaptureClient().collectTouchEvent(touchAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void addToCart(final ReadableMap product, final double unitPrice, final double totalPrice, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Product productObj = buildProduct(product);
                    CartAttributes attributes = new CartAttributes(productObj);
                    attributes.putValue(new BigDecimal(unitPrice));
                    attributes.putTotalCartValue(new BigDecimal(totalPrice));
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectAddToCartEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void addToWishList(final ReadableMap product, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Product productObj = buildProduct(product);
                    WishListAttributes attributes = new WishListAttributes(productObj);
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectAddToWishListEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void clearCart(final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClearCartAttributes attributes = new ClearCartAttributes();
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectClearCartEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void clearSuperAttribute(final String key, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.clearSuperAttribute(key);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void clearUser(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.clearCustomer();

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void collectEvent(final String eventName, final ReadableMap attributesMap, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Attributes attributes = new Attributes();
                    if (attributesMap != null) {
                        for (Iterator<Map.Entry<String, Object>> it = attributesMap.getEntryIterator(); it.hasNext(); ) {
                            Map.Entry<String, Object> entry = it.next();
                            String key = entry.getKey();

                            ReadableMap value = (ReadableMap) entry.getValue();
                            String type = value.getString("type");

                            switch (type) {
                                case "string":
                                    attributes.put(key, value.getString("value"));
                                    break;
                                case "boolean":
                                    attributes.put(key, value.getBoolean("value"));
                                    break;
                                case "number":
                                    attributes.put(key, value.getInt("value"));
                                    break;
                                case "date":
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                                    Date date = df.parse(value.getString("value"));
                                    attributes.put(key, date);
                                    break;
                                case "amount":
                                    String currency = null;
                                    if (value.hasKey("currency")) currency = value.getString("currency");

                                    attributes.put(key, new BigDecimal(value.getDouble("value")));
                                    if (currency != null) {
                                        attributes.put("currency", currency);
                                    }
                                    break;

                            }
                        }
                    }
                    appConnectInstance.collectEvent(eventName, attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void collectHttpCall(final ReadableMap withAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = withAttributes.getString("url");
                    String method = withAttributes.getString("method");
                    int statusCode = withAttributes.getInt("statusCode");
                    long duration = Long.parseLong(withAttributes.getString("duration"));
                    boolean success = withAttributes.getBoolean("success");

                    HttpCallAttributes httpCallAttributes = new HttpCallAttributes(url, method, statusCode, duration, success);
                    if (withAttributes.hasKey("requestPayloadSize") && !withAttributes.isNull("requestPayloadSize"))
                        httpCallAttributes.setRequestPayloadSize(Long.parseLong(withAttributes.getString("requestPayloadSize")));

                    if (withAttributes.hasKey("responsePayloadSize") && !withAttributes.isNull("responsePayloadSize"))
                        httpCallAttributes.setResponsePayloadSize(Long.parseLong(withAttributes.getString("responsePayloadSize")));

                    if (withAttributes.hasKey("errorType") && !withAttributes.isNull("errorType"))
                        httpCallAttributes.setErrorType(withAttributes.getString("errorType"));

                    if (withAttributes.hasKey("errorCode") && !withAttributes.isNull("errorCode"))
                        httpCallAttributes.setErrorCode(withAttributes.getString("errorCode"));

                    if (withAttributes.hasKey("errorMessage") && !withAttributes.isNull("errorMessage"))
                        httpCallAttributes.setErrorMessage(withAttributes.getString("errorMessage"));

                    appConnectInstance.getAPMClient().collectHttpCallEvent(httpCallAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void collectNetworkError(final ReadableMap withAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = withAttributes.getString("url");
                    String method = withAttributes.getString("method");
                    long duration = Long.parseLong(withAttributes.getString("duration"));
                    String type = withAttributes.getString("type");
                    String exception = withAttributes.getString("exception");

                    NetworkErrorAttributes networkErrorAttributes = new NetworkErrorAttributes(url, method, duration, type, exception);
                    if (withAttributes.hasKey("message") && !withAttributes.isNull("message"))
                        networkErrorAttributes.setMessage(withAttributes.getString("message"));

                    appConnectInstance.getAPMClient().collectNetworkErrorEvent(networkErrorAttributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void deeplinkHandlerRegistered(final Callback callback) {
        this.hasDeeplinkEventListener = true;
        this.sendDeeplinkEvent();
        handleSuccess(callback);
    }

    @ReactMethod
    public void deeplinkLaunched(final String link, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri url = Uri.parse(link);
                    DeeplinkLaunchedAttributes attributes = new DeeplinkLaunchedAttributes(url);

                    appConnectInstance.collectDeeplinkLaunchedEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void deleteAppInboxMessage(final String messageId, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            private void onDeleteResult(Callback callback, Boolean result) {
                handleSuccess(callback);
            }

            @Override
            public void run() {
                try {
                    appConnectInstance.getInboxClient().deleteMessage(Long.parseLong(messageId), result -> onDeleteResult(callback, result));
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void disableAPMEvents(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().getAPMConfig().setEnabled(false);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void disableEventCollecting(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().setEventCollectingDisabled(true);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void disableGeofence(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConnectGeofencing geofenceClient = appConnectInstance.getGeofenceClient();

                    if (geofenceClient.isEnabled()) {
                        geofenceClient.disableGeoFencing();
                    }

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void disableInAppMessaging(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().getInAppMessagingConfig().setEnabled(false);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void enableAPMEvents(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().getAPMConfig().setEnabled(true);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void enableEventCollecting(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().setEventCollectingDisabled(false);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void enableGeofence(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConnectGeofencing geofenceClient = appConnectInstance.getGeofenceClient();

                    if (!geofenceClient.isEnabled()) {
                        geofenceClient.enableGeoFencing();
                    }

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }

            }
        });

    }

    @ReactMethod
    public void enableInAppMessaging(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().getInAppMessagingConfig().setEnabled(true);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }

        });

    }

    @ReactMethod
    public void getAppInboxMessages(final ReadableMap queryMap, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            private void onMessagesLoaded(final Callback callback, final List<InboxMessage> messageList) {
                final WritableMap resultData = new WritableNativeMap();
                resultData.putArray("messages", mapInboxMessagesToArray(messageList));
                handleSuccess(callback, resultData);
            }

            @Override
            public void run() {
                try {
                    com.valranix.appconnect.sdk.util.Callback<List<InboxMessage>> messagesCallback = messageList -> onMessagesLoaded(callback,messageList);

                    if(queryMap != null) {
                        InboxQuery.Builder queryBuilder = new InboxQuery.Builder();
                        // from and to must use the same millisecond ISO format as event dates. A
                        // string that does not match throws ParseException before any query is
                        // sent.
                        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");

                        String typeString = queryMap.getString("type");
                        String statusString = queryMap.getString("status");
                        String fromString = queryMap.getString("from");
                        String toString = queryMap.getString("to");

                        if(typeString != null) {
                            // Reverse of the table in mapInboxMessageToMap. An unknown type string
                            // adds no type filter instead of failing.
                            switch (typeString) {
                                case "PUSH_MESSAGE":
                                    queryBuilder.type("PUSH-MESSAGE");
                                    break;
                                case "INAPP_MESSAGE":
                                    queryBuilder.type("INAPP-MESSAGE");
                                    break;
                                case "ACTION_BASED_MESSAGE":
                                    queryBuilder.type("ACTION-BASED-MESSAGE");
                                    break;
                                case "GEOFENCE_MESSAGE":
                                    queryBuilder.type("GEOFENCE");
                                    break;
                            }
                        }

                        if(statusString != null) {
                            // Status is passed through unchanged, with no mapping table, unlike
                            // type.
                            queryBuilder.status(statusString);
                        }

                        if(fromString != null) {
                            queryBuilder.from(df.parse(fromString));
                        }

                        if(toString != null) {
                            queryBuilder.to(df.parse(toString));
                        }

                        // Checked with hasKey so that an absent flag leaves the builder's default
                        // in place rather than forcing false.
                        if(queryMap.hasKey("anonymous")) {
                            queryBuilder.anonymous(queryMap.getBoolean("anonymous"));
                        }

                        appConnectInstance.getInboxClient().getMessages(queryBuilder.build(), messagesCallback);
                    } else {
                        appConnectInstance.getInboxClient().getMessages(messagesCallback);
                    }
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void getDeviceId(final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String deviceId = appConnectInstance.getCoreClient().getDeviceManager().getDevice().getDeviceId();
                    final WritableMap resultData = new WritableNativeMap();
                    resultData.putString("deviceId", deviceId);
                    handleSuccess(callback, resultData);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void purchase(final ReadableArray products, ReadableMap details, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    double value = details.getDouble("value");
                    String currency = details.getString("currency");
                    boolean success = details.getBoolean("success");

                    PurchaseAttributes attributes = new PurchaseAttributes(currency, new BigDecimal(value), success);

                    if (products != null) {
                        final List<Product> productList = new ArrayList<>();

                        for (int i = 0; i < products.size(); i++) {
                            productList.add(buildProduct(products.getMap(i)));
                        }
                        attributes.putProductList(productList);
                    }

                    if (details.hasKey("quantity") && !details.isNull("quantity"))
                        attributes.putQuantity(details.getInt("quantity"));

                    if (details.hasKey("tax") && !details.isNull("tax"))
                        attributes.putTax(new BigDecimal(details.getDouble("tax")));

                    if (details.hasKey("ship") && !details.isNull("ship"))
                        attributes.putShip(new BigDecimal(details.getDouble("ship")));

                    if (details.hasKey("discount") && !details.isNull("discount"))
                        attributes.putDiscount(new BigDecimal(details.getDouble("discount")));

                    if (details.hasKey("coupon") && !details.isNull("coupon"))
                        attributes.putCoupon(details.getString("coupon"));

                    if (details.hasKey("trxId") && !details.isNull("trxId"))
                        attributes.putTransactionId(details.getString("trxId"));

                    if (details.hasKey("paymentMethod") && !details.isNull("paymentMethod"))
                        attributes.putPaymentMethod(details.getString("paymentMethod"));

                    if (details.hasKey("errorCode") && !details.isNull("errorCode"))
                        attributes.putErrorCode(details.getString("errorCode"));

                    if (details.hasKey("errorMessage") && !details.isNull("errorMessage"))
                        attributes.putErrorMessage(details.getString("errorMessage"));

                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectPurchaseEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void readAppInboxMessage(final String messageId, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            private void onMessageRead(final Callback callback, InboxMessage inboxMessage) {
                handleSuccess(callback);
            }

            @Override
            public void run() {
                try {
                    appConnectInstance.getInboxClient().readMessage(Long.parseLong(messageId), message ->  onMessageRead(callback, message));
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }

        });
    }

    @ReactMethod
    public void removeFromCart(final ReadableMap product, final double unitPrice, final double totalPrice, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Product productObj = buildProduct(product);
                    CartAttributes attributes = new CartAttributes(productObj);
                    attributes.putValue(new BigDecimal(unitPrice));
                    attributes.putTotalCartValue(new BigDecimal(totalPrice));
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectRemoveFromCartEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void removeFromWishList(final ReadableMap product, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Product productObj = buildProduct(product);
                    WishListAttributes attributes = new WishListAttributes(productObj);
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectRemoveFromWishListEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void search(final String searchTerm, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchAttributes attributes = new SearchAttributes(searchTerm);
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectSearchEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void setSessionDropDuration(final int sessionDurationSeconds, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getConfig().setSessionDropDuration(sessionDurationSeconds * SECONDS_TO_MILLISECONDS_CONVERSION_FACTOR);
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void setSuperAttribute(final ReadableMap attribute, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = attribute.getString("key");
                    String type = attribute.getString("type");

                    switch (type) {
                        case "string":
                            appConnectInstance.setSuperAttribute(key, attribute.getString("value"));
                            break;
                        case "boolean":
                            appConnectInstance.setSuperAttribute(key, attribute.getBoolean("value"));
                            break;
                        case "number":
                            appConnectInstance.setSuperAttribute(key, attribute.getInt("value"));
                            break;
                        case "float":
                            appConnectInstance.setSuperAttribute(key, attribute.getDouble("value"));
                            break;
                        case "date":
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                            Date date = df.parse(attribute.getString("value"));
                            appConnectInstance.setSuperAttribute(key, date);
                            break;
                    }

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void setUser(final ReadableMap user, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String customerId = user.getString("customerId");
                    CustomerAttributes attributes = new CustomerAttributes();

                    if (user.hasKey("email") && !user.isNull("email")) {
                        attributes.setEmail(user.getString("email"));
                    }

                    if (user.hasKey("phoneNumber") && !user.isNull("phoneNumber")) {
                        attributes.setPhoneNumber(user.getString("phoneNumber"));
                    }

                    if (user.hasKey("nationalId") && !user.isNull("nationalId")) {
                        attributes.setNationalId(user.getString("nationalId"));
                    }

                    if (user.hasKey("firstName") && !user.isNull("firstName")) {
                        attributes.setFirstName(user.getString("firstName"));
                    }

                    if (user.hasKey("lastName") && !user.isNull("lastName")) {
                        attributes.setLastName(user.getString("lastName"));
                    }

                    if (user.hasKey("gender") && !user.isNull("gender")) {
                        attributes.setGender(user.getString("gender"));
                    }

                    if (user.hasKey("dateOfBirth") && !user.isNull("dateOfBirth")) {
                        // dateOfBirth is a plain yyyy-MM-dd string with no time, parsed as
                        // midnight in the device's default time zone. A longer ISO string still
                        // parses, because DateFormat.parse ignores trailing text.
                        attributes.setDateOfBirth(new SimpleDateFormat("yyyy-MM-dd").parse(user.getString("dateOfBirth")));
                    }

                    // Custom attributes use the same typed format and types as
                    // addCustomAttributesToCommerceEvent, written onto the customer attributes.
                    if (customAttributes != null) {
                        for (Iterator<Map.Entry<String, Object>> it = customAttributes.getEntryIterator(); it.hasNext(); ) {
                            Map.Entry<String, Object> entry = it.next();
                            String key = entry.getKey();

                            ReadableMap value = (ReadableMap) entry.getValue();
                            String type = value.getString("type");

                            switch (type) {
                                case "string":
                                    attributes.put(key, value.getString("value"));
                                    break;
                                case "boolean":
                                    attributes.put(key, value.getBoolean("value"));
                                    break;
                                case "number":
                                    attributes.put(key, value.getInt("value"));
                                    break;
                                case "date":
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                                    Date date = df.parse(value.getString("value"));
                                    attributes.put(key, date);
                                    break;
                                case "amount":
                                    String currency = null;
                                    if (value.hasKey("currency")) currency = value.getString("currency");

                                    attributes.put(key, new BigDecimal(value.getDouble("value")));
                                    if (currency != null) {
                                        attributes.put("currency", currency);
                                    }
                                    break;

                            }
                        }
                    }

                    appConnectInstance.setCustomer(customerId, attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void startCheckout(final double value, final String currency, final int quantity, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StartCheckoutAttributes attributes = new StartCheckoutAttributes(new BigDecimal(value), currency);
                    attributes.putQuantity(quantity);
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectStartCheckoutEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void subscribeToCreateMessages(final Callback callback) {
        final ReactApplicationContext appContext = this.reactContext;

        UiThreadUtil.runOnUiThread(new Runnable() {

            private void emitCreateMessage(final ReactApplicationContext appContext, final InboxMessage message) {
                appContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(CREATE_MESSAGE_EVENT_NAME, mapInboxMessageToMap(message));
            }

            @Override
            public void run() {
                try {
                    appConnectInstance.getInboxClient().subscribeToCreateMessages(message -> emitCreateMessage(appContext, message));
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });

    }

    @ReactMethod
    public void subscribeToUpdateMessages(final Callback callback) {
        final ReactApplicationContext appContext = this.reactContext;

        UiThreadUtil.runOnUiThread(new Runnable() {

            private void emitUpdateMessage(final ReactApplicationContext appContext, final InboxMessage message) {
                appContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(UPDATE_MESSAGE_EVENT_NAME, mapInboxMessageToMap(message));
            }

            @Override
            public void run() {
                try {
                    appConnectInstance.getInboxClient().subscribeToUpdateMessages(message -> emitUpdateMessage(appContext, message));
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });

    }

    @ReactMethod
    public void subscribeToDeleteMessages(final Callback callback) {
        final ReactApplicationContext appContext = this.reactContext;

        UiThreadUtil.runOnUiThread(new Runnable() {

            private void emitDeleteMessage(final ReactApplicationContext appContext, final Long messageId) {
                appContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(DELETE_MESSAGE_EVENT_NAME, String.valueOf(messageId));
            }

            @Override
            public void run() {
                try {
                    appConnectInstance.getInboxClient().subscribeToDeleteMessages(messageId -> emitDeleteMessage(appContext, messageId));
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });

    }

    @ReactMethod
    public void updateLanguage(final String languageIdentifier, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.updateLanguage(new Locale(languageIdentifier));
                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void updateUser(final ReadableMap user, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomerAttributes attributes = new CustomerAttributes();

                    for (Iterator<Map.Entry<String, Object>> it = user.getEntryIterator(); it.hasNext(); ) {
                        Map.Entry<String, Object> entry = it.next();
                        String key = entry.getKey();

                        ReadableMap value = (ReadableMap) entry.getValue();
                        String type = value.getString("type");

                        switch (type) {
                            case "string":
                                attributes.put(key, value.getString("value"));
                                break;
                            case "boolean":
                                attributes.put(key, value.getBoolean("value"));
                                break;
                            case "number":
                                attributes.put(key, value.getInt("value"));
                                break;
                            case "date":
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                                Date date = df.parse(value.getString("value"));
                                attributes.put(key, date);
                                break;
                            case "amount":
                                String currency = null;
                                if (value.hasKey("currency")) currency = value.getString("currency");

                                attributes.put(key, new BigDecimal(value.getDouble("value")));
                                if (currency != null) {
                                    attributes.put("currency", currency);
                                }
                                break;

                        }
                    }

                    appConnectInstance.updateCustomer(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewCategory(final String category, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewCategoryAttributes attributes = new ViewCategoryAttributes(category);
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectViewCategoryEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewProduct(final ReadableMap product, final ReadableMap customAttributes, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewProductAttributes attributes = new ViewProductAttributes(buildProduct(product));
                    addCustomAttributesToCommerceEvent(attributes, customAttributes);

                    appConnectInstance.collectViewProductEvent(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });

    }

    @ReactMethod
    public void viewStarted(final String screenName, final Callback callback) {
        final ReactApplicationContext appContext = this.reactContext;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getScreenTracker().viewStarted(appContext.getCurrentActivity(), screenName);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewStartedWithViewClass(final String screenName, final String viewLabel, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ScreenTrackingAttributes attributes = new ScreenTrackingAttributes(screenName, viewLabel);
                    appConnectInstance.getScreenTracker().viewStarted(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewStartedWithExtras(final String screenName, final String viewClass, final ReadableMap attributesMap, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AttributeBuilder attributeBuilder = getViewTrackingAttributes(viewClass, screenName, attributesMap);
                    if (viewClass != null) {
                        appConnectInstance.getScreenTracker().viewStarted((ScreenTrackingAttributes) attributeBuilder);
                    } else {
                        appConnectInstance.getScreenTracker().viewStarted(reactContext.getCurrentActivity(), screenName, (ScreenTrackingExtraAttributes) attributeBuilder);
                    }

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewStopped(final String screenName, final Callback callback) {
        final ReactApplicationContext appContext = this.reactContext;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    appConnectInstance.getScreenTracker().viewStopped(appContext.getCurrentActivity(), screenName);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });

    }

    @ReactMethod
    public void viewStoppedWithViewClass(final String screenName, final String viewLabel, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ScreenTrackingAttributes attributes = new ScreenTrackingAttributes(screenName, viewLabel);
                    appConnectInstance.getScreenTracker().viewStopped(attributes);

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @ReactMethod
    public void viewStoppedWithExtras(final String screenName, final String viewClass, final ReadableMap attributesMap, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AttributeBuilder attributeBuilder = getViewTrackingAttributes(viewClass, screenName, attributesMap);
                    if (viewClass != null) {
                        appConnectInstance.getScreenTracker().viewStopped((ScreenTrackingAttributes) attributeBuilder);
                    } else {
                        appConnectInstance.getScreenTracker().viewStopped(reactContext.getCurrentActivity(), screenName, (ScreenTrackingExtraAttributes) attributeBuilder);
                    }

                    handleSuccess(callback);
                } catch (Exception ex) {
                    handleException(ex, callback);
                }
            }
        });
    }

    @Override
    public void onHostResume() {
        this.sendDeeplinkEvent();
    }

    @Override
    public void onHostPause() {
        // no-op
    }

    @Override
    public void onHostDestroy() {
        // no-op
    }
}
