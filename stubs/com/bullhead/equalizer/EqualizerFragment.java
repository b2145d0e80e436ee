// Stand-in for the equalizer fragment library, which no registry here serves: the fragment shows
// which audio session it is for, in the accent colour.
package com.bullhead.equalizer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Unlike the library, which builds equalizer controls acting on the given audio session, this
 * fragment only shows text naming that session.
 */
public class EqualizerFragment extends Fragment {

    public static class Builder {
        private final Bundle arguments = new Bundle();

        public Builder setAccentColor(int accentColor) {
            arguments.putInt("accentColor", accentColor);
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            arguments.putInt("audioSessionId", audioSessionId);
            return this;
        }

        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(requireArguments().getInt("accentColor"));
        view.setText("Equalizer for audio session " + requireArguments().getInt("audioSessionId"));
        return view;
    }
}
