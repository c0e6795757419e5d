package com.elrebex.canliradyoo;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stationserver.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of the Android system that Robolectric leaves to its caller: it creates the content
 * providers that the manifest declares (the system does so when the process starts), and, between
 * two tests in one JVM, drops the process-wide singletons of the libraries that a new process would
 * not have.
 */
public final class Host {
    private Host() {}

    public static void startProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
            }
        }
    }

    public static void endProcess() throws Exception {
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(JobManager.class, "instance");
        // android-job keeps its job proxies (and their AlarmManager) in its JobApi enum
        for (JobApi api : JobApi.values()) api.invalidateCachedProxy();
        clearStatic(MobileAds.class, "rewardedVideoAd");
        clearStatic(LocalBroadcastManager.class, "mInstance");
    }

    /** The stand-in station server, on the port that the shipped station lists name; one per JVM. */
    public static synchronized void startStations() throws Exception {
        if (stations == null) stations = StationServer.start(StationServer.DEFAULT_PORT);
    }

    private static StationServer stations;

    /** Lets the main looper and the real clock run together (players and servers need both). */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs as {@link #run} until the condition holds; false when it doesn't within the time. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(50);
        }
        return true;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
