/*
 * A Pile that gives up cards while it is non-empty and accepts any source.
 */
package com.obmevia.solitairegold;

public class PyramidPile extends Pile {
    public PyramidPile(MainActivity mainActivity, int maxCards) {
        super(mainActivity, maxCards);
    }

    public boolean canRemove() {
        return nCards() > 0;
    }

    public int canAccept(CardStack cs) {
        return 1;
    }
}
