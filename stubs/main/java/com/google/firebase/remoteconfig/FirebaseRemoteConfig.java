/*
 * Stand-in for Firebase Remote Config, which no registry serves. It keeps the same rules: a value
 * comes from the activated values, else from the defaults, else false or 0; fetch takes the
 * values that RemoteConfigServer holds, and activateFetched makes them the active ones. Fetched
 * and active values are kept in the app's own storage, so they last to the next launch.
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE_VALUES = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private final SharedPreferences fetched;
    private final SharedPreferences active;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        fetched = context.getSharedPreferences("frc_fetched", Context.MODE_PRIVATE);
        active = context.getSharedPreferences("frc_activated", Context.MODE_PRIVATE);
    }

    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig(currentApplication());
    }

    // The real class gets the app from FirebaseApp, which needs the project's Firebase settings.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDefaults(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Task<Void> fetch() {
        SharedPreferences.Editor editor = fetched.edit().clear();
        for (Map.Entry<String, String> entry : RemoteConfigServer.fetch().entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        Map<String, ?> values = fetched.getAll();
        if (values.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = active.edit().clear();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            editor.putString(entry.getKey(), (String) entry.getValue());
        }
        editor.commit();
        fetched.edit().clear().commit();
        return true;
    }

    private String getValue(String key) {
        String value = active.getString(key, null);
        return value != null ? value : defaults.get(key);
    }

    public long getLong(String key) {
        String value = getValue(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        return value != null && TRUE_VALUES.matcher(value.trim()).matches();
    }
}
