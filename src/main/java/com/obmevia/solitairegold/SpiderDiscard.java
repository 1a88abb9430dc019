/*
 * Spider's discard pile. It accepts cards from a source only when its ordered top run is exactly
 * 13 cards and all of them share the top card's suit. It then appends them to its card array with
 * no further checks.
 */
package com.obmevia.solitairegold;

//The discard in Spider, accepts only a decreasing sequence of all one suit.
class SpiderDiscard extends Pile {

    public SpiderDiscard(MainActivity activity0, int maxCards) {
        super(activity0, maxCards);
    }

    public SpiderDiscard(MainActivity activity0, int maxCards, int cardsLine) {
        super(activity0, maxCards, cardsLine);
    }

    /**
     * Returns how many cards are taken: 13 for a full one-suit run, otherwise 0. A 12-card run
     * gives 0, and so does a 13-card run where one card differs in suit from the top.
     */
    public int canAccept(CardStack src) {
        int n = src.nOrdered();
        if (n == 13) {
            int suit = src.cardFromTop(0).suit();
            for (int i = 1; i < 13; i++)
                if (src.cardFromTop(i).suit() != suit)
                    return 0;
            return 13;
        } else
            return 0;
    }

    /**
     * Copies n cards straight onto the end; the caller must leave room within maxCards, or
     * arraycopy throws.
     */
    public void add(Card cards[], int start, int n) {
        System.arraycopy(cards, start, this.cards, nCards, n);
        nCards += n;
    }
}
