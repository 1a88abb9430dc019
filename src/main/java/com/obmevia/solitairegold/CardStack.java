package com.obmevia.solitairegold;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * A stack of cards on the table: the cards it holds, the rules for what it accepts and gives up,
 * where it sits and how its cards are laid out and animated. cards[0] is the bottom card and
 * cards[nCards - 1] the top; the first nTurned cards from the bottom lie face down.
 */
public class CardStack {
    /**
     * Picks the art drawn where the stack is empty; kept in emptyGraphic and copied to the image
     * whenever one exists.
     */
    public enum EMPTY_STACK_GRAPHIC {
        NONE,
        GENERIC,
        ACE,
        ACE_CLUBS,
        ACE_SPADES,
        ACE_DIAMONDS,
        ACE_HEARTS,
        REDEAL_INFINITE,
        REDEAL_LIMITED,
        REDEAL_EMPTY
    }

    /**
     * Suit rules between neighbouring cards of a run, the second argument of setOrder.
     */
    public static final int ANY_SUIT = 0;
    public static final int ALTERNATE_COLOURS = 1;
    public static final int SAME_COLOUR = 2;
    public static final int SAME_SUIT = 3;

    private MainActivity mainActivity;

    /**
     * Fixed capacity set by the constructor. Slots at nCards and above are null after a remove.
     */
    Card[] cards;
    int nCards = 0;
    int nTurned = 0;
    /** Offsets between face-up cards (dX, dY) and between face-down cards (downDX, downDY). */
    int dX, dY, downDX, downDY;
    /** 1: only the top card can be selected; 2: up to the whole face-up run. */
    int selection = 1;
    /** When accepting, look below the source's top card for a card that fits, so a run moves. */
    boolean lookBelow = false;
    boolean doubleClickSelect = false;
    /** Cards on top of this stack may be moved to the suit stacks by auto move. */
    boolean autoMoveSrc = false;
    boolean wiggleIfNoMove = true;
    /** +1 builds up, -1 builds down. */
    int rankOrder = -1;
    int suitOrder = ALTERNATE_COLOURS;
    /** The rank that ends a run: nothing is placed on it. */
    int topRank = 0;

    private int x, y;
    /**
     * Number of top cards selected; always within the face-up cards, 0 meaning none.
     */
    private int nSelected = 0;
    /**
     * While true, width and height report fixedW and fixedH instead of following the cards.
     */
    private boolean sizeFixed = false;
    private int fixedW, fixedH;

    private RelativeLayout layout;
    private CardStackEmptyImage emptyImage;
    private EMPTY_STACK_GRAPHIC emptyGraphic = EMPTY_STACK_GRAPHIC.GENERIC;
    private int remainingRedeals = 0;

    private boolean celebrateCardsOnArrival = false;
    private boolean awardCoinOnArrival = false;
    private int coinsPerArrival = 0;
    /** Set when a card was sent home with celebration; read when it arrives. */
    private boolean celebrationPending = false;

    /** Where the dragged cards were when the drag began. */
    private float[] dragStartX, dragStartY;

    public CardStack(MainActivity activity, int maxCards) {
        mainActivity = activity;
        cards = new Card[maxCards];
    }

    //------------------------------------------------------------------------------------------
    // Counts and card access
    //------------------------------------------------------------------------------------------
    public int nCards() {
        return nCards;
    }

    public boolean isEmpty() {
        return nCards == 0;
    }

    /** The top card, or null when the stack is empty. */
    public Card top() {
        return nCards > 0 ? cards[nCards - 1] : null;
    }

    public Card cardAt(int i) {
        return cards[i];
    }

    /** cardFromTop(0) is the top card. */
    public Card cardFromTop(int i) {
        return cards[nCards - 1 - i];
    }

    public int getNTurned() {
        return nTurned;
    }

    public void setNTurned(int n) {
        nTurned = n;
    }

    //------------------------------------------------------------------------------------------
    // Ordering rules
    //------------------------------------------------------------------------------------------
    public void setOrder(int rankOrder, int suitOrder) {
        this.rankOrder = rankOrder;
        this.suitOrder = suitOrder;
        // topRank is derived here, so setTopRank must come after setOrder to take effect.
        topRank = rankOrder > 0 ? Card.KING : Card.ACE;
    }

    public void setTopRank(int rank) {
        topRank = rank;
    }

