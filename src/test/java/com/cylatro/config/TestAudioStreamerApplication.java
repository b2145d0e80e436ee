package com.cylatro.config;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.cylatro.audiostream.AudioPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of AudioStreamerApplication. It does what Android does before
 * the Application starts and Robolectric does not: it creates the manifest's providers (Picasso,
 * androidx.startup for ProcessLifecycleOwner). It also renews the process-wide state that would
 * otherwise carry one test's player and app lifecycle into the next.
 */
public class TestAudioStreamerApplication extends AudioStreamerApplication {
    @Override
    public void onCreate() {
        try {
            set(AppInitializer.class, null, "sInstance", null);
            set(AudioPlayer.class, null, "instance", null);
            LifecycleOwner process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "registry", new LifecycleRegistry(process));
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    public static void set(Class<?> type, Object target, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
