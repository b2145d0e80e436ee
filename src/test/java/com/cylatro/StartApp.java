/*
 * Runs the app under Robolectric. It serves the catalogue JSON through AppRunner, launches the
 * launcher activity and waits until the splash has filled AppConfig.packageName. It then idles the
 * main looper so the splash's delayed work runs, and starts the activity the splash launched.
 * Finally it waits for the song list to fill and prints the categories and songs shown.
 */
package com.cylatro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cylatro.app.AppRunner;
import com.cylatro.config.AppConfig;
import com.cylatro.koreandramas.R;
import com.cylatro.model.Category;
import com.cylatro.model.MediaMetaData;

import app.adapter.CategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, with stubs/catalog.json as the catalogue server,
 * and prints what the main screen shows. Not a test: run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Loads the activity class named by the intent and drives it through setup (create, start and
     * resume), so its onCreate runs as it would on a device.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Screen: " + type.getSimpleName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        AppRunner.serve(AppRunner.catalogJson());
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Waits for the splash to fill packageName from the catalogue's settings before looking
        // for the next screen it starts.
        AppRunner.waitFor(() -> !AppConfig.packageName.isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity screen = start(shadowOf(splash).getNextStartedActivity());
        ListView songs = screen.findViewById(R.id.musicList);
        // The catalogue loads asynchronously, so the list is polled until songs appear.
        AppRunner.waitFor(() -> songs.getCount() > 0);
        for (Category category : CategoryAdapter.categories) {
            System.out.println("Category: " + category.getName());
        }
        for (int i = 0; i < songs.getCount(); i++) {
            MediaMetaData song = (MediaMetaData) songs.getItemAtPosition(i);
            System.out.println("Song: " + song.getMediaTitle() + " (" + song.getMediaAlbum() + ")");
        }
    }
}
