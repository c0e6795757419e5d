/*
 * Wraps the shared Firebase Remote Config instance. initializeRemoteConfig sets the fetch throttle
 * and the in-app defaults from XML. Each fetch method chains three steps: fetch, then activate,
 * then read one typed parameter by its key string and pass it to the listener. Both callbacks in
 * that chain are bound to the given activity. After initializeRemoteConfig has run, a key absent
 * from the fetched values reads from the XML defaults.
 */
package com.elrebex.canliradyoo.util.remoteconfig;

import android.app.Activity;

import com.elrebex.canliradyoo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {
    private RemoteConfigHelper() {}

    public static void initializeRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The 3600-second minimum applies only to plain fetch calls; the fetch methods below pass
        // their own 60-second limit instead.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // 1 hour
            .build();

        firebaseRemoteConfig.setConfigSettingsAsync(settings);
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static void fetchLong(final Activity activity, final RemoteConfigParam remoteConfigParam,
            final OnRemoteConfigLongFetchedListener listener) {

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The library drops activity-bound callbacks once the activity stops, and a failed fetch
        // or activation skips the listener; in either case the caller gets no value, here and in
        // fetchBoolean alike.
        firebaseRemoteConfig.fetch(60).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                firebaseRemoteConfig.activate().addOnCompleteListener(activity, activateTask -> {
                    if (activateTask.isSuccessful()) {
                        final long value = firebaseRemoteConfig
                            .getLong(remoteConfigParam.toString());

                        listener.onLongValueFetched(value);
                    }
                });
            }
        });
    }

    public static void fetchBoolean(final Activity activity,
            final RemoteConfigParam remoteConfigParam,
            final OnRemoteConfigBooleanFetchedListener listener) {

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        firebaseRemoteConfig.fetch(60).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                firebaseRemoteConfig.activate().addOnCompleteListener(activity, activateTask -> {
                    if (activateTask.isSuccessful()) {
                        final boolean value = firebaseRemoteConfig
                            .getBoolean(remoteConfigParam.toString());

                        listener.onBooleanValueFetched(value);
                    }
                });
            }
        });
    }
}
