/*
 * A Spider tableau column that holds up to 104 cards. How strictly a movable run must follow suit
 * comes from moveOrder, a static field shared by every column. nOrdered applies moveOrder only
 * while counting the run, and select clamps the selection start to that run.
 */
package com.obmevia.solitairegold;

// A Stack with options for Spider
class SpiderStack extends SpreadStack {
    /**
     * Static, so changing it changes how every SpiderStack counts runs at once.
     */
    static int moveOrder = 3;

    public int nHighlighted;

    SpiderStack(MainActivity activity0) {
        super(activity0, 104);
        setOrder(-1, 0);
        selection = 2;    // up to whole stack

        lookBelow = true;
        doubleClickSelect = true;
    }

    public static void setMoveOrder(int n) {
        moveOrder = n;
    }

    public static int getMoveOrder() {
        return moveOrder;
    }

    public int width() {
        return Global.cardW;
    }

    public int nOrdered() {
        // suitOrder is set only for the parent count and reset to 0 afterwards, so other uses of
        // it see 0.
        suitOrder = moveOrder;
        int n = super.nOrdered();
        suitOrder = 0;
        return n;
    }

    public void select(int from, int n) {
        // The start is clamped to the ordered run; for example, from 5 with a 3-card run becomes
        // 3.
        super.select(Math.min(from, nOrdered()), n);
    }

    public int canStart(CardStack src) {
        return src.nSelected();
    }

}
