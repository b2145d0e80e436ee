package com.cylatro;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cylatro.app.AppRunner;
import com.cylatro.config.AppConfig;
import com.cylatro.model.Category;
import com.cylatro.model.MediaMetaData;

import app.adapter.CategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, with stubs/catalog.json as the catalogue server,
 * and prints what the main screen shows. Not a test: run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner.serve(AppRunner.catalogJson());
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + splash.getLocalClassName());
        AppRunner.waitFor(() -> !AppConfig.packageName.isEmpty());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ListView songs = screen.findViewById(com.cylatro.koreandramas.R.id.musicList);
        AppRunner.waitFor(() -> songs.getCount() > 0);
        System.out.println("Screen: " + screen.getLocalClassName());
        for (Category category : CategoryAdapter.categories) {
            System.out.println("Category: " + category.getName());
        }
        for (int i = 0; i < songs.getCount(); i++) {
            MediaMetaData song = (MediaMetaData) songs.getItemAtPosition(i);
            System.out.println("Song: " + song.getMediaTitle() + " (" + song.getMediaAlbum() + ")");
        }
    }
}
