/*
 * Counts how many cards a source may start this spread column with: from another such column its
 * whole ordered run when that run's first card ranks at least emptyMin, from any other stack just
 * its top card when it ranks so, otherwise zero.
 */
package com.obmevia.solitairegold;

class KlondikeBuild extends SpreadStack {
    static int emptyMin = 12;

    MainActivity mainActivity;

    KlondikeBuild(MainActivity mainActivity) {
        super(mainActivity, 20);
        this.mainActivity = mainActivity;
        lookBelow = true;
        setSelection(2);
    }

    public static void setEmptyMin(int newEmptyMin) {
        emptyMin = newEmptyMin;
    }

    public int canStart(CardStack source) {
        if (source instanceof KlondikeBuild) {
            if (source.firstOrdered().rank() >= emptyMin) {
                return source.nOrdered();
            } else {
                return 0;
            }
        } else if (source.top().rank() >= emptyMin) {
            return 1;
        } else {
            return 0;
        }
    }
}
