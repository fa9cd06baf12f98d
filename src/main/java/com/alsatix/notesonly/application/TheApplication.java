/*
 * Holds app-wide objects. On start it builds the note database helper and copies the screen
 * density into Utils.densityDpi. The analytics tracker and a private preferences file are created
 * on first request and reused after that. from() casts a context's application context to this
 * class, so it throws ClassCastException unless the running Application is TheApplication.
 */
package com.alsatix.notesonly.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.alsatix.notesonlypro.utils.Utils;

public class TheApplication extends Application {
	public DatabaseDataDealer noteDatabase;
	private Tracker tracker;
	private SharedPreferences preferences;
	@Override
	public void onCreate() {
		super.onCreate();
		noteDatabase = new DatabaseDataDealer(this);
		Utils.densityDpi = getResources().getDisplayMetrics().densityDpi;
	}
	public static TheApplication from(Context context) {
		return (TheApplication)context.getApplicationContext();
	}
	public Tracker getTracker() {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_ANALYTICS_TRACKING_ID");
		return tracker;
	}
	/**
	 * The file name matches the one MainListFragment opens directly to read LAYOUT_MODE.
	 */
	public SharedPreferences getPreferences() {
		if (preferences == null)
			preferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
		return preferences;
	}
}
