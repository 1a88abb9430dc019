/*
 * A pile that accepts only a complete run. canAccept returns 13 when the offered stack has 13
 * ordered cards of one suit and 0 otherwise, and add appends the moved cards after those already
 * held.
 */
package com.obmevia.solitairegold;

class Discard extends Pile {
    
    public Discard(MainActivity mainActivity, int maxCards) {
        super(mainActivity, maxCards);
    }
        
    public Discard(MainActivity mainActivity, int maxCards, int cardsLine) {
        super(mainActivity, maxCards, cardsLine);
    }
	
	@Override
    public int canAccept(CardStack stack) {
        // Example: a run of only 12 ordered cards gives 0, and so does a run of 13 with a card of
        // a different suit anywhere in it.
        if (stack.nOrdered()==13) {
            int firstSuit=stack.cardFromTop(0).suit();
            // All 13 ordered cards have to be the same suit
            for (int i=1; i<13; i++) {
                int nextSuit=stack.cardFromTop(i).suit();
                if (nextSuit!=firstSuit) return 0;
            }
            return 13;              
        } else return 0;
    }

    @Override
	public void add(Card[] c, int first, int n) {
		System.arraycopy(c, first, cards, nCards, n);
		nCards+=n;
	}
}
