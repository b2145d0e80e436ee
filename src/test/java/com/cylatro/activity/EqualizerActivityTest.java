/*
 * Robolectric tests that check how EqualizerActivity handles equalizer settings. The activity
 * restores them from JSON under the "equalizer" key in the default shared preferences into the
 * static Settings fields, and shows a fragment for the current audio session. When it is stopped,
 * it writes the changed model back to the same key.
 */
package com.cylatro.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bullhead.equalizer.Settings;
import com.cylatro.audiostream.AudioSession;
import com.cylatro.koreandramas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    /**
     * The application's default preferences: the store the activity reads on creation and writes
     * when it stops.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void restoresSavedSettingsShowsFragmentAndSavesOnStop() {
        // commit writes synchronously, so the saved JSON is in place before the activity is built.
        prefs.edit().putString("equalizer",
                "{\"bassStrength\":300,\"presetPosition\":2,\"reverbPreset\":1,\"bandLevels\":[1,2,3,4,5]}").commit();
        // The fragment shows this session id in its text, so the id is set before the activity is
        // created.
        AudioSession.audioSessionId = 7;
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Each JSON field fills its own Settings field, and the bandLevels array becomes
        // seekbarpos.
        assertEquals("300 2 1 [1, 2, 3, 4, 5]", Settings.bassStrength + " " + Settings.presetPos + " "
                + Settings.reverbPreset + " " + Arrays.toString(Settings.seekbarpos));
        assertEquals(300, Settings.equalizerModel.getBassStrength());
        TextView fragment = (TextView) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.eqFrame).getView();
        assertEquals("Equalizer for audio session 7", fragment.getText().toString());

        Settings.equalizerModel.setBassStrength((short) 500);
        Settings.equalizerModel.setSeekbarpos(new int[]{5, 4, 3, 2, 1});
        // Pause then stop is the lifecycle step that serialises the model back into the
        // preferences; a fresh activity then reads 500 and the reversed band levels.
        controller.pause().stop();
        assertTrue(prefs.getString("equalizer", "").contains("\"bassStrength\":500"));
        Robolectric.buildActivity(EqualizerActivity.class).setup();
        assertEquals("500 [5, 4, 3, 2, 1]", Settings.bassStrength + " "
                + Arrays.toString(Settings.equalizerModel.getSeekbarpos()));
    }

    @Test
    public void nothingSavedGivesTheDefaults() {
        // With no saved JSON every value is zero across five bands, and both the enabled and
        // reloaded flags are on.
        Robolectric.buildActivity(EqualizerActivity.class).setup();
        assertEquals("0 0 0 [0, 0, 0, 0, 0]", Settings.bassStrength + " " + Settings.presetPos + " "
                + Settings.reverbPreset + " " + Arrays.toString(Settings.seekbarpos));
        assertTrue(Settings.isEqualizerEnabled && Settings.isEqualizerReloaded);
    }
}
