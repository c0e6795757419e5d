/*
 * A stand-in for Firebase Remote Config's FirebaseRemoteConfig, written for this app: there is no
 * Remote Config server, so fetch and activate complete at once with nothing new, and every value
 * comes from the in-app defaults (an XML resource of <defaultsMap><entry><key/><value/></entry>).
 * It does only what the app calls.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private int defaultsResourceId;
    private Map<String, String> defaults;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Takes the defaults from the XML resource. It is read on the first look-up, through the
     * application context that FirebaseApp holds.
     */
    public synchronized void setDefaults(int resourceId) {
        defaultsResourceId = resourceId;
        defaults = null;
    }

    private Map<String, String> getDefaults() {
        if (defaults == null) {
            Map<String, String> map = new HashMap<>();
            if (defaultsResourceId != 0) {
                readDefaults(defaultsResourceId, map);
            }
            defaults = map;
        }
        return defaults;
    }

    private void readDefaults(int resourceId, Map<String, String> map) {
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            map.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read the remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * Nothing was fetched, so nothing new is activated.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /**
     * 0 when the key has no default.
     */
    public synchronized long getLong(String key) {
        String value = getDefaults().get(key);
        return value != null ? Long.parseLong(value) : 0L;
    }

    /**
     * false when the key has no default.
     */
    public synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(getDefaults().get(key));
    }
}
