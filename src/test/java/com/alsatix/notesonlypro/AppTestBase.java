package com.alsatix.notesonlypro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatix.notesonly.AppConfig;
import com.alsatix.notesonly.LicensingHomeActivity;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.google.firebase.remoteconfig.RemoteConfigServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens as Android does and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TheApplication app;

    @Before
    public void resetAppState() {
        app = (TheApplication) RuntimeEnvironment.getApplication();
        // statics outlive a test in Robolectric's class loader
        CommonConstant.IS_FIRST_LAUNCH = false;
        CommonConstant.ACCESS_COUNT = 0;
        CommonConstant.SIGNED_IN = false;
        CommonConstant.LAST_BACKUP_TIME = 0;
        CommonConstant.LAST_BACKUP_ACCOUNT = "None";
        CommonConstant.LAST_RESTORE_TIME = 0;
        CommonConstant.LAST_RESTORE_ACCOUNT = "None";
        CommonConstant.BACKUP_NETWORK_STATE = CommonConstant.BACKUP_NETWORK_STATE_WIFI;
        AppConfig.licensed = false;
        RemoteConfigServer.clear();
    }

    protected SharedPreferences appPreferences() {
        return app.getSharedPreferences();
    }

    protected DatabaseDataDealer db() {
        return app.databaseDataDealer;
    }

    /** Like Android, an activity that finishes in onCreate is not started or resumed. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle();
        return controller;
    }

    /** Starts the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A later launch: the launcher, past the welcome screen, behind the licence check's dialog. */
    protected ActivityController<LicensingHomeActivity> launchHome() {
        appPreferences().edit().putBoolean(CommonConstant.FIRST_LAUNCH_KEY, false).commit();
        return launch(LicensingHomeActivity.class, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the work of other threads has come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** The texts of the visible text views below a view, in screen order. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
