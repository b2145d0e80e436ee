/*
 * Robolectric tests for the main song screen and its category loaders. openMainScreen follows the
 * real startup path: it serves the stub catalogue over local HTTP, lets the splash load settings
 * and wait out its delay, then builds MusicActivity from the intent the splash started and waits
 * for songs. openCategory clicks a category card and builds CategoriActivity from the intent that
 * click starts. The second test calls the static loaders directly and records their results in the
 * loaded and failed fields through a callback.
 */
package com.cylatro.activity;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatro.app.AppRunner;
import com.cylatro.audiostream.AudioPlayer;
import com.cylatro.config.AppConfig;
import com.cylatro.config.MediaListCallback;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;

import app.adapter.CategoryAdapter;
import app.adapter.MediaListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * Set by the callback when a load succeeds; reset to null so that the next wait sees only the
     * next load.
     */
    private List<MediaMetaData> loaded;
    private boolean failed;

    private MusicActivity openMainScreen() throws Exception {
        AppRunner.serve(AppRunner.catalogJson());
        // Cleared so that the wait below can tell when the splash has applied the server settings,
        // which sets packageName.
        AppConfig.packageName = "";
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.waitFor(() -> !AppConfig.packageName.isEmpty());
        // Three seconds of looper time covers the splash's delay before it starts the main screen,
        // as SplashActivityTest also checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, main).setup().get();
        ListView songs = music.findViewById(R.id.musicList);
        AppRunner.waitFor(() -> songs.getCount() > 0);
        return music;
    }

    /**
     * Joins each row's album with a trailing ';'; three rows of one album X give "X;X;X;".
     */
    private static String albums(ListView list) {
        StringBuilder albums = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            albums.append(((MediaMetaData) list.getItemAtPosition(i)).getMediaAlbum()).append(';');
        }
        return albums.toString();
    }

    private static CategoriActivity openCategory(MusicActivity music, int position) throws Exception {
        RecyclerView categories = music.findViewById(R.id.categoryList);
        // A RecyclerView creates view holders only once laid out, so it is measured 1000 wide and
        // at most 1000 tall, then laid out at that size before the holder is requested.
        categories.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        categories.layout(0, 0, 1000, categories.getMeasuredHeight());
        // Clicking the card's image starts the category screen; that intent is read back and used
        // to build the activity.
        categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(music).getNextStartedActivity();
        CategoriActivity category = Robolectric.buildActivity(CategoriActivity.class, intent).setup().get();
        ListView songs = category.findViewById(R.id.musicList2);
        AppRunner.waitFor(() -> songs.getCount() > 0);
        return category;
    }

    @Test
    public void mainScreenListsSongsAndCategoriesAndOpensACategory() throws Exception {
        MusicActivity music = openMainScreen();
        ListView songs = music.findViewById(R.id.musicList);
        // The stub catalogue gives six songs and two categories in this order, each with a name
        // and an image URL.
        assertEquals(6, songs.getCount());
        assertEquals(2, CategoryAdapter.categories.size());
        assertEquals("Winter Tales", CategoryAdapter.categories.get(0).getName());
        assertEquals("https://content-host.example/art/6.jpg", CategoryAdapter.categories.get(0).getImageUrl());
        assertEquals("City Stories", CategoryAdapter.categories.get(1).getName());

        EditText search = music.findViewById(R.id.edt_search_text);
        // performFiltering on its own must leave all six rows in place; only setText's full filter
        // changes them.
        ReflectionHelpers.callInstanceMethod(((MediaListAdapter) songs.getAdapter()).createFilter(),
                "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, "LANTERN"));
        assertEquals(6, songs.getAdapter().getCount());
        search.setText("LANTERN");
        // Matching ignores case, so "LANTERN" finds only "Snow Lantern".
        AppRunner.waitFor(() -> songs.getCount() == 1);
        assertEquals("Snow Lantern", ((MediaMetaData) songs.getItemAtPosition(0)).getMediaTitle());
        // A search of a single space is treated as empty and brings back all six rows.
        search.setText(" ");
        AppRunner.waitFor(() -> songs.getCount() == 6);

        // Durations are registered before the click so that the shadow player can play the chosen
        // second row.
        AppRunner.addMediaInfo(SplashActivity.mediaList);
        songs.getAdapter().getView(1, null, songs).performClick();
        AudioPlayer player = AudioPlayer.getInstance(music);
        assertEquals("Warm Scarf", player.getCurrentSong().getMediaTitle());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, player.playbackState);

        // Opening a category sets SplashActivity.appTitle to its name and lists only that
        // category's three songs; after going back, the first category shows its own three.
        CategoriActivity category = openCategory(music, 1);
        assertEquals("City Stories", SplashActivity.appTitle);
        assertEquals("City Stories;City Stories;City Stories;", albums(category.findViewById(R.id.musicList2)));
        category.onBackPressed();
        category = openCategory(music, 0);
        assertEquals("Winter Tales;Winter Tales;Winter Tales;", albums(category.findViewById(R.id.musicList2)));
    }

    @Test
    public void categoryLoadersKeepOneCategoryOrFail() throws Exception {
        MediaListCallback callback = new MediaListCallback() {
            @Override
            public void onMediaLoaded(List<MediaMetaData> mediaList) {
                loaded = new ArrayList<>(mediaList);
            }

            @Override
            public void onMediaLoadFailed() {
                failed = true;
            }
        };
        SplashActivity.appContext = RuntimeEnvironment.getApplication();
        SplashActivity.appTitle = "Palace Nights";
        // The first result is discarded and the loader is called again, checking that a repeat
        // call still yields three songs, each with the current appTitle as its album.
        MusicActivity.loadLocalSongsAsync(callback);
        AppRunner.waitFor(() -> loaded != null);
        loaded = null;
        MusicActivity.loadLocalSongsAsync(callback);
        AppRunner.waitFor(() -> loaded != null);
        assertEquals(3, loaded.size());
        for (MediaMetaData song : loaded) {
            assertEquals("Palace Nights", song.getMediaAlbum());
        }

        // Against the stub catalogue, fetchRemoteSongs reports failure and leaves songList empty.
        AppRunner.serve(AppRunner.catalogJson());
        MusicActivity.fetchRemoteSongs(callback);
        AppRunner.waitFor(() -> failed);
        assertTrue(MusicActivity.songList.isEmpty());
    }
}
