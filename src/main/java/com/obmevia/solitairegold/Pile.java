/*
 * A fixed-capacity stack that only displays cards: it refuses to accept or give up any. Cards are
 * grouped CARDS_LINE at a time, each group sharing one position, and each next group steps by the
 * stack's offsets. Width and height grow by one step per full group, for the current count or for
 * full capacity. add pushes a slice in reverse order, and setTurnedDownCards flips the first
 * getNTurned cards face down and the rest face up.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;
import android.util.Log;

public class Pile extends CardStack {
    private static final String TAG = "Pile";

    private int CARDS_LINE = 4;
    private MainActivity mainActivity;

    public Pile(MainActivity mainActivity, int maxcards) {
        super(mainActivity, maxcards);
        this.mainActivity = mainActivity;
        setdXdY(2, 1);
    }

    public Pile(MainActivity mainActivity, int maxcards, int cards_line) {
        this(mainActivity, maxcards);
        this.mainActivity = mainActivity;

        CARDS_LINE = cards_line;
    }

    public void setCardsLine(int cards_line) {
        CARDS_LINE = cards_line;
    }

    public void add(Card[] cards, int start, int length) {
        int last, i;

        // Copies from the last index back to start, so the slice lands reversed: adding indices 5
        // to 7 stores 7, then 6, then 5.
        last = start + length - 1;
        try {
            for (i = last; i >= start; i--)
                this.cards[nCards++] = cards[i];
            positionCardsInStack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void layoutAllCardsInStack() {
        Log.d(TAG, "layoutAllCardsInStack: Pile nCards: " + nCards());
        Card card;
        // Every card gets its home before the step is taken, so a step moves only the cards after
        // it.
        int xx = leftX();
        int yy = topY();

        for (int i = 0; i < nCards(); i++) {
            card = cardAt(i);
            card.setULHome(new Point(xx,yy));
            if(i<nTurned) {
                // The position steps once per CARDS_LINE cards, using the face-down offset for
                // turned cards and the normal offset for the rest; with a CARDS_LINE of 4, cards 0
                // to 3 share one place, and the step comes after card 3.
                if((i+1) % CARDS_LINE==0){
                    xx += downDX;
                    yy += downDY;
                }
            } else {
                if((i+1) % CARDS_LINE==0){
                    xx += dX;
                    yy += dY;
                }
            }
        }
    }

    public int canAccept(CardStack clickedStack) {
        return 0;
    }

    public boolean canRemove() {
        return false;
    }

    public int width() {
        // Integer division counts full groups: 9 cards with CARDS_LINE 4 give 2 steps, so width is
        // cardW plus 2 times dX.
        return Global.cardW + (nCards / CARDS_LINE) * dX;
    }

    public int maxWidth() {
        // Same sum taken over the full array length, giving the size when the pile is at capacity.
        return Global.cardW + (cards.length / CARDS_LINE) * dX;
    }

    public int height() {
        return Global.cardH + (nCards / CARDS_LINE) * dY;
    }

    public int maxHeight() {
        Log.d(TAG, "maxHeight(): Global.cardH: " + Global.cardH
                + ", cards.length: " + cards.length + ", " +
                "CARDS_LINE: " + CARDS_LINE + ", dY:" + dY);
        return Global.cardH + (cards.length / CARDS_LINE) * dY;
    }

    void setTurnedDownCards() {
        int i, howMany;
        howMany = getNTurned();
        // Clamps the face-down count to the cards present.
        if (howMany > nCards)
            howMany = nCards;
        // The first howMany cards turn face down at once (delay 0) and null slots are skipped; i
        // carries on into the next loop, which turns every remaining card face up.
        for (i = 0; i < howMany; i++)
            if (cards[i] != null && !cards[i].getIsFaceDown())
                cards[i].animateFaceUpToFaceDown(0L);
        for (; i < nCards; i++)
            if (cards[i] != null && cards[i].getIsFaceDown())
                cards[i].animateFaceDownToFaceUp(0L);
    }
}
