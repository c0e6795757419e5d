/*
 * Shared base for player screens that control RadioService through local broadcasts. onCreate
 * reads the radio and its list index from the launching intent, can start the service at once, and
 * builds a receiver that sends each service action to an abstract hook. The receiver is registered
 * in onStart and removed in onStop, so hooks run only while the screen is visible. Commands reach
 * the service as a local broadcast when it is already running; otherwise the service is stopped
 * and restarted with an intent built from the current radio. Showing an interstitial stops the
 * running service, and afterwards the radio at currentRadioId is taken from the application's list
 * and streamed.
 */
package com.elrebex.canliradyoo.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.listener.OnPostInterstitialListener;
import com.elrebex.canliradyoo.util.InterstitialUtil;
import com.elrebex.canliradyoo.util.RadioService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.Serializable;
import java.util.List;

public abstract class BasePlayerActivity extends BaseActivity implements OnPostInterstitialListener {
    public final static String BUNDLE_STREAM_TITLE = "streamTitle";
    /**
     * The current station. It stays null when the launching intent carried no Radio, and then
     * getRadioServiceIntent returns null and initService does nothing.
     */
    public Radio radio;
    /**
     * Index into the application's global radio list. It is -1 when the extra is missing, which
     * startStreaming rejects as out of range.
     */
    protected int currentRadioId;
    protected BroadcastReceiver receiver;
    protected RewardedVideoAd rewardedVideoAd;
    protected LocalBroadcastManager localBroadcastManager;
    protected InterstitialUtil interstitialUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The instanceof check leaves radio untouched when the extra is absent or has another
            // type.
            Serializable serializableRadio = intent.getSerializableExtra("radio");
            if (serializableRadio instanceof Radio) {
                radio = (Radio) serializableRadio;
            }
            currentRadioId = intent.getIntExtra("radioId", -1);
        }

        // With a null action, initService always takes the stop-and-restart branch.
        if (playImmediately()) {
            initService(null);
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case RadioService.PLAY:
                            onPlay();
                            break;
                        case RadioService.PAUSE:
                            onRadioPause();
                            break;
                        case RadioService.CHANGE:
                            // A CHANGE broadcast replaces both the radio and its index, so a later
                            // onPostInterstitial streams the new index.
                            radio = (Radio) intent.getSerializableExtra("radio");
                            currentRadioId = intent.getIntExtra("radioId", -1);
                            onChange();
                            break;
                        case RadioService.CLOSE:
                            onClose();
                            break;
                        case RadioService.STREAMTITLE:
                            String streamTitle = intent.getStringExtra(BUNDLE_STREAM_TITLE);
                            onStreamTitle(streamTitle);
                            break;
                        case RadioService.ERROR:
                            onError();
                            break;
                        case RadioService.LOADINGSTATE:
                            onLoadingState();
                            break;
                    }
                }
            }
        };

        // Created last. This activity implements OnPostInterstitialListener and is handed to
        // InterstitialUtil, which ties the ad flow to onPostInterstitial and onInterstitialShow
        // below.
        interstitialUtil = new InterstitialUtil(this, this, isInterstitialEnabled());
    }

    /**
     * @return true if radio service is on, false if it is off
     */
    protected boolean isRadioServiceRunning() {
        // Returns true at the first running service whose class name matches RadioService. It
        // returns false when no ActivityManager is available.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void playPause() {
        // A running service is toggled by broadcast. Otherwise a fresh service is started for the
        // current radio.
        if(isRadioServiceRunning()) {
            Intent intent = new Intent(RadioService.PLAYPAUSE);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            initService(null);
        }
    }

    protected void initService(String action) {
        Intent intent = getRadioServiceIntent();
        //send broadcast if Radio Service is running
        if (!TextUtils.isEmpty(action) && isRadioServiceRunning()) {
            intent = new Intent(action);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            if (intent != null) {
                //stop and start Radio Service
                stopService(intent);
                RadioService.startService(this, intent);
            }
        }
    }

    public Intent getRadioServiceIntent() {
        if (radio != null) {
            return RadioService.newIntent(getApplicationContext(), radio, 0L);
        }
        return null;
    }

    public void stopServiceIfNecessary(Intent intent) {
        boolean radioServiceRunning = isRadioServiceRunning();
        // Does nothing when the service is not running or there is no radio to build an intent
        // from.
        if (radioServiceRunning && intent != null) {
            stopService(intent);
        }
    }

    private void startStreaming(int radioId, final String action) {
        RadioApplication curApp = (RadioApplication) getApplication();
        List<Radio> globalRadioList = curApp.getGlobalRadioList();
        // Bounds check: with a list of 10 radios, ids 0 to 9 are accepted, while -1 or 10 leave
        // the radio, screen and service unchanged.
        if (globalRadioList!= null && radioId >= 0 && globalRadioList.size() > radioId) {
            Radio newRadio = curApp.getGlobalRadioList().get(radioId);
            radio = newRadio;
            // The screen is refreshed for the new radio before the service is told to play it.
            initScreen();
            initService(action);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same receiver is registered once per action, and the single unregisterReceiver call
        // in onStop removes all seven filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.PLAY));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.PAUSE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.CHANGE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.CLOSE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.STREAMTITLE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.ERROR));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RadioService.LOADINGSTATE));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onPostInterstitial(String action) {
        // Uses whichever index was last set, either from the launching intent or from a CHANGE
        // broadcast.
        startStreaming(currentRadioId, action);
    }

    @Override
    public void onInterstitialShow() {
        // Stops playback while the ad is on screen, but only if a radio is known.
        stopServiceIfNecessary(getRadioServiceIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // this will make getIntent() return the most up to date intent data
        setIntent(intent);
    }

    protected abstract void initScreen();
    protected abstract void onPlay();
    protected abstract void onRadioPause();
    protected abstract void onClose();
    protected abstract void onChange();
    protected abstract void onStreamTitle(String streamTitle);
    protected abstract void onError();
    protected abstract void onLoadingState();
    protected abstract boolean isInterstitialEnabled();
    /**
     * Decides whether onCreate starts the service straight away for the radio from the intent.
     */
    protected abstract boolean playImmediately();
}
