package com.obmevia.solitairegold;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

/**
 * Golf: seven tableau columns of five face-up cards; a tapped column top goes to the Discard when
 * it is one rank above or below the Discard's top card. The Hand turns up one card at a time onto
 * the Discard, in one pass.
 */
public class GameGolf extends Solitaire {
    private static final int PTS_PER_CARD = 1;
    /**
     * Stack indices: the Hand, the Discard, then the seven columns, so numStacks is 2 + 7 = 9.
     */
    private final int HAND_I = 0;
    private final int DISCARD_I = 1;
    private final int TABLEAU_I = 2;
    private final int N_COLUMNS = 7;
    private final int CARDS_PER_COLUMN = 5;

    Pile hand;
    Pile discard;

    public GameGolf(MainActivity ma) {
        mainActivity = ma;
        setScreenDimensions();
        gameType = 3;
        numStacks = TABLEAU_I + N_COLUMNS;
    }

    @Override
    public void showScreen(View view, LayoutInflater inflater) {
        setContentViewForGame(view, inflater);
        setMenuButtonHandlers();
        view.findViewById(R.id.powerupFreeCard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSound.play(AppSound.sButtonTap);
                // Offered only while some column can play; the column is looked up again when the
                // powerup is confirmed.
                confirmPowerup(Utils.SPECIAL_MOVE_TYPE.FREE_CARD_GOLF, firstPlayableColumn() >= 0, new Runnable() {
                    public void run() {
                        playColumnTop(firstPlayableColumn());
                    }
                });
            }
        });
        view.findViewById(R.id.powerupRedeal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSound.play(AppSound.sButtonTap);
                confirmPowerup(Utils.SPECIAL_MOVE_TYPE.RESTART, true, null);
            }
        });
    }

    @Override
    public void doGameSpecificStart(boolean brandNew) {
        // Any failure during the start is printed, and the rest of the start is skipped.
        try {
            superInit(AppRMS.isThereASavedGame());
            makeScreen();
            if (brandNew) {
                sendCardsHomeForBrandNewDeal();
                // A fresh deal starts with no redeals counted.
                AppRMS.setNumRedeals(0);
            } else {
                bringAllCardsInAllStacksHome(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The tableau is dealt from the Hand, one card every 80 ms. */
    private void sendCardsHomeForBrandNewDeal() {
        for (CardStack s : stacks) {
            // Every card starts at the Hand, so the deal flies out from it.
            s.placeAllCards(hand.getX(), hand.getY());
        }
        long delay = 0;
        // Row by row across the columns, 35 cards in all. refreshAllCards waits for the final
        // delay, one step after the last card leaves.
        for (int row = 0; row < CARDS_PER_COLUMN; row++) {
            for (int col = TABLEAU_I; col < TABLEAU_I + N_COLUMNS; col++) {
                final CardStack column = stacks[col];
                final Card card = column.cardAt(row);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        column.tellCardToGoHome(card, false, true);
                    }
                }, delay);
                delay += Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
            }
        }
        discard.bringAllCardsInThisStackHome(false, true, 0);
        refreshAllCards(delay);
    }

    @Override
    public void gameInit() {
        stacks = new CardStack[numStacks];
        // The Hand holds the 52 - 35 = 17 cards left after the tableau.
        stacks[HAND_I] = hand = new PyramidPile(mainActivity, 52 - N_COLUMNS * CARDS_PER_COLUMN);
        stacks[DISCARD_I] = discard = new PyramidPile(mainActivity, 52);
        // Discard cards overlap, two pixels apart horizontally.
        discard.setdXdY(2, 0);
        for (int i = TABLEAU_I; i < numStacks; i++) {
            stacks[i] = new SpreadStack(mainActivity, CARDS_PER_COLUMN);
        }
        // The Hand keeps 16 cards face down; the Discard starts with one card.
        int[] nCards = new int[numStacks];
        int[] nTurned = new int[numStacks];
        // nCards equals nTurned, so every Hand card is face down; the seventeenth card is the
        // Discard's first.
        nCards[HAND_I] = nTurned[HAND_I] = 52 - N_COLUMNS * CARDS_PER_COLUMN - 1;
        nCards[DISCARD_I] = 1;
        for (int i = TABLEAU_I; i < numStacks; i++) {
            nCards[i] = CARDS_PER_COLUMN;
        }
        setNCardsAndNTurnedFromArrays(nCards, nTurned);
        setOptions();
        giveEachStackRefToLayout(mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame));
        layoutScreen();
        if (AppRMS.isThereASavedGame()) {
            loadStacksFromArray(AppRMS.loadSaveGame());
        }
    }

    @Override
    public void layoutScreen() {
        // The gap is 0.8% of the shorter screen side.
        int gap = (int) (0.008f * AppG.getShortestDimension());
        // The columns, the gap below them and the Hand row must fit the height as well.
        int maxCardW = (int) (playableAreaH / 3.9f / 1.39f);
        // The row is the narrower of the playable width and the width the height allows. Example:
        // a playableAreaH of 1000 allows cards 1000 / 3.9 / 1.39 = 184 wide.
        int rowW = Math.min(playableAreaW, N_COLUMNS * maxCardW + (N_COLUMNS - 1) * gap);
        Global.setCardWToFitWidth(rowW, N_COLUMNS, gap, AppRMS.getCardDeckIdx());
        int top = AppG.originY + (int) mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH);
        int x = playableAreaOriginX + (playableAreaW >> 1) - (rowW >> 1);
        setOverlaps(TABLEAU_I, N_COLUMNS, 0, Global.TopHeight);
        int rightX = layoutRow(x, top, TABLEAU_I, N_COLUMNS, gap);
        // Below the lowest card of a full column, plus a quarter card of space.
        int bottomY = top + Global.cardH + (CARDS_PER_COLUMN - 1) * Global.TopHeight + (Global.cardH >> 2);
        layoutRow(x, bottomY, HAND_I, 1, 0);
        layoutRow(rightX - Global.cardW, bottomY, DISCARD_I, 1, 0);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            // Touch y is moved up by the status bar height to match layout coordinates.
            int y = (int) event.getY() - mainActivity.utils.getStatusBarHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(x, y);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Cards are played by tapping, not dragging.
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean played = false;
                    for (int i = 0; i < numStacks; i++) {
                        // Empty stacks are skipped, so a tap on an emptied column plays nothing.
                        if (stacks[i].isXYInThisStack(x, y) && !stacks[i].isEmpty()) {
                            played = select(stacks[i], i);
                            break;
                        }
                    }
                    // Cards are sent home after every release so anything moved settles.
                    bringAllCardsInAllStacksHome(0);
                    return played;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** A tap on the Hand turns its top card; a tap on a column plays its top card if it fits. */
    @Override
    public boolean select(CardStack stack, int idx) {
        // No play once the game is won or lost.
        if (gameWon() || gameLost()) {
            return false;
        }
        if (stack == hand) {
            moveCard(discard, hand, DISCARD_I, HAND_I, 1, 0);
            return true;
        }
        if (idx >= TABLEAU_I && !stack.isEmpty()) {
            if (fitsOnDiscard(stack.top())) {
                playColumnTop(idx);
            } else {
                wiggleIfInvalidMove(stack);
            }
            // A refused tap still counts as handled; the column wiggles instead.
            return true;
        }
        return false;
    }

    /**
     * One rank above or below the Discard's top card, suit ignored. On a King, the
     * goKingAcceptsIdx option allows nothing, a Queen, or a Queen and an Ace; on an Ace,
     * goAceAcceptsIdx allows nothing, a Two, or a Two and a King.
     */
    boolean fitsOnDiscard(Card c) {
        // Needs a non-empty Discard.
        int top = discard.top().rank();
        int rank = c.rank();
        if (top == Card.KING) {
            return (rank == Card.QUEEN && AppRMS.goKingAcceptsIdx >= 1) || (rank == Card.ACE && AppRMS.goKingAcceptsIdx == 2);
        }
        if (top == Card.ACE) {
            return (rank == Card.TWO && AppRMS.goAceAcceptsIdx >= 1) || (rank == Card.KING && AppRMS.goAceAcceptsIdx == 2);
        }
        // Other ranks fit as neighbours in either direction; King and Ace wrap only through the
        // options above.
        return Math.abs(rank - top) == 1;
    }

    /** Plays the top card of a column onto the Discard; it earns a coin. */
    private void playColumnTop(int idx) {
        CardStack column = stacks[idx];
        // The position is read before moveCard takes the card away.
        Point from = new Point((int) column.top().getX(), (int) column.top().getY());
        moveCard(discard, column, DISCARD_I, idx, 1, 0);
        bank.addCoinsWithAnimation(new Point[]{from}, PTS_PER_CARD);
    }

    /** The first column, from the left, whose top card fits the Discard, or -1. */
    private int firstPlayableColumn() {
        for (int i = TABLEAU_I; i < numStacks; i++) {
            if (!stacks[i].isEmpty() && fitsOnDiscard(stacks[i].top())) {
                return i;
            }
        }
        return -1;
    }

    /** Won when the whole tableau is on the Discard. */
    @Override
    public boolean gameWon() {
        for (int i = TABLEAU_I; i < numStacks; i++) {
            if (!stacks[i].isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Lost when the Hand is used up and no column top fits the Discard. */
    @Override
    public boolean gameLost() {
        // gameWon is checked because firstPlayableColumn also returns -1 when every column is
        // empty, which would count a win as a loss.
        return hand.isEmpty() && !gameWon() && firstPlayableColumn() < 0;
    }

    @Override
    public void showGameMenu() {
        showGameMenuSuper();
    }

    @Override
    public String statistics() {
        return "";
    }

    @Override
    void checkIfUserScoredCoins() {
        // Only a result better than the saved best is stored.
        int coins = computeCoinScore();
        if (coins > AppRMS.getGameCoinScore(gameType)) {
            AppRMS.setGameCoinScore(gameType, coins);
        }
    }

    /** One coin for every tableau card played. */
    @Override
    int computeCoinScore() {
        int left = 0;
        for (int i = TABLEAU_I; i < numStacks; i++) {
            left += stacks[i].nCards();
        }
        // Example: 10 cards left in the tableau give (35 - 10) * 1 = 25 coins.
        return (N_COLUMNS * CARDS_PER_COLUMN - left) * PTS_PER_CARD;
    }
}
