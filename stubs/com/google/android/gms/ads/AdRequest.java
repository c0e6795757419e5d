/*
 * A stand-in for the Google Mobile Ads SDK's AdRequest, written for this app. It does only what
 * the app calls: a request built by its Builder, carrying nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
