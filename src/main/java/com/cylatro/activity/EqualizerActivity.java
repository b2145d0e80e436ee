/*
 * Shows an equalizer screen for the app's current audio session and keeps its settings between
 * visits. onCreate first restores the saved values from the default SharedPreferences into the
 * equalizer library's static Settings, and then builds the fragment. onStop writes the values held
 * in Settings.equalizerModel back as JSON under the same "equalizer" key.
 */
package com.cylatro.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bullhead.equalizer.EqualizerFragment;
import com.bullhead.equalizer.EqualizerModel;
import com.bullhead.equalizer.Settings;
import com.google.gson.Gson;
import com.cylatro.audiostream.AudioSession;
import com.cylatro.config.EqualizerSettings;
import com.cylatro.koreandramas.R;

public class EqualizerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // Runs before the fragment is built, so the static Settings already hold the restored
        // values when the fragment is created.
        loadEqualizerSettings();
        // Read once from the static AudioSession field and handed to the builder.
        int audioSessionId = AudioSession.audioSessionId;
        EqualizerFragment.Builder builder = EqualizerFragment.newBuilder();
        builder.setAccentColor(Color.parseColor("#FFFFFF"));
        builder.setAudioSessionId(audioSessionId);
        EqualizerFragment equalizerFragment = builder.build();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.eqFrame, equalizerFragment)
                .commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop rather than onDestroy also stores the values when the screen is only
        // hidden.
        saveEqualizerSettings();
    }

    private void loadEqualizerSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored, the default "{}" still parses into an EqualizerSettings object, so
        // settings is not null on a first visit.
        EqualizerSettings settings = new Gson().fromJson(prefs.getString("equalizer", "{}"), EqualizerSettings.class);
        EqualizerModel equalizer = new EqualizerModel();
        equalizer.setBassStrength(settings.bassStrength);
        equalizer.setPresetPos(settings.presetPosition);
        equalizer.setReverbPreset(settings.reverbPreset);
        equalizer.setSeekbarpos(settings.bandLevels);
        // The restored values go both into the new instance and into the static fields of Settings.
        Settings.isEqualizerEnabled = true;
        Settings.isEqualizerReloaded = true;
        Settings.bassStrength = settings.bassStrength;
        Settings.presetPos = settings.presetPosition;
        Settings.reverbPreset = settings.reverbPreset;
        Settings.seekbarpos = settings.bandLevels;
        Settings.equalizerModel = equalizer;
    }

    private void saveEqualizerSettings() {
        // Skips saving when Settings.equalizerModel was never set, which leaves any earlier JSON in
        // place.
        if (Settings.equalizerModel != null) {
            EqualizerSettings settings = new EqualizerSettings();
            // Reads back the four values the fragment left in the shared model, the same four that
            // loadEqualizerSettings restores.
            settings.bassStrength = Settings.equalizerModel.getBassStrength();
            settings.presetPosition = Settings.equalizerModel.getPresetPos();
            settings.reverbPreset = Settings.equalizerModel.getReverbPreset();
            settings.bandLevels = Settings.equalizerModel.getSeekbarpos();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            // apply writes to disk in the background, so onStop does not wait for the write.
            prefs.edit()
                    .putString("equalizer", gson.toJson(settings))
                    .apply();
        }
    }
}
