/*
 * A stand-in for Firebase's FirebaseApp, written for this app: it only keeps the application
 * context, handed over by the stand-in FirebaseInitProvider when the process starts, for the other
 * Firebase stand-ins that need resources (FirebaseRemoteConfig's defaults).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * @throws IllegalStateException before FirebaseInitProvider has been created
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: com.google.firebase.provider.FirebaseInitProvider (declared in the manifest) has not been created");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
