/*
 * Clamps each requested selection to nOrdered() before SpreadStack handles it, and answers
 * canStart with the source stack's selected count.
 */
package com.obmevia.solitairegold;

/* FreeCellBuild extends SpreadStack
 */

class FreeCellBuild extends SpreadStack {
    MainActivity mainActivity;
    //Constructor
    FreeCellBuild(MainActivity mainActivity) {
        super(mainActivity, 20);

        this.mainActivity = mainActivity;

        this.selection =  2;
        this.lookBelow = true;
        this.doubleClickSelect = true;
    }

    @Override
    public void select (  int i
                        , int defaultSelect)
    {
        // For example, asking for 5 cards when nOrdered() returns 3 passes 3 to super.select.
        i = Math.min(i, nOrdered());
        super.select(i, defaultSelect);
    }

    @Override
    public int canStart(CardStack orig) {
        return orig.nSelected();
    }
}
