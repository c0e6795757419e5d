/*
 * Holds app-wide state and services for the radio app. onCreate sets up notification channels,
 * ads, the job manager, remote config and messaging, and registers the instance with EventBus. Its
 * subscribers keep the current radio list and active-index event, own the sleep-mode and close-ads
 * countdown timers, and turn their ticks and finishes back into EventBus events. Before Android O
 * it also requests audio focus and turns focus changes into local broadcasts for RadioService. The
 * rest lazily builds one ExoPlayer download cache, index and DownloadManager, with playback reads
 * and downloads sharing the same cache.
 */
package com.elrebex.canliradyoo.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.evernote.android.job.JobManager;
import com.elrebex.canliradyoo.BuildConfig;
import com.elrebex.canliradyoo.entity.ListType;
import com.elrebex.canliradyoo.entity.Radio;
import com.elrebex.canliradyoo.event.CancelSleepModeCountDownTimerEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimer;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.CloseAdsCountDownTimerTickEvent;
import com.elrebex.canliradyoo.event.GlobalRadioListUpdatedEvent;
import com.elrebex.canliradyoo.event.RadioActiveIndexChangedEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimer;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerFinishEvent;
import com.elrebex.canliradyoo.event.SleepModeCountDownTimerTickEvent;
import com.elrebex.canliradyoo.fcm.MyFirebaseInstanceIDService;
import com.elrebex.canliradyoo.helper.NotificationChannelCreator;
import com.elrebex.canliradyoo.job.AlarmJobCreator;
import com.elrebex.canliradyoo.listener.OnCloseAdsCountDownListener;
import com.elrebex.canliradyoo.listener.OnSleepModeCountDownListener;
import com.elrebex.canliradyoo.player.DownloadTracker;
import com.elrebex.canliradyoo.util.RadioService;
import com.elrebex.canliradyoo.util.Singleton;
import com.elrebex.canliradyoo.util.remoteconfig.RemoteConfigHelper;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioApplication extends Application implements OnSleepModeCountDownListener, OnCloseAdsCountDownListener{

    /**
     * Filled from Singleton in onCreate, then replaced as a whole each time a
     * GlobalRadioListUpdatedEvent arrives.
     */
    private List<Radio> globalRadioList;
    /**
     * Last active-index event received. It starts as index -1 in the CHANNELS list until the first
     * event replaces it.
     */
    private RadioActiveIndexChangedEvent radioActiveIndexChangedEvent;
    /**
     * At most one sleep timer is kept, because a newly posted timer cancels the stored one before
     * replacing it. The close-ads timer below follows the same rule.
     */
    private SleepModeCountDownTimer sleepModeCountDownTimer;
    private CloseAdsCountDownTimer closeAdsCountDownTimer;
    /**
     * Set only below Android O, like audioManager, and read only by the focus listener that is
     * registered in the same branch.
     */
    private LocalBroadcastManager localBroadcastManager;
    private AudioManager audioManager;

    /**
     * Public, and cleared whenever the active list changes to anything other than LOCALS.
     */
    public String selectedLocal = null;

    protected String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Used by buildHttpDataSourceFactory, so it must be set before any data source is built.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

        NotificationChannelCreator.create(this);
        MobileAds.initialize(this, BuildConfig.ADMOB_APP_ID);
        JobManager.create(this).addJobCreator(new AlarmJobCreator());
        // Registration lets the @Subscribe methods below receive events. onTerminate undoes it.
        EventBus.getDefault().register(this);
        globalRadioList = Singleton.getRadioList(this);
        radioActiveIndexChangedEvent = new RadioActiveIndexChangedEvent(-1, ListType.CHANNELS);
        RemoteConfigHelper.initializeRemoteConfig();
        MyFirebaseInstanceIDService.retrieveCurrentToken();
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Below Android O, focus is requested for the music stream with a permanent gain. The two
        // fields are set first because the listener reads them.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(onAudioFocusChangeListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so classes in secondary dex files can be loaded by everything that
        // onCreate initializes.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSleepModeCountDownTimer(SleepModeCountDownTimer sleepModeCountDownTimer) {
        // The old timer is cancelled first so that two timers do not both deliver ticks and a
        // finish.
        if (this.sleepModeCountDownTimer != null) {
            this.sleepModeCountDownTimer.cancel();
        }
        this.sleepModeCountDownTimer = sleepModeCountDownTimer;
        this.sleepModeCountDownTimer.start();
        // From here on, the application receives the timer's callbacks and re-posts them as
        // EventBus events.
        this.sleepModeCountDownTimer.setOnSleepModeCountDownListener(this);
    }

    @Subscribe
    public void onCloseAdsCountDownTimer(CloseAdsCountDownTimer closeAdsCountDownTimer) {
        if (this.closeAdsCountDownTimer != null) {
            this.closeAdsCountDownTimer.cancel();
        }
        this.closeAdsCountDownTimer = closeAdsCountDownTimer;
        this.closeAdsCountDownTimer.start();
        this.closeAdsCountDownTimer.setOnCloseAdsCountDownListener(this);
    }

    @Subscribe
    public void onRadioActiveIndexChanged(RadioActiveIndexChangedEvent radioActiveIndexChangedEvent) {
        // Leaving the local list forgets the chosen local. The event is kept for
        // getRadioActiveIndexChangedEvent.
        if (radioActiveIndexChangedEvent.getListType() != ListType.LOCALS) selectedLocal = null;
        this.radioActiveIndexChangedEvent = radioActiveIndexChangedEvent;
    }

    @Subscribe
    public void onGlobalRadioListUpdated(GlobalRadioListUpdatedEvent globalRadioListUpdatedEvent) {
        globalRadioList = globalRadioListUpdatedEvent.getRadios();
    }

    /**
     * Maps each focus change to a broadcast that RadioService receives through the local broadcast
     * manager.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener() {
        return focusChange -> {
            switch (focusChange) {
                // A permanent loss pauses playback right away.
                case AudioManager.AUDIOFOCUS_LOSS:
                    localBroadcastManager.sendBroadcast(new Intent(RadioService.PAUSE_FROM_CALL));
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // After a transient loss, the mode is checked 100 ms later. Playback pauses
                    // only if a ringtone or call is active, so other short focus losses keep
                    // playing.
                    // The pool is shut down at once: it still runs the scheduled check, then ends.
                    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
                    executor.schedule(() -> {
                        int pmode = audioManager.getMode();
                        if (pmode == AudioManager.MODE_RINGTONE || pmode == AudioManager.MODE_IN_CALL) {
                            localBroadcastManager.sendBroadcast(new Intent(RadioService.PAUSE_FROM_CALL));
                        }
                    }, 100, TimeUnit.MILLISECONDS);
                    executor.shutdown();
                    break;
                // Ducking is ignored and playback continues at full volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                // Regaining focus always sends PLAY_FROM_CALL, including after a transient loss
                // that did not pause.
                case AudioManager.AUDIOFOCUS_GAIN:
                    localBroadcastManager.sendBroadcast(new Intent(RadioService.PLAY_FROM_CALL));
                    break;
            }
        };
    }

    @Override
    public void onSleepModeTick(String text) {
        EventBus.getDefault().post(new SleepModeCountDownTimerTickEvent(text));
    }

    @Override
    public void onSleepModeFinish() {
        // The true flag is picked up by onSleepModeCountDownTimerFinishEvent in this same class,
        // which stops RadioService.
        EventBus.getDefault().post(new SleepModeCountDownTimerFinishEvent(true));
    }

    @Override
    public void onCloseAdsTick(String text) {
        EventBus.getDefault().post(new CloseAdsCountDownTimerTickEvent(text));
    }

    @Override
    public void onCloseAdsFinish() {
        EventBus.getDefault().post(new CloseAdsCountDownTimerFinishEvent(true));
    }

    @Subscribe
    public void onSleepModeCountDownTimerFinishEvent(SleepModeCountDownTimerFinishEvent sleepModeCountDownTimerFinishEvent) {
        // A false flag does nothing. A true flag stops the radio service when the sleep timer
        // ends.
        if (sleepModeCountDownTimerFinishEvent.isFinished()) {
            Intent stopIntent = new Intent(this, RadioService.class);
            stopService(stopIntent);
        }
    }

    @Subscribe
    public void onSleepModeCountDownTimerCanceledEvent(CancelSleepModeCountDownTimerEvent cancelSleepModeCountDownTimerEvent) {
        // Only cancels the timer. The field keeps it until a newly posted timer replaces it.
        if (sleepModeCountDownTimer != null) {
            sleepModeCountDownTimer.cancel();
        }
    }

    /**
     * Scans running services for RadioService by class name. On newer Android versions
     * getRunningServices lists only the caller's own services, which still includes RadioService
     * because it belongs to this app.
     */
    public boolean isRadioServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService.class.getName().equals(serviceInfo.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public RadioActiveIndexChangedEvent getRadioActiveIndexChangedEvent() {
        return radioActiveIndexChangedEvent;
    }

    public List<Radio> getGlobalRadioList() {
        return globalRadioList;
    }

    /**
     * File and folder names used under the directory chosen by getDownloadDirectory.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;
    /**
     * Log tag used when upgrading an action file fails.
     */
    private static final String TAG = RadioApplication.class.getSimpleName();

    private DownloadTracker downloadTracker;
    private DownloadManager downloadManager;
    private File downloadDirectory;
    private Cache downloadCache;
    private DatabaseProvider databaseProvider;

    /**
     * Reads check the cache first and fall back to upstream. The null sink means fetched data is
     * never written to the cache, and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache
     * read error.
     */
    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* eventListener= */ null);
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Playback path: OkHttp requests wrapped by DefaultDataSourceFactory, which also serves local
     * URIs, on top of the read-only download cache, so downloaded media plays from the cache.
     */
    public DataSource.Factory buildDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(this, buildHttpDataSourceFactory());
        return buildReadOnlyCacheDataSource(upstreamFactory, getDownloadCache());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        // Each call creates a new OkHttpClient that sends the user agent set in onCreate.
        return new OkHttpDataSourceFactory(new OkHttpClient(), userAgent);
    }

    public DownloadManager getDownloadManager() {
        // Both getters build the manager and the tracker together on first use, so either one may
        // be called first.
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * Synchronized together with the null check, so concurrent first calls create one manager. The
     * tracker is made in the same block, so it is non-null whenever the manager is. The action
     * files are merged into the index before DownloadManager reads it.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider());
            // Entries from the actions file are added as not completed, and those from the tracked
            // actions file as completed. Each file is deleted after upgrading, and also on failure
            // because deleteOnFailure is true.
            upgradeActionFile(DOWNLOAD_ACTION_FILE, downloadIndex, /* addNewDownloadsAsCompleted= */ false);
            upgradeActionFile(DOWNLOAD_TRACKER_ACTION_FILE, downloadIndex, /* addNewDownloadsAsCompleted= */ true);
            // Downloads fetch over HTTP and write into the same cache that playback reads from.
            CacheDataSource.Factory cacheDataSourceFactory =
                    new CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(buildHttpDataSourceFactory());
            downloadManager =
                    new DownloadManager(
                            this,
                            downloadIndex,
                            new DefaultDownloaderFactory(cacheDataSourceFactory));
            // The tracker is given the read-only playback factory, not the writing download
            // factory.
            downloadTracker = new DownloadTracker(this, buildDataSourceFactory(), downloadManager);
        }
    }

    private void upgradeActionFile(
            String fileName, DefaultDownloadIndex downloadIndex, boolean addNewDownloadsAsCompleted) {
        try {
            ActionFileUpgradeUtil.upgradeAndDelete(
                    new File(getDownloadDirectory(), fileName),
                    /* downloadIdProvider= */ null,
                    downloadIndex,
                    /* deleteOnFailure= */ true,
                    addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // The failure is only logged, and the manager is still built.
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    /**
     * Not synchronized, but its only caller is initDownloadManager, which holds the lock.
     */
    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    /**
     * Synchronized on the same lock as initDownloadManager because SimpleCache allows only one
     * instance per folder. NoOpCacheEvictor never evicts, so downloaded media stays until it is
     * removed.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache =
                    new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Prefers the app-specific external files directory and falls back to internal storage when
     * getExternalFilesDir returns null, for example when shared storage is unavailable. The result
     * is cached for the life of the process.
     */
    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

}
