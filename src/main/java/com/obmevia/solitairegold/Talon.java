package com.obmevia.solitairegold;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

/**
 * Klondike's waste: the cards drawn from the pile lie face up, and the last nDraw of them fan out
 * to the right so the top card can be played.
 */
public class Talon extends Pile {
    private MainActivity mainActivity;
    private int nDraw;
    private int spreadX;

    public Talon(MainActivity mainActivity, int nDraw) {
        // Room for every card that is not dealt to the builds.
        super(mainActivity, 24);
        this.mainActivity = mainActivity;
        this.nDraw = nDraw;
        autoMoveSrc = true;
        // spreadX follows Global.cardW at the time of this call and keeps that value until
        // computeSpreadX runs again.
        computeSpreadX();
    }

    public void setNDraw(int nDraw) {
        this.nDraw = nDraw;
        // The fan's size changes with nDraw, so every card's home is laid out again.
        positionCardsInStack();
    }

    public void computeSpreadX() {
        spreadX = (int) (Global.cardW * 0.3f);
    }

    /** The fanned cards: the last nDraw, or all when fewer lie here. */
    private int nFanned() {
        return Math.min(nDraw, nCards());
    }

    public boolean canRemove() {
        return nCards() > 0;
    }

    public void layoutAllCardsInStack() {
        int firstFanned = nCards() - nFanned();
        for (int i = 0; i < nCards(); i++) {
            // For example, with 10 cards and nDraw 3, firstFanned is 7: cards 0 to 7 share leftX,
            // and cards 8 and 9 step right by spreadX each.
            cardAt(i).setULHome(new Point(leftX() + Math.max(0, i - firstFanned) * spreadX, topY()));
        }
    }

    public int width() {
        // For example, with cardW 100, 5 cards and nDraw 3: 100 + 2 * 30 = 160. An empty talon is
        // still one card wide.
        return Global.cardW + Math.max(0, nFanned() - 1) * spreadX;
    }

    /** The width of a full fan; it does not wait for computeSpreadX. */
    public int maxWidth() {
        // This reserves at least three slots, so nDraw 1 with cardW 100 still gives 160.
        return Global.cardW + (Math.max(nDraw, 3) - 1) * (int) (Global.cardW * 0.3f);
    }

    public int height() {
        return Global.cardH;
    }

    /** Every talon card lies face up. */
    void setTurnedDownCards() {
        nTurned = 0;
        super.setTurnedDownCards();
    }

    /** Restores the drawing order of the top n cards, so the fan shows each of them. */
    public void bringSomeCardsToFront(int n) {
        // When n exceeds nCards, the loop starts at the bottom card.
        for (int i = Math.max(0, nCards() - n); i < nCards(); i++) {
            cardAt(i).bringToFront();
        }
    }

    /**
     * Deals the talon's cards from the pile at stacks[pileIdx]: from startDelayMs on, nPerMove
     * cards fly home every stepMs.
     */
    public void bringAllCardsInThisStackHomeWithDelay(long startDelayMs, long stepMs, int nPerMove, int pileIdx, final boolean celebrate) {
        CardStack pile = mainActivity.screenManager.superGame.stacks[pileIdx];
        // Cards start on the pile, so each one flies from there to the home that
        // positionCardsInStack gives it.
        placeAllCards(pile.getX(), pile.getY());
        positionCardsInStack();
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < nCards(); i++) {
            final Card c = cardAt(i);
            // For example, with start 0, step 100 and nPerMove 3, cards 0 to 2 leave at 0 ms and
            // cards 3 to 5 at 100 ms. An nPerMove below 1 counts as 1.
            handler.postDelayed(new Runnable() {
                public void run() {
                    tellCardToGoHome(c, celebrate, true);
                }
            }, startDelayMs + (i / Math.max(1, nPerMove)) * stepMs);
        }
    }
}
