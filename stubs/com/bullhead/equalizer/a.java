// Stand-in for the equalizer fragment library, which no registry here serves, under the names its
// caller uses: the fragment shows which audio session it is for, in the accent colour.
package com.bullhead.equalizer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class a extends Fragment {

    /** Builder: b sets the accent colour, c the audio session id, a builds the fragment. */
    public static class h_2 {
        private final Bundle arguments = new Bundle();

        public h_2 b(int accentColor) {
            arguments.putInt("accentColor", accentColor);
            return this;
        }

        public h_2 c(int audioSessionId) {
            arguments.putInt("audioSessionId", audioSessionId);
            return this;
        }

        public a a() {
            a fragment = new a();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    public static h_2 e() {
        return new h_2();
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