    /** The rank an empty stack of this order starts with. */
    private int firstRank() {
        // Wraps modulo 13. The +13 keeps the sum non-negative because Java's % keeps the
        // dividend's sign: topRank 0 with rankOrder -1 gives (0 - 1 + 13) % 13 = 12, where -1 % 13
        // would give -1.
        return (topRank + rankOrder + 13) % 13;
    }

    /** Whether upper may lie on lower under this stack's rank and suit rules. */
    boolean fits(Card lower, Card upper) {
        // Nothing goes on topRank, and upper must be exactly one step from lower in the build
        // direction, wrapping as in firstRank.
        if (lower.rank() == topRank || upper.rank() != (lower.rank() + rankOrder + 13) % 13) {
            return false;
        }
        switch (suitOrder) {
            case ANY_SUIT:
                return true;
            case SAME_SUIT:
                return lower.suit() == upper.suit();
            case SAME_COLOUR:
                return lower.sameColor(upper);
            // ALTERNATE_COLOURS, and any other suitOrder value, lands here.
            default:
                return !lower.sameColor(upper);
        }
    }

    /** The length of the face-up run that follows the order, counted down from the top card. */
    public int nOrdered() {
        // An empty stack, or one of only face-down cards, has no run.
        if (nCards <= nTurned) {
            return 0;
        }
        int n = 1;
        // i never drops to nTurned, so cards[nTurned] is the deepest card that can join and
        // face-down cards are never counted.
        for (int i = nCards - 1; i > nTurned && fits(cards[i - 1], cards[i]); i--) {
            n++;
        }
        return n;
    }

    /** The deepest card of the ordered run, the one that lands first when the run moves. */
    public Card firstOrdered() {
        // The stack must not be empty. When its top is face down, the max still yields the top
        // card.
        return cardFromTop(Math.max(nOrdered(), 1) - 1);
    }

    /** The deepest selected card, or the top card when nothing is selected. */
    public Card chosen() {
        // Needs a non-empty stack, like firstOrdered.
        return cardFromTop(Math.max(nSelected, 1) - 1);
    }

    //------------------------------------------------------------------------------------------
    // Acceptance and removal
    //------------------------------------------------------------------------------------------

    /** How many cards from the top of src this stack takes; 0 refuses. */
    public int canAccept(CardStack src) {
        // Refused when the source's top card is face down.
        if (src == this || src.isEmpty() || !src.canRemove()) {
            return 0;
        }
        if (isEmpty()) {
            return canStart(src);
        }
        int limit = 1;
        if (lookBelow) {
            // With lookBelow, the search depth is the player's selection if any, else the whole
            // ordered run; both stay within face-up cards.
            limit = src.nSelected() > 0 ? src.nSelected() : src.nOrdered();
        }
        // Returns the shallowest depth whose card fits, so the shortest run that lands on this top
        // is the one that moves.
        for (int n = 1; n <= limit; n++) {
            if (fits(top(), src.cardFromTop(n - 1))) {
                return n;
            }
        }
        return 0;
    }

    /**
     * As canAccept(src), refusing what does not fit in the stack; a run longer than the game lets
     * move at once is refused with a negative count.
     */
    public int canAccept(CardStack src, Point pt) {
        int n = canAccept(src);
        // A fit that would overflow the fixed capacity is refused outright.
        if (n > 0 && nCards + n > cards.length) {
            return 0;
        }
        // Single cards are never refused here; the sign lets the caller tell "too many at once"
        // from "does not fit".
        if (n > 1 && n > mainActivity.screenManager.superGame.maxNMove(this)) {
            return -n;
        }
        return n;
    }

    /** Whether this one card would go on top of this stack. */
    public boolean canAccept(Card c) {
        if (isEmpty()) {
            // An empty stack takes only the starting rank of its order.
            return c.rank() == firstRank();
        }
        return fits(top(), c);
    }

    /** How many cards src may move onto this stack when it is empty. */
    public int canStart(CardStack src) {
        // An empty stack takes one card from any non-empty source, whatever its rank.
        return src.isEmpty() ? 0 : 1;
    }

    /** A card can be taken while the top card is face up. */
    public boolean canRemove() {
        return nCards > nTurned;
    }

    /** Where a drop at pt goes, as a depth from the top: on top. */
    public int insertI(Point pt) {
        return 0;
    }

