/*
 * Starts an asynchronous Firebase instance ID lookup from a static, non-instantiable holder, so
 * callers need no setup or object before calling retrieveCurrentToken.
 */
package com.elrebex.canliradyoo.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class MyFirebaseInstanceIDService {
    private static final String TAG = "MyFirebaseInstanceID";

    /**
     * Private so the class is used only through its static method.
     */
    private MyFirebaseInstanceIDService() {
    }

    public static void retrieveCurrentToken() {
         // The lookup runs asynchronously and the call returns at once, before the listener fires.
         FirebaseInstanceId.getInstance().getInstanceId()
              .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                  @Override
                  public void onComplete(@NonNull Task<InstanceIdResult> task) {
                  }
              });
    }
}
