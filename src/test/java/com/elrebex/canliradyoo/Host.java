package com.elrebex.canliradyoo;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
