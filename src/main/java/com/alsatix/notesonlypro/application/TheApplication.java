/*
 * Sets up app-wide state when the process starts: it initializes the Audience Network ad SDK,
 * opens the notes database through a DatabaseDataDealer, and records screen density in Utils.
 * Other components reach this single instance through get() to share the database helper, one
 * interstitial ad and a lazily opened preferences file.
 */
package com.alsatix.notesonlypro.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.alsatix.notesonlypro.base.SS;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.alsatix.notesonlypro.utils.Utils;

public class TheApplication extends Application {

  public DatabaseDataDealer databaseDataDealer;
  InterstitialAd interstitialAd;
  private SharedPreferences sharedPreferences;

  @Override
  public void onCreate() {
    super.onCreate();

    AudienceNetworkAds.initialize(this);

    // initialize the class responsible for dealing with database
    databaseDataDealer = new DatabaseDataDealer(this);

    Utils.densityDpi = getResources().getDisplayMetrics().densityDpi;
  }

  public void setInterstitialAd(InterstitialAd interstitialAd) {
    this.interstitialAd = interstitialAd;
  }

  public InterstitialAd getInterstitialAd(){
    return interstitialAd;
  }

  /**
   * Throws ClassCastException unless the application context is an instance of this class.
   */
  public static TheApplication get(Context context) {
    return (TheApplication) context.getApplicationContext();
  }

  /**
   * The private preferences file is opened only on the first call, and later calls return the
   * cached instance.
   */
  public SharedPreferences getSharedPreferences() {

    if (sharedPreferences == null) {
      sharedPreferences = getSharedPreferences(SS.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    return sharedPreferences;
  }
}
