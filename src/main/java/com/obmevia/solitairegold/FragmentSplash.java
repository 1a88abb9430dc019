package com.obmevia.solitairegold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The splash screen shown while the app starts; MainActivity replaces it with the lobby or the
 * saved game once the splash time is over.
 */
public class FragmentSplash extends Fragment {
    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public FragmentSplash() {
        // Required empty public constructor
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager inserts the returned view
     * into container itself; attaching here would add it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
