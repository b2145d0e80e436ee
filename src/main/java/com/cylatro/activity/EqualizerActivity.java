package com.cylatro.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.cylatro.audiostream.AudioSession;
import com.cylatro.config.EqualizerSettings;
import com.cylatro.koreandramas.R;

public class EqualizerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // Runs before the fragment is built, so the restored values are in place when it attaches.
        loadEqualizerSettings();
        int audioSessionId = AudioSession.audioSessionId;
        com.bullhead.equalizer.a.h_2 builder = com.bullhead.equalizer.a.e();
        builder.b(Color.parseColor("#FFFFFF"));
        builder.c(audioSessionId);
        com.bullhead.equalizer.a equalizerFragment = builder.a();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.eqFrame, equalizerFragment)
                .commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop, so leaving the screen keeps the current values. apply() writes
        // asynchronously.
        saveEqualizerSettings();
    }

    private void loadEqualizerSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing saved, the default "{}" yields an EqualizerSettings holding only its field
        // defaults.
        EqualizerSettings settings = new Gson().fromJson(prefs.getString("equalizer", "{}"), EqualizerSettings.class);
        com.bullhead.equalizer.b equalizer = new com.bullhead.equalizer.b();
        equalizer.e(settings.bassStrength);
        equalizer.g(settings.presetPosition);
        equalizer.h(settings.reverbPreset);
        equalizer.i(settings.bandLevels);
        // The restored values go both into the new instance and into the static fields of f_2.
        com.bullhead.equalizer.f_2.a = true;
        com.bullhead.equalizer.f_2.b = true;
        com.bullhead.equalizer.f_2.f = settings.bassStrength;
        com.bullhead.equalizer.f_2.d = settings.presetPosition;
        com.bullhead.equalizer.f_2.e = settings.reverbPreset;
        com.bullhead.equalizer.f_2.c = settings.bandLevels;
        com.bullhead.equalizer.f_2.g = equalizer;
    }

    private void saveEqualizerSettings() {
        // Skips saving when f_2.g was never set, which leaves any earlier JSON in place.
        if (com.bullhead.equalizer.f_2.g != null) {
            EqualizerSettings settings = new EqualizerSettings();
            settings.bassStrength = com.bullhead.equalizer.f_2.g.a();
            settings.presetPosition = com.bullhead.equalizer.f_2.g.b();
            settings.reverbPreset = com.bullhead.equalizer.f_2.g.c();
            settings.bandLevels = com.bullhead.equalizer.f_2.g.d();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            prefs.edit()
                    .putString("equalizer", gson.toJson(settings))
                    .apply();
        }
    }
}
