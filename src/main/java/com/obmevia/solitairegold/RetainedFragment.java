/*
 * Holds state that must outlive activity restarts: setRetainInstance keeps this one instance, with
 * its counters, splash deadline and move and undo stacks, across configuration changes. The stacks
 * are stored and returned as the same objects, so every caller shares them.
 */
package com.obmevia.solitairegold;

import android.app.Fragment;
import android.os.Bundle;

import java.util.Stack;

public class RetainedFragment extends Fragment {
    public int undoCount = 0;
    public int numTimesMainInterstitialShown = 0;
    public boolean chronometerIsRunning;
    public boolean rewardGivenForFinishingAd = false;
    public int PrevNDeck;
    public long showSplashScreenUntil;

    private Stack moveLog, undoLog;

    /** Called when the fragment is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);
    }

    public void initialize() {
        undoCount = 0;
        PrevNDeck = 0;
    }

    public void setUndoLogs(Stack ml, Stack ul) {
        moveLog = ml;
        undoLog = ul;
    }

    public Stack getMoveLog() {
        return moveLog;
    }

    public Stack getUndoLog() {
        return undoLog;
    }
}
