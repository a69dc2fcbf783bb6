/*
 * Full-screen activity that renders an in-app message's localized custom content in a web view and
 * serves as the host for that content's actions. Callers build the launch intent with newIntent,
 * which carries the parcelable message, the trigger event name and the SDK instance id. onCreate
 * finds the instance in the registry, picks the content for the device language, loads it and
 * connects the bridge. It reports success or failure to the messaging manager, and sends the read
 * broadcast only on first creation. The host methods let bridge actions open URIs, reach the
 * clipboard and close the screen.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the stored custom content of an in-app message on the full screen. The content's layout
 * closes the activity and carries out its actions through the JavaScript bridge.
 */
public final class InAppMessageCustomActivity extends Activity implements InAppMessageHost {

    /**
     * Intent extra keys; newIntent writes them and onCreate reads them, so both sides must use the
     * same names.
     */
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_TRIGGER_EVENT = "triggerEvent";
    private static final String EXTRA_INSTANCE_ID = "instanceId";

    /**
     * @param instanceId   the id of the SDK instance that shows the message
     * @param triggerEvent the name of the event that triggered the message
     */
    @NonNull
    static Intent newIntent(@NonNull final String instanceId, @NonNull final Context context,
            @NonNull final InAppMessage message, @Nullable final String triggerEvent) {
        return new Intent(context, InAppMessageCustomActivity.class)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_TRIGGER_EVENT, triggerEvent)
                .putExtra(EXTRA_INSTANCE_ID, instanceId);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final InAppMessage message = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        final String instanceId = getIntent().getStringExtra(EXTRA_INSTANCE_ID);
        // A missing instance id skips the registry lookup and leaves appConnect null.
        final AppConnect appConnect = instanceId == null
                ? null
                : AppConnectInstanceRegistry.getRegistry().get(instanceId);
        // Without a message or an instance there is nothing to show and no manager to report to,
        // so the activity closes without any display callback.
        if (message == null || appConnect == null) {
            finish();
            return;
        }

        // The cast requires the instance's in-app messaging to be the InAppMessagingManager
        // implementation, whose device manager, components and broadcaster are used below.
        final InAppMessagingManager manager = (InAppMessagingManager) appConnect.getInAppMessaging();
        final String messageId = message.getInappMessageId();
        final InAppMessageCustomContent content =
                InAppContentResolver.resolveCustomContent(message, manager.deviceManager.getLanguage());
        // Missing content for the device language counts as a failed display, and the manager is
        // told before the activity finishes.
        if (content == null) {
            appConnect.getLogger().error("Localized custom content not found. skipping to display inapp");
            manager.onMessageDisplayFailed(messageId);
            finish();
            return;
        }

        // The layout must be set before findViewById looks up the web view in the next steps.
        setContentView(R.layout.in_app_custom);

        final DefaultInAppDependencies dependencies = manager.components;
        final InAppWebView webView =
                dependencies.newInAppWebView(findViewById(R.id.in_app_custom_web_view));
        webView.loadCustomContent(content);
        // The activity itself is passed as the host, together with the message and the
        // broadcaster.
        webView.setupBridge(this, message, manager.broadcaster);

        // A recreated activity shows the same display again, so it is tracked only once.
        if (savedInstanceState == null) {
            // The conversion rules array is wrapped as a list, and a missing array stays null
            // rather than becoming an empty list.
            final List conversionRules = message.getConversionRules() != null
                    ? Arrays.asList(message.getConversionRules())
                    : null;
            manager.broadcaster.notifyMessageRead(content, message.getInboxConfig(), messageId,
                    getIntent().getStringExtra(EXTRA_TRIGGER_EVENT), conversionRules);
            // Success is reported only along with the read notification, so a recreated activity
            // reports neither a second time.
            manager.onMessageDisplaySuccess(messageId);
        }
    }

    @Override
    public void openActionUri(@NonNull final String uri) {
        // The string is parsed as given, and the system chooses the app that views the URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Nullable
    @Override
    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void close() {
        // finish must run on the UI thread while close may come from the bridge's thread, so it is
        // posted there; runOnUiThread runs it at once when already on the UI thread.
        runOnUiThread(this::finish);
    }
}
