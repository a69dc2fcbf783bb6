package com.valranix.appconnect.sdk.iamessaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.network.models.AppConnectButton;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

import java.util.Arrays;
import java.util.List;

/**
 * Shows the native content of an in-app message as a dialog with up to three buttons. The
 * activity closes with the dialog.
 */
public final class InAppMessageActivity extends Activity implements InAppMessageHost {

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_TRIGGER_EVENT = "triggerEvent";
    private static final String EXTRA_INSTANCE_ID = "instanceId";

    private InAppMessage message;
    private String instanceId;
    private InAppMessageTracker tracker;
    private AlertDialog dialog;

    /**
     * @param triggerEvent the name of the event that triggered the message
     * @param instanceId   the id of the SDK instance that shows the message
     */
    @NonNull
    static Intent newIntent(@NonNull final Context context, @NonNull final InAppMessage message,
            @Nullable final String triggerEvent, @NonNull final String instanceId) {
        return new Intent(context, InAppMessageActivity.class)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_TRIGGER_EVENT, triggerEvent)
                .putExtra(EXTRA_INSTANCE_ID, instanceId);
    }

    /**
     * Tracks the click and carries out the button's action.
     */
    static void handleButtonClick(@NonNull final InAppMessageActivity activity,
            @NonNull final AppConnectButton button) {
        new InAppActionDispatcher(activity, activity.message, activity.tracker, activity.instanceId)
                .handleButtonClick(button);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        message = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        instanceId = getIntent().getStringExtra(EXTRA_INSTANCE_ID);
        final AppConnect appConnect = instanceId == null
                ? null
                : AppConnectInstanceRegistry.getRegistry().get(instanceId);
        if (message == null || appConnect == null) {
            finish();
            return;
        }

        final InAppMessagingManager manager = (InAppMessagingManager) appConnect.getInAppMessaging();
        final String messageId = message.getInappMessageId();
        final InAppMessageContent content =
                InAppContentResolver.resolveContent(message, manager.deviceManager.getLanguage());
        if (content == null) {
            appConnect.getLogger().error("Localized content not found. skipping to display in-app");
            manager.onMessageDisplayFailed(messageId);
            finish();
            return;
        }

        tracker = manager.broadcaster;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(content.getTitle())
                .setMessage(content.getBody())
                .setOnDismissListener(d -> finish());
        final AppConnectButton[] buttons = content.getButtons();
        if (buttons != null) {
            if (buttons.length > 0) {
                builder.setPositiveButton(buttons[0].getText(), new ButtonClickListener(this, buttons[0]));
            }
            if (buttons.length > 1) {
                builder.setNegativeButton(buttons[1].getText(), new ButtonClickListener(this, buttons[1]));
            }
            if (buttons.length > 2) {
                builder.setNeutralButton(buttons[2].getText(), new ButtonClickListener(this, buttons[2]));
            }
        }
        dialog = builder.show();

        // A recreated activity shows the same display again, so it is tracked only once.
        if (savedInstanceState == null) {
            final List conversionRules = message.getConversionRules() != null
                    ? Arrays.asList(message.getConversionRules())
                    : null;
            tracker.notifyMessageRead(content, message.getInboxConfig(), messageId,
                    getIntent().getStringExtra(EXTRA_TRIGGER_EVENT), conversionRules);
            manager.onMessageDisplaySuccess(messageId);
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void openActionUri(@NonNull final String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Nullable
    @Override
    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void close() {
        runOnUiThread(this::finish);
    }
}