    //------------------------------------------------------------------------------------------
    // Selection
    //------------------------------------------------------------------------------------------

    /** Selects down to the card under pt, given relative to the stack. */
    public void select(Point pt) {
        // Falls back to the top card when pt lies above or left of every card.
        int depth = 1;
        // Scans from the top down, so where cards overlap, the uppermost card covering pt wins.
        for (int i = nCards - 1; i >= 0; i--) {
            Point off = cardOffset(i);
            if (pt.x >= off.x && pt.y >= off.y) {
                depth = nCards - i;
                break;
            }
        }
        select(depth, 1);
    }

    public void select(int n) {
        select(n, 1);
    }

    /**
     * Selects the top depth cards, at most the top card or, with selection 2, the face-up cards;
     * defaultSelect is used when depth is not a usable count.
     */
    public void select(int depth, int defaultSelect) {
        if (depth <= 0) {
            depth = defaultSelect;
        }
        // Mode 2 allows up to the face-up count, other modes at most one card; nothing is selected
        // when no card is face up, as on an empty stack.
        int faceUp = Math.max(0, nCards - nTurned);
        nSelected = Math.max(0, Math.min(depth, selection >= 2 ? faceUp : Math.min(1, faceUp)));
        // The next drag then records fresh start positions for the new selection.
        dragStartX = null;
        for (int i = 0; i < nCards; i++) {
            cards[i].setSelectedFlag(i >= nCards - nSelected);
            cards[i].invalidate();
        }
    }

    public int nSelected() {
        return nSelected;
    }

    public void setSelection(int mode) {
        selection = mode;
    }

    public void unHighlightAllCards() {
        nSelected = 0;
        dragStartX = null;
        for (int i = 0; i < nCards; i++) {
            cards[i].setSelectedFlag(false);
            cards[i].setGlowingState(false);
            cards[i].invalidate();
        }
    }

    //------------------------------------------------------------------------------------------
    // Adding and removing cards
    //------------------------------------------------------------------------------------------

    /** Puts src[first .. first + n - 1] on top, in that order; nTurned is left alone. */
    public void add(Card[] src, int first, int n) {
        // Precondition: nCards + n <= cards.length, or System.arraycopy throws. Each added card's
        // home stack becomes this one.
        System.arraycopy(src, first, cards, nCards, n);
        for (int i = nCards; i < nCards + n; i++) {
            cards[i].setHomeStack(this);
        }
        nCards += n;
    }

    /** Removes n cards from index first upwards, closing the gap; nTurned is left alone. */
    public void remove(int first, int n) {
        // Selection counts from the top, so it is cleared before the indices shift.
        unHighlightAllCards();
        // Precondition: first + n <= nCards. Freed slots are nulled so the array keeps no stale
        // references.
        System.arraycopy(cards, first + n, cards, first, nCards - first - n);
        for (int i = nCards - n; i < nCards; i++) {
            cards[i] = null;
        }
        nCards -= n;
    }

    public void remove(int idx) {
        remove(idx, 1);
    }

    //------------------------------------------------------------------------------------------
    // Geometry and layout
    //------------------------------------------------------------------------------------------
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int leftX() {
        return x;
    }

    public int topY() {
        return y;
    }

    public int width() {
        // The max keeps an empty stack one card in size, so it still takes touches and drops;
        // cardOffset(-1) would give negative offsets.
        return sizeFixed ? fixedW : Global.cardW + cardOffset(Math.max(nCards - 1, 0)).x;
    }

    public int height() {
        return sizeFixed ? fixedH : Global.cardH + cardOffset(Math.max(nCards - 1, 0)).y;
    }

    /** Where card i lies relative to the stack, as the base layout places it. */
    private Point cardOffset(int i) {
        // Face-down cards use the down spacing, the rest the face-up spacing. Example: with
        // nTurned 3, downDY 4 and dY 10, card 5 sits 3*4 + 2*10 = 32 below the top.
        int down = Math.min(i, nTurned);
        int up = i - down;
        return new Point(down * downDX + up * dX, down * downDY + up * dY);
    }

    public void setdXdY(int dX, int dY) {
        this.dX = dX;
        this.dY = dY;
    }

    public boolean isXYInThisStack(int px, int py) {
        // Left and top edges count as inside, right and bottom edges as outside.
        return px >= x && px < x + width() && py >= y && py < y + height();
    }

