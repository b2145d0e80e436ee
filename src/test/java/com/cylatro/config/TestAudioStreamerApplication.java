package com.cylatro.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;

import androidx.startup.AppInitializer;

import com.cylatro.audiostream.AudioPlayer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of AudioStreamerApplication. It does what Android does before
 * the Application starts and Robolectric does not: it creates the manifest's providers (Picasso,
 * androidx.startup for ProcessLifecycleOwner). It also drops the singletons that would otherwise
 * carry one test's player and startup state into the next.
 */
public class TestAudioStreamerApplication extends AudioStreamerApplication {
    @Override
    public void onCreate() {
        try {
            clearStatic(AppInitializer.class, "sInstance");
            clearStatic(AudioPlayer.class, "instance");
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

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
