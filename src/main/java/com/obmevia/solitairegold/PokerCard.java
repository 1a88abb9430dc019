/*
 * A one-card stack that accepts any source and calls fixSize after each add; its remove overrides
 * only pass through to CardStack.
 */
package com.obmevia.solitairegold;

class PokerCard extends CardStack {
    PokerCard(MainActivity mainActivity) {
        super(mainActivity, 1);
    }

    public void remove(int cardIdx) {
        super.remove(cardIdx);
    }

    public void remove(int cardIdx, int removeEnd) {
        super.remove(cardIdx, removeEnd);
    }

    public void add(Card[] source, int cardIdx, int addEnd) {
        super.add(source, cardIdx, addEnd);
        fixSize();
    }

    public int canAccept(CardStack cs) {
        return 1;
    }
}