    /** Freezes the stack's size at one card of the current card size. */
    public void fixSize() {
        sizeFixed = true;
        // The size is copied now and does not follow later card size changes until fixSize runs
        // again.
        fixedW = Global.cardW;
        fixedH = Global.cardH;
    }

    /** Sets each card's home; no card moves. */
    public void layoutAllCardsInStack() {
        for (int i = 0; i < nCards; i++) {
            Point off = cardOffset(i);
            cards[i].setULHome(new Point(leftX() + off.x, topY() + off.y));
        }
    }

    /** Recomputes the homes of the cards and the place of the empty-stack image. */
    public void positionCardsInStack() {
        layoutAllCardsInStack();
        for (int i = 0; i < nCards; i++) {
            cards[i].setHomeStack(this);
        }
        if (emptyImage != null) {
            // The empty image is moved at once as well as given its home.
            Point p = new Point(x, y);
            emptyImage.setULHome(p);
            emptyImage.setULWithSet(p);
        }
    }

    //------------------------------------------------------------------------------------------
    // Views and animation
    //------------------------------------------------------------------------------------------
    void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    /** Adds the empty-stack image to the layout, sized to the current card size. */
    void attachEmptyImage() {
        // Does nothing until setLayout has been called. The graphic and redeal count stored
        // earlier are applied to the new image.
        if (layout == null) {
            return;
        }
        emptyImage = new CardStackEmptyImage(mainActivity);
        emptyImage.setType(emptyGraphic);
        emptyImage.setNumRedeals(remainingRedeals);
        emptyImage.addToLayout(layout, new Point(x, y), false);
    }

