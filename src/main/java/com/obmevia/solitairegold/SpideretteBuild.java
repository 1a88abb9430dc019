/*
 * A Spiderette tableau column that works like Spider's, but holds at most 52 cards. Its static
 * moveOrder is separate from SpiderStack's, so the two games' suit rules are set independently.
 * The ordered-run count and selection clamp work the same way.
 */
package com.obmevia.solitairegold;

// A Stack with options for Spiderette
class SpideretteBuild extends SpreadStack {
    static int moveOrder = 3;
    public int nHighlighted;

    SpideretteBuild(MainActivity activity0) {
        super(activity0, 52);
        setOrder(-1, 0);
        selection = 2;    // up to whole stack

        lookBelow = true;
        doubleClickSelect = true;
    }

    public static void setMoveOrder(int n) {
        moveOrder = n;
    }

    public int nOrdered() {
        suitOrder = moveOrder;
        int n = super.nOrdered();
        suitOrder = 0;
        return n;
    }

    public void select(int from, int n) {
        super.select(Math.min(from, nOrdered()), n);
    }

    public int canStart(CardStack src) {
        return src.nSelected();
    }
}
