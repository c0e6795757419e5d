/*
 * Runs one radio stream as a foreground service, with a custom notification that offers
 * play/pause, previous, next, share, close and open-app buttons. newIntent packs a station into a
 * start intent. onStartCommand registers the broadcast receivers and calls init. init resolves the
 * stream address through setContentUri, either directly or by a SiteConnection page lookup whose
 * result comes back through asyncTaskListener, and then continueInit builds the player. Player
 * callbacks are turned into local broadcasts and notification rebuilds. Channel changes read the
 * index held by the application's RadioActiveIndexChangedEvent and take the same
 * resolve-then-continue path through changeChannel and continueChangeChannel.
 */
package com.elrebex.canliradyoo.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrebex.canliradyoo.R;
import com.elrebex.canliradyoo.activity.BasePlayerActivity;
import com.elrebex.canliradyoo.activity.SplashActivity;
import com.elrebex.canliradyoo.application.RadioApplication;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.CancelSleepModeCountDownTimerEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerTickEvent;
import com.elrebex.canliradyoo.helper.AppHelper;
import com.elrebex.canliradyoo.helper.NotificationChannelId;
import com.elrebex.canliradyoo.helper.RadioHelper;
import com.elrebex.canliradyoo.listener.OnPlayerStateChangedListener;
import com.elrebex.canliradyoo.player.PlayerHelper;
import com.elrebex.canliradyoo.util.jsoup.HTMLExtracter;
import com.elrebex.canliradyoo.util.jsoup.M3U8Finder;
import com.elrebex.canliradyoo.util.jsoup.SiteConnector;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.gms.common.util.CollectionUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.nodes.Document;

public class RadioService extends Service implements AudioCapabilitiesReceiver.Listener, OnPlayerStateChangedListener {
    public static final String PLAY = "PLAY";
    public static final String PAUSE = "PAUSE";
    public static final String STREAMTITLE = "STREAMTITLE";
    public static final String LOADINGSTATE = "LOADINGSTATE";
    public static final String PREVIOUS = "PREVIOUS";
    public static final String CLOSE = "CLOSE";
    public static final String PLAYPAUSE = "PLAYPAUSE";
    public static final String ERROR = "ERROR";
    private static final String TAG = "RadioService";
    /**
     * continueInit installs this as the process-wide default CookieHandler; the static block below
     * limits it to ACCEPT_ORIGINAL_SERVER before any use.
     */
    private static final CookieManager defaultCookieManager = new CookieManager();
    public static final String NEXT = "PNEXT";
    public static final String RANDOM = "RANDOM";
    public static final String CHANGE = "CHANGE";
    public static final String BUNDLE_RADIO = "radio";
    public static final String BUNDLE_RADIO_ID = "radioId";
    public static final String BUNDLE_ALARM_LENGTH = "bundle_alarm_length";
    public static final String SHARE = "SHARE";
    public static final String OPEN_APP = "OPEN_APP";
    public static final String PLAY_FROM_CALL = "PLAY_FROM_CALL";
    public static final String PAUSE_FROM_CALL = "PAUSE_FROM_CALL";
    /**
     * SiteConnection carries this code back in onPost, so the listener knows whether to resume
     * continueInit or continueChangeChannel.
     */
    private static final int OPERATION_INIT = 1;
    private static final int OPERATION_CHANGE_CHANNEL = 2;

    static {
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * The most recent start intent; preparePlayer reuses it to configure the player, so no player
     * can be built while it is null.
     */
    private Intent intent;
    private LocalBroadcastManager localBroadcastManager;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private Radio radio;
    private BroadcastReceiver receiver;
    /**
     * A position in whichever list the active RadioActiveIndexChangedEvent names, not a getKanalNo
     * value; init reads -1 when the extra is missing.
     */
    private int currentRadioId;
    private PlayPauseButtonListener playPauseButtonListener;
    private PlayerHelper exoPlayer;
    /**
     * Uri.EMPTY marks a failed resolution, and both continuation methods then stop the service
     * instead of playing.
     */
    private Uri contentUri;
    /**
     * Set when a new PlayerHelper is built and cleared after its single preparePlayback call.
     */
    private boolean playerNeedsPrepare;
    private long alarmLength;
    private final Handler alarmLengthHandler = new Handler();
    private SiteConnection siteConnection;
    /**
     * Sleep-mode countdown text shown in the notification; it is null until the first tick event
     * and empty after a cancel.
     */
    private String remainingTime;
    /**
     * The SiteConnection result lands here on the main thread: contentUri is stored first, then
     * onPost runs a continuation that reads it.
     */
    private AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
        @Override
        public void contentUri(Uri uri) {
            contentUri = uri;
        }

        @Override
        public void onPost(int operation) {
            switch (operation) {
                case OPERATION_INIT:
                    continueInit();
                    break;
                case OPERATION_CHANGE_CHANNEL:
                    continueChangeChannel();
                    break;
            }
        }
    };
    private String streamTitle = "";

