package com.cytetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.valranix.dataroid.reactnative.DataroidSdk;

import locale.LocaleManager;
import setup.ReactNetworkInterceptor;
import startup.AppStartupInitializer;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    // This name is also handed to the delegate in createReactActivityDelegate().
    return "CytetixMobile";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    AppStartupInitializer.initialize(this);
    LocaleManager.getInstance().setLocale(this.getApplicationContext(), true);
    // Block screenshots and screen recording
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_SECURE,
      WindowManager.LayoutParams.FLAG_SECURE
    );

    // Force light mode to prevent automatic dark mode
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

    // Register the app's network interceptor
    OkHttpClientProvider.setOkHttpClientFactory(new ReactNetworkInterceptor());

    // super.onCreate runs last so the locale, secure flag, night mode and network interceptor are
    // already in place when React sets up the activity.
    super.onCreate(savedInstanceState);
  }

  // A deep link that reaches the already running activity is handed to the bridge module too.
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    DataroidSdk.onNewIntent(intent);
  }

}
