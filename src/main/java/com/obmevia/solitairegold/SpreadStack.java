/*
 * A card stack whose on-screen size grows with its cards. Turned cards add downDX and downDY each,
 * and the other cards after the first add dX and dY. remove trims nTurned so that it stays below
 * the number of cards left.
 */
package com.obmevia.solitairegold;

import android.graphics.Color;

// A spread-out Stack whose size grows with its cards
public class SpreadStack extends CardStack {
    static int[] bkgs = new int[] {Color.WHITE, Color.RED, Color.WHITE} ;
    private MainActivity mainActivity;

    public SpreadStack(MainActivity activity0, int _maxCards) {
        super(activity0, _maxCards);
        mainActivity = activity0;
        autoMoveSrc = true;
    }

    public void remove(int card, int n) {
        // Keeps nTurned at most nCards-n-1; for example, with 10 cards, 8 turned and 3 removed,
        // nTurned becomes 6.
        if (nTurned > nCards-n-1)
            nTurned = Math.max(nCards-n-1, 0);
        super.remove(card, n);
    }

    public int width() {
        // For example, with 5 cards and 2 turned, the width is cardW + 2*downDX + 2*dX; max(0,
        // ...) stops an empty stack from subtracting one dX.
        return Global.cardW + downDX*nTurned + Math.max(0, nCards-1-nTurned)*dX;
    }
    public int height() {
        return Global.cardH + downDY*nTurned + Math.max(0, nCards-1-nTurned)*dY;
    }
}
