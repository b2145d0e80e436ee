/*
 * Builds the main screen from the song catalogue. onCreate sets up a horizontal category strip, a
 * searchable song list and the search box, then calls loadCatalogue with the source in
 * AppConfig.listSource; showCatalogue fills both lists from the songs that arrive. The static
 * fetchRemoteSongs and loadLocalSongsAsync use the same loader but wrap the caller's callback in
 * songsOfCategory. That wrapper keeps only songs whose album equals SplashActivity.appTitle and
 * stores them in the shared songList. SplashActivity.mediaList and songList are static and shared
 * with other screens, so each load clears them first.
 */
package com.cylatro.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatro.audiostream.AudioPlayer;
import com.cylatro.config.AppConfig;
import com.cylatro.config.MediaListCallback;
import com.cylatro.koreandramas.R;
import com.cylatro.model.Category;
import com.cylatro.model.MediaMetaData;

import app.adapter.CategoryAdapter;
import app.adapter.MediaListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main screen: the categories above, every song of the catalogue below with a search box.
 */
public class MusicActivity extends AppCompatActivity {

    /** The songs of the category named by SplashActivity.appTitle, filled by the loaders below. */
    public static ArrayList<MediaMetaData> songList = new ArrayList<>();
    /**
     * The whole loaded catalogue, given to AudioPlayer as its playlist when a row is tapped, so
     * next and previous move through every song rather than one category.
     */
    private final List<MediaMetaData> allSongs = new ArrayList<>();
    /**
     * The list that categoryAdapter holds; it is cleared and refilled in place, so the adapter
     * keeps seeing the same list.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private MediaListAdapter songAdapter;
    private CategoryAdapter categoryAdapter;

    /** Loads the remote catalogue and calls back with the songs of the current category. */
    public static void fetchRemoteSongs(MediaListCallback callback) {
        loadCatalogue("1", songsOfCategory(callback));
    }

    /** Same as fetchRemoteSongs, from the bundled music.json. */
    public static void loadLocalSongsAsync(MediaListCallback callback) {
        loadCatalogue("0", songsOfCategory(callback));
    }

    /** source "1" is the remote catalogue, "0" the bundled file; any other value loads nothing. */
    private static void loadCatalogue(String source, MediaListCallback callback) {
        // SplashActivity's loaders add to its list on every call.
        SplashActivity.mediaList.clear();
        // Any other source starts no load and never calls the callback, so neither success nor
        // failure is reported.
        if (source.equals("1")) {
            SplashActivity.fetchMediaFromServer(callback);
        } else if (source.equals("0")) {
            SplashActivity.loadMediaFromAssets(callback);
        }
    }

    /**
     * Wraps callback so it only ever sees the current category. Example: with appTitle "Palace
     * Nights" and five loaded songs, two of them in that album, callback gets a two-song songList.
     * With no match it gets onMediaLoadFailed instead of an empty list.
     */
    private static MediaListCallback songsOfCategory(final MediaListCallback callback) {
        return new MediaListCallback() {
            @Override
            public void onMediaLoaded(List<MediaMetaData> mediaList) {
                // songList is static and shared, so it is rebuilt from nothing on each load rather
                // than appended to.
                songList.clear();
                for (MediaMetaData song : mediaList) {
                    if (song.getMediaAlbum().equals(SplashActivity.appTitle)) {
                        songList.add(song);
                    }
                }
                if (songList.isEmpty()) {
                    callback.onMediaLoadFailed();
                } else {
                    // The caller receives the shared songList itself, so a later load changes the
                    // list it was given.
                    callback.onMediaLoaded(songList);
                }
            }

            @Override
            public void onMediaLoadFailed() {
                callback.onMediaLoadFailed();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        RecyclerView categoryView = findViewById(R.id.categoryList);
        categoryView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(categories, this);
        categoryView.setAdapter(categoryAdapter);

        ListView songView = findViewById(R.id.musicList);
        // Starts empty; showCatalogue replaces the items once the catalogue has loaded.
        songAdapter = new MediaListAdapter(this, new ArrayList<MediaMetaData>());
        songAdapter.setOnItemClickListener(new MediaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MediaMetaData mediaItem) {
                AudioPlayer audioPlayer = AudioPlayer.getInstance(MusicActivity.this);
                // A category screen may have left its own playlist in the player.
                audioPlayer.setPlaylist(allSongs);
                // play looks up the tapped song's index in allSongs, and next and previous step
                // from that index.
                audioPlayer.play(mediaItem);
            }
        });
        songView.setAdapter(songAdapter);

        EditText searchText = findViewById(R.id.edt_search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input made only of whitespace is filtered like an empty box, so spaces alone
                // never narrow the list.
                if (s.toString().trim().length() == 0) {
                    songAdapter.createFilter().filter("");
                } else {
                    songAdapter.createFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A failed load is ignored here, and the screen keeps its empty lists.
        loadCatalogue(AppConfig.listSource, new MediaListCallback() {
            @Override
            public void onMediaLoaded(List<MediaMetaData> mediaList) {
                showCatalogue(mediaList);
            }

            @Override
            public void onMediaLoadFailed() {
            }
        });
    }

    /** One category per album name in load order, shown with its first song's image. */
    private void showCatalogue(List<MediaMetaData> mediaList) {
        // Both lists are refilled in place on each load, so the player's playlist and the category
        // adapter pick up the new songs without new references.
        allSongs.clear();
        allSongs.addAll(mediaList);
        songAdapter.replaceItems(mediaList);
        categories.clear();
        Set<String> names = new HashSet<>();
        for (MediaMetaData song : mediaList) {
            // Set.add returns false for an album already seen, so each album gets one category,
            // using the art of its first song in load order. Example: albums A, B, A give
            // categories A and B, and A uses the first song's image.
            if (names.add(song.getMediaAlbum())) {
                categories.add(new Category(song.getMediaAlbum(), song.getMediaArt()));
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }
}
