/*
 * A stand-in for Firebase's InstanceIdResult, written for this app. The app reads nothing from
 * it, so it carries nothing.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
}
