/*
 * Builds the React Native host for the application (developer support off, autolinked packages,
 * entry module "index", new architecture off) and, at process start, loads native libraries,
 * starts analytics against the host's instance manager, then initializes the Dataroid SDK with a
 * language chosen from layout direction.
 */
package com.cytetix;

import android.app.Application;

import com.valranix.dataroid.reactnative.DataroidSdk;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

import locale.LocaleManager;
import setup.AnalyticsInitializer;

public class MainApplication extends Application implements ReactApplication {

  /**
   * One host per application process, returned by getReactNativeHost().
   */
  private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      List<ReactPackage> packages = new PackageList(this).getPackages();

      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected boolean isNewArchEnabled() {
      return false;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries are loaded before the next line asks the host for its React instance
    // manager.
    SoLoader.init(this, false);
    AnalyticsInitializer.initialize(this, getReactNativeHost().getReactInstanceManager());

    String language;
    // Any right-to-left locale maps to "ar"; every other locale falls back to "en".
    if (LocaleManager.getInstance().isRtl(this.getApplicationContext())) {
        language = "ar";
    }else{
        language = "en";
    }

    try {
      DataroidSdk.init(this, "YOUR_DATAROID_APP_KEY",
              "https://api.dataroid.com/", language);
    } catch (Exception e) {
    }
  }
}