    /** Adds the card views to the layout at the stack's place, sized to the current card size. */
    void attachCards() {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < nCards; i++) {
            // Views take the current card size, so a change of deck or screen shows up on
            // reattach.
            cards[i].imParams.width = Global.cardW;
            cards[i].imParams.height = Global.cardH;
            cards[i].addToLayout(layout, new Point(x, y));
            // All views start at the stack's corner; positionCardsInStack then sets their spread
            // homes, so sending them home fans them out.
            cards[i].setULWithSet(new Point(x, y));
        }
        positionCardsInStack();
    }

    /** Takes the card views off the layout. */
    void detachCards() {
        // Needs setLayout to have been called.
        for (int i = 0; i < nCards; i++) {
            layout.removeView(cards[i]);
        }
    }

    /** Puts every card view at (px, py) at once; the homes stay, so the cards can fly back. */
    public void placeAllCards(int px, int py) {
        for (int i = 0; i < nCards; i++) {
            cards[i].setULWithSet(new Point(px, py));
        }
    }

    public void tellCardToGoHome(Card c, boolean celebrate, boolean bringToFront) {
        c.setHomeStack(this);
        // The flag is set only when returnToHome returns true and celebrate was asked for;
        // onCardArrived consumes it.
        if (c.returnToHome(celebrate, bringToFront) && celebrate) {
            celebrationPending = true;
        }
    }

    /** Sends every card that is away back home, one after another ms apart. */
    public void bringAllCardsInThisStackHome(final boolean celebrate, final boolean bringToFront, long ms) {
        // Homes are refreshed first so every card flies to its current place.
        positionCardsInStack();
        // With ms <= 0 the cards are sent synchronously. Otherwise card i leaves after i * ms,
        // bottom card first: with ms 80 and five cards, the top card leaves at 320 ms.
        Handler handler = ms > 0 ? new Handler(Looper.getMainLooper()) : null;
        for (int i = 0; i < nCards; i++) {
            // The card is captured now, so a delayed send still moves this card even if the stack
            // has changed meanwhile.
            final Card c = cards[i];
            if (handler == null) {
                tellCardToGoHome(c, celebrate, bringToFront);
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        tellCardToGoHome(c, celebrate, bringToFront);
                    }
                }, i * ms);
            }
        }
    }

    public void bringSelectedCardsToFront() {
        // Bottom to top, so the top selected card ends up in front.
        for (int i = nCards - nSelected; i < nCards; i++) {
            cards[i].bringToFront();
        }
    }

    /** Moves the selected cards with the finger, keeping their places relative to each other. */
    public void dragSelectedCards(int px, int py) {
        if (nSelected == 0) {
            return;
        }
        Point down = mainActivity.screenManager.superGame.pointTouchDown;
        // Start positions are taken on the first call after select or unHighlightAllCards, since
        // both null dragStartX.
        if (dragStartX == null) {
            dragStartX = new float[nSelected];
            dragStartY = new float[nSelected];
            for (int k = 0; k < nSelected; k++) {
                dragStartX[k] = cards[nCards - nSelected + k].getX();
                dragStartY[k] = cards[nCards - nSelected + k].getY();
            }
        }
        for (int k = 0; k < nSelected; k++) {
            Card c = cards[nCards - nSelected + k];
            // Measured from the touch-down point rather than the last move, so steps do not
            // accumulate. Example: a card at 100 with touch-down at 120 and the finger at 150 goes
            // to 130.
            c.setX(dragStartX[k] + px - down.x);
            c.setY(dragStartY[k] + py - down.y);
        }
    }

    /** Shows face down the first nTurned cards and face up the rest. */
    void setTurnedDownCards() {
        for (int i = 0; i < nCards; i++) {
            // Only cards whose face disagrees with nTurned are flipped.
            if (i < nTurned && !cards[i].getIsFaceDown()) {
                cards[i].animateFaceUpToFaceDown(Global.CARD_FLIP_SPEED_FAST_MS);
            } else if (i >= nTurned && cards[i].getIsFaceDown()) {
                cards[i].animateFaceDownToFaceUp(Global.CARD_FLIP_SPEED_FAST_MS);
            }
        }
    }

    /** Redraws the card views and the empty-stack image, after the card art changed. */
    void refreshViews() {
        for (int i = 0; i < nCards; i++) {
            cards[i].invalidate();
        }
        if (emptyImage != null) {
            emptyImage.invalidate();
        }
    }

    /**
     * Called by a card when it lands. After a celebrated move onto a celebrating stack, a glow
     * shows on the top card and, where set, coins fly from it into the game's bank.
     */
    public void onCardArrived() {
        if (!celebrationPending) {
            return;
        }
        // The first arrival consumes the flag; later arrivals do nothing until another celebrated
        // send.
        celebrationPending = false;
        if (!celebrateCardsOnArrival || isEmpty() || layout == null) {
            return;
        }
        Card c = top();
        // Centre of the top card, where >> 1 halves. The glow is two thirds of a card, centred on
        // it: cardW 120 gives w 79 and a left edge 39 left of the centre.
        Point centre = new Point((int) c.getX() + (Global.cardW >> 1), (int) c.getY() + (Global.cardH >> 1));
        int w = (int) (Global.cardW * 0.66f);
        int h = (int) (Global.cardH * 0.66f);
        CardGlow glow = new CardGlow(mainActivity);
        layout.addView(glow, new RelativeLayout.LayoutParams(w, h));
        glow.setX(centre.x - (w >> 1));
        glow.setY(centre.y - (h >> 1));
        glow.setAnimationDuration(300);
        glow.show();
        if (awardCoinOnArrival && coinsPerArrival > 0) {
            // One start point per coin, all at the card's centre.
            Point[] from = new Point[coinsPerArrival];
            for (int i = 0; i < coinsPerArrival; i++) {
                from[i] = new Point(centre);
            }
            mainActivity.screenManager.superGame.bank.addCoinsWithAnimation(from, coinsPerArrival);
        }
    }

    //------------------------------------------------------------------------------------------
    // Settings
    //------------------------------------------------------------------------------------------
    public void setEmptyStackGraphic(EMPTY_STACK_GRAPHIC graphic) {
        emptyGraphic = graphic;
        // Stored for attachEmptyImage, and applied at once to an existing image.
        if (emptyImage != null) {
            emptyImage.setType(graphic);
            emptyImage.invalidate();
        }
    }

    public void setRemainingRedeals(int n) {
        remainingRedeals = n;
        if (emptyImage != null) {
            emptyImage.setNumRedeals(n);
            emptyImage.invalidate();
        }
    }

    public void setWiggleIfNoMove(boolean wiggle) {
        wiggleIfNoMove = wiggle;
    }

    public void setCelebrateCardsOnArrival(boolean celebrate) {
        celebrateCardsOnArrival = celebrate;
    }

    public void setAwardCoinOnArrival(boolean award, int coins) {
        awardCoinOnArrival = award;
        // Coins are given only when award is true and coins is positive.
        coinsPerArrival = coins;
    }
}
