package com.valranix.appconnect.sdk.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * From API 31 the taps on a notification and on its buttons start this activity, which hands the
 * notification intent nested in its extras to {@link NotificationIntentHandler} and finishes at once.
 */
public final class NotificationTrampolineActivity extends Activity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent notificationIntent = getIntent().getParcelableExtra("46bbd30f5c51326ee12e51973350948b4bba5bd0");
        if (notificationIntent != null) {
            final NotificationIntentHandler handler =
                    NotificationIntentHandler.fromIntent(ApplicationContextProvider.getInstance(), notificationIntent);
            if (handler != null) {
                handler.handleIntent();
            }
        }

        finish();
    }
}
