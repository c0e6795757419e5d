/*
 * A stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings, written for this app. It
 * does only what the app calls; with no Remote Config server there is nothing to fetch, so the
 * fetch interval changes nothing and is not kept.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long minimumFetchIntervalInSeconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