    // From call
    private boolean alreadyPausedOnCall = false;

    /**
     * The station travels as bytes from ParcelableUtil.marshall, and init reads them back with
     * unmarshall and Radio.CREATOR. BUNDLE_RADIO_ID holds the list position that
     * Utils.findRadioPositionById finds for getKanalNo. alarmLength is in milliseconds, and 0
     * means no timer.
     */
    public static Intent newIntent(Context context, Radio radio, long alarmLength) {
        Intent intent = new Intent(context, RadioService.class);
        intent.putExtra(BUNDLE_RADIO, ParcelableUtil.marshall(radio));
        intent.putExtra(BUNDLE_RADIO_ID, Utils.findRadioPositionById(radio.getKanalNo(), context));
        intent.putExtra(BUNDLE_ALARM_LENGTH, alarmLength);
        return intent;
    }

    /**
     * A service started this way must call startForeground promptly. init does this early through
     * sendStreamTitle, before any stream lookup finishes.
     */
    public static void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        Log.d(TAG, "onStartCommand");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // init needs this before it runs, because sendStreamTitle broadcasts through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // A second start replaces the receivers of the first, so each action is handled once.
        if (playPauseButtonListener != null) {
            unregisterReceiver(playPauseButtonListener);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        playPauseButtonListener = new PlayPauseButtonListener();

        // A context-registered receiver, so the PendingIntents fired from the notification reach
        // the service while the app has no visible screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAYPAUSE);
        intentFilter.addAction(NEXT);
        intentFilter.addAction(PREVIOUS);
        intentFilter.addAction(RANDOM);
        intentFilter.addAction(CLOSE);
        intentFilter.addAction(ERROR);
        intentFilter.addAction(SHARE);
        intentFilter.addAction(OPEN_APP);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(playPauseButtonListener, intentFilter);

        // Handles broadcasts sent inside the app. RANDOM goes straight to changeChannel, which
        // plays whatever index the application's event already holds. The call pause and resume
        // actions arrive only here, not through the notification.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                String action = i.getAction();
                if (action != null) {
                    switch (action) {
                        case PLAYPAUSE:
                            playPause();
                            break;
                        case NEXT:
                            nextChannel();
                            break;
                        case PREVIOUS:
                            previousChannel();
                            break;
                        case RANDOM:
                            changeChannel();
                            break;
                        case PAUSE_FROM_CALL:
                            pauseFromCall();
                            break;
                        case PLAY_FROM_CALL:
                            playFromCall();
                            break;
                    }
                }
            }
        };

        // One receiver object is registered under six filters; unregistering it removes every one
        // of them together.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(PLAYPAUSE));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(NEXT));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(PREVIOUS));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(RANDOM));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(PAUSE_FROM_CALL));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(PLAY_FROM_CALL));

        // When the system restarts the service it passes a null intent. Then only the receivers
        // are set up and no station is loaded.
        if (intent != null) {
            init(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void init(Intent intent) {
        // radio must be assigned before sendStreamTitle, because the notification built there
        // reads it.
        Parcel parcel = ParcelableUtil.unmarshall(intent.getByteArrayExtra(BUNDLE_RADIO));
        radio = Radio.CREATOR.createFromParcel(parcel);
        currentRadioId = intent.getIntExtra(BUNDLE_RADIO_ID, -1);
        alarmLength = intent.getLongExtra(BUNDLE_ALARM_LENGTH, 0);

        // The station name stands in as the title until the stream reports its own. This call also
        // puts the service in the foreground.
        sendStreamTitle(radio.getKanalAdi());
        // A true result means a SiteConnection is running and will call continueInit itself.
        boolean isNeedToWaitAsyncTaskResult = setContentUri(radio.getServerUrl(), OPERATION_INIT);
        if (!isNeedToWaitAsyncTaskResult) {
            continueInit();
        }
    }

    private void continueInit() {
        // A reference comparison works here because failures always assign the shared Uri.EMPTY
        // constant, both in setContentUri and in SiteConnection.
        if (contentUri != Uri.EMPTY) {
            if (CookieHandler.getDefault() != defaultCookieManager) {
                CookieHandler.setDefault(defaultCookieManager);
            }
            // The capabilities receiver is replaced on each start, so only one stays registered.
            if (audioCapabilitiesReceiver != null) {
                audioCapabilitiesReceiver.unregister();
            }
            audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
            audioCapabilitiesReceiver.register();
            RadioApplication application = (RadioApplication) getApplication();

            // Finds the station by getKanalNo in the global list and posts its position together
            // with the list type of the application's current event. If there is no match, nothing
            // is posted.
            List<Radio> radioList = application.getGlobalRadioList();
            int index = -1;
            for (int i = 0; i < radioList.size(); i++) {
                if (radioList.get(i).getKanalNo() == radio.getKanalNo()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = application.getRadioActiveIndexChangedEvent();
                EventBus.getDefault().post(new RadioActiveIndexChangedEvent(index, radioActiveIndexChangedEvent.getListType()));
            }
            // The play icon shows until the player reports its state through the callbacks below.
            notification(radio, R.drawable.mediacontroller_play, streamTitle);

            // A player left from an earlier start plays that start's station: it gives way.
            if (exoPlayer != null) {
                releasePlayer();
            }
            preparePlayer(true);
        } else {
            stopSelfService();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (localBroadcastManager != null) {
                Intent intent = new Intent(CLOSE);
                localBroadcastManager.sendBroadcast(intent);
            }
            EventBus.getDefault().unregister(this);
            if (audioCapabilitiesReceiver != null) {
                audioCapabilitiesReceiver.unregister();
            }
            // Besides releasing the player, this sends PAUSE and rebuilds the notification with
            // the play icon.
            releasePlayer();
            Log.d(TAG, "Disconnecting");
            unregisterReceiver(playPauseButtonListener);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

            // Once the listener is cleared, later setContentUri calls for "SITE" streams no longer
            // start a lookup; one still running is cancelled, so it continues nothing.
            asyncTaskListener = null;
            if (siteConnection != null) {
                siteConnection.cancel(true);
            }
            // Drops any stop that postAlarmLength scheduled and that has not yet run.
            alarmLengthHandler.removeCallbacksAndMessages(null);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, ex.getMessage());
        }
        super.onDestroy();
    }

    /**
     * A PlayerHelper is built only when none exists, and the saved start intent carries contentUri
     * to it as data. Because releasePlayer nulls exoPlayer, each release followed by this call
     * builds a fresh player, which is prepared exactly once.
     */
    private void preparePlayer(boolean playWhenReady) {
        Log.d(TAG, "Connecting");
        if (exoPlayer == null && intent != null) {
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            intent.setData(contentUri);
            intent.putExtra("abr_algorithm", "default");

            exoPlayer = new PlayerHelper((RadioApplication) getApplication(), intent, this);
            exoPlayer.onCreate();
            playerNeedsPrepare = true;
        }
        if (exoPlayer != null) {
            if (playerNeedsPrepare) {
                exoPlayer.preparePlayback();
                playerNeedsPrepare = false;
            }
            // playWhenReady decides whether the prepared stream starts at once or waits for
            // play/pause.
            if (exoPlayer.player != null) {
                exoPlayer.player.setPlayWhenReady(playWhenReady);
            }
        }
    }

    /**
     * Rebuilds the whole notification on every call. A buttonId of -1 means loading: the progress
     * bar replaces the play/pause button. Any other value is the drawable shown on that button.
     */
    private void notification(final Radio radio, int buttonId, String streamTitle) {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.activity_notification);

        // Glide loads the logo in the background and sets it into this RemoteViews only when the
        // bitmap is delivered.
        Glide.with(this)
                .asBitmap()
                .load(radio.getKanalLogo())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        contentView.setImageViewBitmap(R.id.imgChannelLogo, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        contentView.setTextViewText(R.id.txtChannelName, radio.getKanalAdi());
        contentView.setTextViewText(R.id.txtCategory, radio.getKategoriAdi());
        contentView.setTextViewText(R.id.txtStreamTitle, streamTitle);
        // remainingTime may be null or empty, and then no countdown text shows.
        contentView.setTextViewText(R.id.textview_sleep_mode, remainingTime);

        contentView.setImageViewResource(R.id.mediacontroller_previous, android.R.drawable.ic_media_rew);
        if (buttonId != -1) {
            contentView.setViewVisibility(R.id.progressbar_mediacontroller, View.GONE);
            contentView.setViewVisibility(R.id.mediacontroller_play_pause, View.VISIBLE);
            contentView.setImageViewResource(R.id.mediacontroller_play_pause, buttonId);
        } else {
            contentView.setViewVisibility(R.id.progressbar_mediacontroller, View.VISIBLE);
            contentView.setViewVisibility(R.id.mediacontroller_play_pause, View.GONE);
        }

        contentView.setImageViewResource(R.id.mediacontroller_next, android.R.drawable.ic_media_ff);

        // These are the actions that PlayPauseButtonListener filters on. All six use request code
        // 0, so they stay distinct only because their actions differ.
        Intent notificationIntent = new Intent(PLAYPAUSE);
        PendingIntent pendingPlayPauseIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        notificationIntent = new Intent(NEXT);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        notificationIntent = new Intent(PREVIOUS);
        PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        notificationIntent = new Intent(CLOSE);
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        notificationIntent = new Intent(SHARE);
        PendingIntent pendingShareIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        notificationIntent = new Intent(OPEN_APP);
        PendingIntent pendingOpenAppIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);

        contentView.setOnClickPendingIntent(R.id.mediacontroller_play_pause, pendingPlayPauseIntent);
        contentView.setOnClickPendingIntent(R.id.mediacontroller_next, pendingNextIntent);
        contentView.setOnClickPendingIntent(R.id.mediacontroller_previous, pendingPreviousIntent);
        contentView.setOnClickPendingIntent(R.id.imgClose, pendingCloseIntent);
        contentView.setOnClickPendingIntent(R.id.mediacontroller_share, pendingShareIntent);
        contentView.setOnClickPendingIntent(R.id.root, pendingOpenAppIntent);


        // The channel id comes from NotificationChannelId.RADIO, and the same RemoteViews also
        // serves as the expanded view through bigContentView.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannelId.RADIO.toString())
                .setSmallIcon(R.mipmap.ic_status)
                .setContent(contentView)
                .setWhen(System.currentTimeMillis())
                .setTicker(getText(R.string.ticker))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = builder.build();
        notification.bigContentView = contentView;

        // Runs on every rebuild, but only schedules a stop while alarmLength is still non-zero.
        postAlarmLength();
        // The same id is reused on every rebuild, so each call replaces the shown notification
        // rather than adding another one.
        startForeground(1337, notification);
    }

    /**
     * Sends PAUSE and refreshes the notification even when no player exists. The radio check skips
     * the notification before init has loaded a station.
     */
    private void releasePlayer() {
        Log.d(TAG, "isReleasing?");
        if (exoPlayer != null) {
            exoPlayer.releasePlayer();
            exoPlayer = null;
        }

        if (localBroadcastManager != null) {
            Intent intent = new Intent(PAUSE);
            localBroadcastManager.sendBroadcast(intent);
        }

        if (radio != null) {
            notification(radio, R.drawable.mediacontroller_play, streamTitle);
        }
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        Log.d(TAG, "onAudioCapabilitiesChanged");
        if (exoPlayer == null) {
            return;
        }
        boolean playWhenReady = exoPlayer.player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
    }

    /**
     * RadioHelper works out the new index from the current event, and that index is posted.
     * changeChannel then takes its index from the application's stored event, not from the
     * currentRadioId set here.
     */
    public void previousChannel() {
        RadioApplication application = (RadioApplication) getApplication();
        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = application.getRadioActiveIndexChangedEvent();
        if (radioActiveIndexChangedEvent != null) {
            currentRadioId = RadioHelper.previousChannel(radioActiveIndexChangedEvent, application);

            EventBus.getDefault().post(new RadioActiveIndexChangedEvent(currentRadioId, radioActiveIndexChangedEvent.getListType()));
        }
        changeChannel();
    }

    /**
     * Toggles by isPlaying. A press while the stream is buffering counts as not playing, so it
     * sets playWhenReady to true again rather than pausing.
     */
    private void playPause() {
        if (exoPlayer != null) {
            if (isPlaying()) {
                exoPlayer.player.setPlayWhenReady(false);
            } else {
                if (exoPlayer.player != null) {
                    exoPlayer.player.setPlayWhenReady(true);
                }
            }
        }
    }

    private boolean isPlaying() {
        // With ENDED, IDLE and BUFFERING excluded, only STATE_READY with playWhenReady set counts
        // as playing.
        return exoPlayer != null
                && exoPlayer.player != null
                && exoPlayer.player.getPlaybackState() != ExoPlayer.STATE_ENDED
                && exoPlayer.player.getPlaybackState() != ExoPlayer.STATE_IDLE
                && exoPlayer.player.getPlaybackState() != ExoPlayer.STATE_BUFFERING
                && exoPlayer.player.getPlayWhenReady();
    }

    /**
     * Records whether the user had already stopped playback when the call began, so playFromCall
     * resumes only a stream this method paused. With no player, the flag keeps its old value.
     */
    private void pauseFromCall() {
        if (exoPlayer != null) {
            if (isPlaying()) {
                alreadyPausedOnCall = false;
                exoPlayer.player.setPlayWhenReady(false);
            } else {
                alreadyPausedOnCall = true;
            }
        }
    }

    private void playFromCall() {
        if (exoPlayer != null
                && !alreadyPausedOnCall
                && !isPlaying()
                && exoPlayer.player != null) {
            exoPlayer.player.setPlayWhenReady(true);
        }
    }

    /**
     * Mirrors previousChannel, using RadioHelper.nextChannel for the new index.
     */
    public void nextChannel() {
        RadioApplication application = (RadioApplication) getApplication();
        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = application.getRadioActiveIndexChangedEvent();
        if (radioActiveIndexChangedEvent != null) {
            currentRadioId = RadioHelper.nextChannel(radioActiveIndexChangedEvent, application);
            EventBus.getDefault().post(new RadioActiveIndexChangedEvent(currentRadioId, radioActiveIndexChangedEvent.getListType()));

        }
        changeChannel();
    }

    /**
     * Chooses the station from the list type in the application's event. For FAVORITES and LOCALS,
     * an index past the end resets to 0 and posts that: with three favourites and index 5, the
     * first favourite plays. An empty list returns without any change. For CHANNELS, an index past
     * the end falls back to the Singleton list; if that list is too short, radio stays as it was.
     */
    private void changeChannel() {
        // The old station's title is cleared before the new one is known.
        streamTitle = "";
        RadioApplication application = (RadioApplication) getApplication();
        RadioActiveIndexChangedEvent radioActiveIndexChangedEvent = application.getRadioActiveIndexChangedEvent();
        if (radioActiveIndexChangedEvent != null) {
            currentRadioId = radioActiveIndexChangedEvent.getIndex();
            if (radioActiveIndexChangedEvent.getListType() == ListType.CHANNELS) {
                List<Radio> radioList = application.getGlobalRadioList();
                if (radioList != null) {
                    if (currentRadioId < radioList.size()) {
                        radio = radioList.get(currentRadioId);
                    } else {
                        radioList = Singleton.getRadioList(getBaseContext());
                        if (!CollectionUtils.isEmpty(radioList) && radioList.size() > currentRadioId) {
                            radio = radioList.get(currentRadioId);
                        }
                    }
                }
            } else if (radioActiveIndexChangedEvent.getListType() == ListType.FAVORITES) {
                List<Radio> favoriteRadios = RadioHelper.getFavoriteRadios(this);
                if (favoriteRadios.size() <= currentRadioId) {
                    if (favoriteRadios.isEmpty()) {
                        return;
                    }
                    EventBus.getDefault().post(new RadioActiveIndexChangedEvent(0, ListType.FAVORITES));
                    currentRadioId = 0;
                }

                if (currentRadioId >= 0)
                    radio = favoriteRadios.get(currentRadioId);
            } else if (radioActiveIndexChangedEvent.getListType() == ListType.LOCALS) {
                // application.selectedLocal selects the city list; if no list exists for it, radio
                // keeps its previous value.
                List<Radio> localRadios = Singleton.getCityRadioMap(application).get(application.selectedLocal);
                if (localRadios != null) {
                    if (localRadios.size() <= currentRadioId) {
                        if (localRadios.isEmpty()) {
                            return;
                        }
                        EventBus.getDefault().post(new RadioActiveIndexChangedEvent(0, ListType.LOCALS));
                        currentRadioId = 0;
                    }

                    if (currentRadioId >= 0)
                        radio = localRadios.get(currentRadioId);
                }
            }
        } else {
            // Without an application event, the Singleton list is indexed by the last
            // currentRadioId.
            List<Radio> radioList = Singleton.getRadioList(getBaseContext());
            if (!CollectionUtils.isEmpty(radioList))
                radio = radioList.get(currentRadioId);
        }

        // If no branch above assigned radio, it still holds the previous station, and that station
        // is resolved and replayed.
        boolean needToWaitForAsyncTaskResult = setContentUri(radio.getServerUrl(), OPERATION_CHANGE_CHANNEL);
        if (!needToWaitForAsyncTaskResult) {
            continueChangeChannel();
        }
    }

    /**
     * The old player is released, which also sends PAUSE, before the new one starts. The CHANGE
     * broadcast then tells the in-app screens which station and index are now active.
     */
    private void continueChangeChannel() {
        if (contentUri != Uri.EMPTY) {
            releasePlayer();

            preparePlayer(true);
            Intent intent = new Intent(CHANGE);
            intent.putExtra(BUNDLE_RADIO, (Parcelable) radio);
            intent.putExtra(BUNDLE_RADIO_ID, currentRadioId);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            stopSelfService();
        }
    }

    /**
     * Returns true only when an asynchronous lookup was started. A value of the form "SITE,x"
     * fetches page x, and parts after the second are ignored. A bare "SITE", or a call after
     * onDestroy has cleared the listener, gives Uri.EMPTY. Any other value is parsed directly as
     * the stream address.
     */
    private boolean setContentUri(String streamUrl, int operation) {
        boolean result = true;
        if (streamUrl.startsWith("SITE")) {
            String[] streamParts = streamUrl.split(",");
            if (streamParts.length > 1 && asyncTaskListener != null) {
                siteConnection = new SiteConnection(asyncTaskListener, operation);
                siteConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, streamParts[1]);
            } else {
                contentUri = Uri.EMPTY;
                result = false;
            }
        } else {
            contentUri = Uri.parse(streamUrl);
            result = false;
        }

        return result;
    }

    /**
     * alarmLength is in milliseconds and 0 means no timer; for example, 1800000 stops the service
     * 30 minutes after this call. Each notification rebuild calls this method, but only the first
     * one after a start schedules the stop: alarmLength is cleared once it is posted. onDestroy
     * drops a stop still pending.
     */
    private void postAlarmLength() {
        if (alarmLength != 0) {
            alarmLengthHandler.postDelayed(() -> {
                Log.d("DANASAL", "postAlarmLength");
                stopSelfService();
            }, alarmLength);
            alarmLength = 0;
        }

    }

    /**
     * Each tick rewrites the countdown text in the notification, and the icon follows isPlaying.
     */
    @Subscribe
    public void onSleepModeCountDownTimerTickEvent(SleepModeCountDownTimerTickEvent event) {
        remainingTime = event.getRemainingTime();
        notification(radio, isPlaying() ? R.drawable.mediacontroller_pause : R.drawable.mediacontroller_play, streamTitle);
    }

    @Subscribe
    public void onSleepModeCountDownTimerFinishEvent(SleepModeCountDownTimerFinishEvent sleepModeCountDownTimerFinishEvent) {
        stopSelfService();
    }

    @Subscribe
    public void onSleepModeCountDownTimerCanceledEvent(CancelSleepModeCountDownTimerEvent cancelSleepModeCountDownTimerEvent) {
        // An empty string removes the countdown text from the next notification.
        remainingTime = "";
        notification(radio, isPlaying() ? R.drawable.mediacontroller_pause : R.drawable.mediacontroller_play, streamTitle);
    }

    /**
     * Releasing first means PAUSE is broadcast and the notification is refreshed before the
     * service stops.
     */
    private void stopSelfService() {
        releasePlayer();
        stopSelf();
    }

    /**
     * Stores the title, sends it on STREAMTITLE under BasePlayerActivity.BUNDLE_STREAM_TITLE, and
     * rebuilds the notification. localBroadcastManager and radio must already be set.
     */
    private void sendStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;

        Intent intent = new Intent(STREAMTITLE);
        intent.putExtra(BasePlayerActivity.BUNDLE_STREAM_TITLE, this.streamTitle);
        localBroadcastManager.sendBroadcast(intent);
        notification(radio, isPlaying() ? R.drawable.mediacontroller_pause : R.drawable.mediacontroller_play, this.streamTitle);
    }

    @Override
    public void onPlayerIdle() {
        Intent intent = new Intent(PAUSE);
        localBroadcastManager.sendBroadcast(intent);
        notification(radio, R.drawable.mediacontroller_play, streamTitle);
    }

    @Override
    public void onPlayerBuffering() {
        Intent intent = new Intent(LOADINGSTATE);
        localBroadcastManager.sendBroadcast(intent);
        notification(radio, -1, streamTitle);
    }

    @Override
    public void onPlayerReady() {
        // READY alone does not mean playing: a paused, prepared stream also reports READY, so
        // playWhenReady picks PLAY or PAUSE.
        if (exoPlayer.player.getPlayWhenReady()) {
            Intent intent = new Intent(PLAY);
            localBroadcastManager.sendBroadcast(intent);
            notification(radio, R.drawable.mediacontroller_pause, streamTitle);
        } else {
            Intent intent = new Intent(PAUSE);
            localBroadcastManager.sendBroadcast(intent);
            notification(radio, R.drawable.mediacontroller_play, streamTitle);
        }
    }

    @Override
    public void onPlayerEnded() {
        Intent intent = new Intent(PAUSE);
        localBroadcastManager.sendBroadcast(intent);
        notification(radio, R.drawable.mediacontroller_play, streamTitle);
    }

    @Override
    public void onPlayerError() {
        Intent intent = new Intent(ERROR);
        localBroadcastManager.sendBroadcast(intent);
        notification(radio, R.drawable.mediacontroller_play, streamTitle);
    }

    @Override
    public void onStreamTitleChanged(String streamTitle) {
        sendStreamTitle(streamTitle);
    }

    /**
     * Receives the notification's PendingIntents. Unlike the local receiver it also handles CLOSE,
     * SHARE and OPEN_APP.
     */
    public class PlayPauseButtonListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case PLAYPAUSE:
                        playPause();
                        break;
                    case CLOSE:
                        // Local listeners get CLOSE here, and onDestroy sends CLOSE again as the
                        // service stops.
                        Intent intentClose = new Intent(CLOSE);
                        localBroadcastManager.sendBroadcast(intentClose);
                        Log.d("DANASAL", "PlayPauseButtonListener");
                        stopSelfService();
                        break;
                    case PREVIOUS:
                        previousChannel();
                        break;
                    case NEXT:
                        nextChannel();
                        break;
                    case SHARE:
                        // Collapses the notification shade so the share chooser is visible.
                        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        ShareContentUtil.shareWithActionSend(context, getString(R.string.share_radio_title), getString(R.string.share_radio_text, radio.getKanalAdi()));
                        break;
                    case OPEN_APP:
                        // SplashActivity is launched only when AppHelper reports the app as not
                        // running or in the background. Otherwise the shade is just collapsed.
                        if (!AppHelper.isAppRunning(context) || AppHelper.isBackgroundRunning(context)) {
                            Intent intentOpenApp = new Intent(context, SplashActivity.class);
                            intentOpenApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentOpenApp.setAction(Intent.ACTION_MAIN);
                            intentOpenApp.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(intentOpenApp);
                        }
                        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        break;
                }
            }
        }
    }

    /**
     * Links SiteConnection to the service without giving the task a direct reference to it.
     */
    private interface AsyncTaskListener {
        void contentUri(Uri contentUri);

        void onPost(int operation);
    }

    /**
     * Downloads a web page through SiteConnector. If the page body contains ".m3u8", M3U8Finder
     * extracts the address. A missing page, an empty body or no ".m3u8" all give Uri.EMPTY.
     */
    static class SiteConnection extends AsyncTask<String, Void, Uri> {
        private AsyncTaskListener asyncTaskListener;
        private int operation;

        public SiteConnection(AsyncTaskListener asyncTaskListener, int operation) {
            this.asyncTaskListener = asyncTaskListener;
            this.operation = operation;
        }

        @Override
        protected Uri doInBackground(String... params) {
            if (params.length > 0) {
                Document document = SiteConnector.connect(params[0]);
                if (document != null) {
                    String html = HTMLExtracter.entireBody(document);
                    if (html != null && html.contains(".m3u8")) {
                        return Uri.parse(M3U8Finder.find(html));
                    }
                }
            }

            return Uri.EMPTY;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            asyncTaskListener.contentUri(uri);
            asyncTaskListener.onPost(operation);
        }
    }
}
