/*
 * Runs the Spider family of games on one set of stacks: index 0 is the stock, 1 the discard, then
 * nColumns() columns, then four free cells. The small hook methods (column count, decks, suits,
 * dealing, positions) shape the deck, the deal and the layout, so a subclass can change them
 * without touching play. gameInit builds and fills the stacks and must run before layoutScreen and
 * the deal. Touches are turned into selections, drags, stock deals and moves, and after each touch
 * bringAllCardsInAllStacksHome sweeps completed runs to the discard before the cards settle.
 */
package com.obmevia.solitairegold;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

/**
 * Spider with one, two or four suits, Black Widow and Beetle (game types 6 to 10): ten columns
 * built down regardless of suit, runs down in suit move as a unit, the stock deals one card to
 * each column, and every complete King to Ace run of one suit goes to the discard.
 */
public class GameSpider extends Solitaire {
    static final int STOCK_I = 0;
    static final int DISCARD_I = 1;
    static final int COLUMNS_I = 2;
    static final int MAX_FREE_CELLS = 4;
    /** The suits of a deck with fewer than four suits are taken in this order. */
    private static final int[] SUIT_ORDER = {Card.SPADES, Card.HEARTS, Card.CLUBS, Card.DIAMONDS};
    private static final int PTS_PER_CARD = 1;

    Pile discard;
    int cellsI;

    public GameSpider(MainActivity ma, int gameType) {
        mainActivity = ma;
        setScreenDimensions();
        this.gameType = gameType;
        // With ten columns, the columns take indices 2 to 11, the cells 12 to 15, and numStacks is
        // 16; nColumns() is called here, so its value must not depend on fields set later.
        cellsI = COLUMNS_I + nColumns();
        numStacks = cellsI + MAX_FREE_CELLS;
    }

    //------------------------------------------------------------------------------------------
    // What Spiderette changes
    //------------------------------------------------------------------------------------------
    int nColumns() {
        return 10;
    }

    int nDecks() {
        return 2;
    }

    /** Spider 1, 2 and 4 suits by type; Black Widow and Beetle by their option. */
    int nSuits() {
        // Types 6 and 7 fix one and two suits, 9 and 10 read their stored option, and any other
        // type is four suits.
        int idx = gameType == 6 ? AppRMS.SPIDER_ONE_SUIT_GAME : gameType == 7 ? AppRMS.SPIDER_TWO_SUIT_GAME
                : gameType == 9 ? AppRMS.bwNumSuitsIdx : gameType == 10 ? AppRMS.beNumSuitsIdx : AppRMS.SPIDER_FOUR_SUIT_GAME;
        return idx == AppRMS.SPIDER_ONE_SUIT_GAME ? 1 : idx == AppRMS.SPIDER_TWO_SUIT_GAME ? 2 : 4;
    }

    /** Six cards to each of the first four columns, five to the rest. */
    int nDealt(int column) {
        return column < 4 ? 6 : 5;
    }

    /** The top card of a column is face up; in Beetle all are. */
    int nDealtFaceDown(int column) {
        return gameType == 10 ? 0 : nDealt(column) - 1;
    }

    CardStack newColumn() {
        return new SpiderStack(mainActivity);
    }

    /** Black Widow moves runs of any suit; the rule is static, so it is set on every start. */
    void setMoveOrder() {
        SpiderStack.setMoveOrder(gameType == 9 ? CardStack.ANY_SUIT : CardStack.SAME_SUIT);
    }

    /** The discard sits at the top right, the free cells after the stock. */
    int discardColumn() {
        return nColumns() - 1;
    }

    int firstCellColumn() {
        return 2;
    }

    //------------------------------------------------------------------------------------------
    // Start
    //------------------------------------------------------------------------------------------
    @Override
    int[] createDeck() {
        int[] deck = new int[52 * nDecks()];
        for (int i = 0; i < deck.length; i++) {
            // Each block of 13 entries is one suit, ranks in order, and the block's suit cycles
            // through the first nSuits() entries of SUIT_ORDER. With two suits, i = 30 gives rank
            // index 4 and block 2, and 2 % 2 = 0 picks spades; with one suit, all eight blocks are
            // spades.
            deck[i] = (i % 13) * 4 + SUIT_ORDER[(i / 13) % nSuits()];
        }
        return deck;
    }

    @Override
    public void showScreen(View view, LayoutInflater inflater) {
        setContentViewForGame(view, inflater);
        setMenuButtonHandlers();
        view.findViewById(R.id.powerupFreeCard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSound.play(AppSound.sButtonTap);
                // Cells are unlocked in order, so the next one to open is at cellsI + unlocked;
                // the offer is refused once all four are open.
                final int unlocked = AppRMS.getNumFreeCellsAvailable(gameType);
                confirmPowerup(Utils.SPECIAL_MOVE_TYPE.FREE_CELL, unlocked < MAX_FREE_CELLS, new Runnable() {
                    public void run() {
                        AppRMS.setNumFreeCellsAvailable(gameType, unlocked + 1);
                        SpiderTempStack cell = (SpiderTempStack) stacks[cellsI + unlocked];
                        cell.setLockedState(false);
                        cell.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.GENERIC);
                        AppSound.play(AppSound.sFreeCellAdded);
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
        try {
            superInit(AppRMS.isThereASavedGame());
            makeScreen();
            if (brandNew) {
                sendCardsHomeForBrandNewDeal();
                AppRMS.setNumRedeals(0);
            } else {
                bringAllCardsInAllStacksHome(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The columns are dealt from the stock, one row at a time. */
    private void sendCardsHomeForBrandNewDeal() {
        for (CardStack s : stacks) {
            // Every card view starts on the stock, so each one flies from there to its home when
            // its delayed call runs.
            s.placeAllCards(stacks[STOCK_I].getX(), stacks[STOCK_I].getY());
        }
        long delay = 0;
        // Rows run to the longer of the first and last column counts, six here; the row < nCards
        // test skips the columns that hold only five, so 54 cards are sent out one by one.
        for (int row = 0; row < nDealt(0) || row < nDealt(nColumns() - 1); row++) {
            for (int col = 0; col < nColumns(); col++) {
                final CardStack column = stacks[COLUMNS_I + col];
                if (row < column.nCards()) {
                    final Card card = column.cardAt(row);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            column.tellCardToGoHome(card, false, true);
                        }
                    }, delay);
                    delay += Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
                }
            }
        }
        stacks[STOCK_I].bringAllCardsInThisStackHome(false, false, 0);
        refreshAllCards(delay);
    }

    @Override
    public void gameInit() {
        setMoveOrder();
        stacks = new CardStack[numStacks];
        int deckSize = 52 * nDecks();
        int[] nCards = new int[numStacks];
        int[] nTurned = new int[numStacks];
        int dealt = 0;
        for (int col = 0; col < nColumns(); col++) {
            stacks[COLUMNS_I + col] = newColumn();
            nCards[COLUMNS_I + col] = nDealt(col);
            nTurned[COLUMNS_I + col] = nDealtFaceDown(col);
            dealt += nDealt(col);
        }
        // Two decks deal 4 × 6 + 6 × 5 = 54 cards, leaving 50 in the stock, all face down, enough
        // for five deals of ten.
        nCards[STOCK_I] = nTurned[STOCK_I] = deckSize - dealt;
        stacks[STOCK_I] = new Pile(mainActivity, deckSize - dealt);
        stacks[DISCARD_I] = discard = new SpiderDiscard(mainActivity, deckSize);
        discard.setCelebrateCardsOnArrival(true);
        discard.setAwardCoinOnArrival(true, 13 * PTS_PER_CARD);
        // Free cells stay locked until bought; a new game has none (ScreenManager resets the count).
        int unlocked = AppRMS.getNumFreeCellsAvailable(gameType);
        for (int i = cellsI; i < numStacks; i++) {
            SpiderTempStack cell = new SpiderTempStack(mainActivity);
            stacks[i] = cell;
            // A cell is locked when its position among the cells is not below the unlocked count;
            // with two bought, cells 0 and 1 are open and 2 and 3 locked.
            boolean locked = i - cellsI >= unlocked;
            cell.setLockedState(locked);
            cell.setEmptyStackGraphic(locked ? CardStack.EMPTY_STACK_GRAPHIC.NONE : CardStack.EMPTY_STACK_GRAPHIC.GENERIC);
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
        int gap = (int) (0.008f * AppG.getShortestDimension());
        // The card width is chosen so that nColumns() cards and their gaps fill the playable width
        // less a gap at each side.
        Global.setCardWToFitWidth(playableAreaW - 2 * gap, nColumns(), gap, AppRMS.getCardDeckIdx());
        int top = AppG.originY + (int) mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH);
        int x = playableAreaOriginX + gap;
        int step = Global.cardW + gap;
        layoutRow(x, top, STOCK_I, 1, gap);
        // The discard lines up with the last column and the free cells start over the third
        // column, so the top row matches the columns below it.
        layoutRow(x + discardColumn() * step, top, DISCARD_I, 1, gap);
        layoutRow(x + firstCellColumn() * step, top, cellsI, MAX_FREE_CELLS, gap);
        // Long columns: small offsets, face-down cards closer still.
        setOverlaps(COLUMNS_I, nColumns(), 0, Global.cardH / 5, 0, Global.cardH / 10);
        layoutRow(x, top + Global.cardH + (Global.cardH >> 2), COLUMNS_I, nColumns(), gap);
    }

    //------------------------------------------------------------------------------------------
    // Play
    //------------------------------------------------------------------------------------------
    @Override
    public boolean handleTouch(MotionEvent event) {
        try {
            int x = (int) event.getX();
            int y = (int) event.getY() - mainActivity.utils.getStatusBarHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(x, y);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // A drag starts only once the finger moves past the threshold; the selection
                    // is then made from where the touch began, and the stock (index 0) is never
                    // picked up.
                    if (!dragging) {
                        if (checkIfDragging(x, y, Global.draggingThreshold1)) {
                            dragging = true;
                            int i = stackAt(pointTouchDown.x, pointTouchDown.y);
                            if (i > STOCK_I) {
                                mouseDown(i, pointTouchDown.x, pointTouchDown.y, true);
                            }
                            if (selected != null) {
                                selected.bringSelectedCardsToFront();
                            }
                        }
                    } else if (selected != null) {
                        selected.dragSelectedCards(x, y);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // This flag makes the bringAllCardsInAllStacksHome call below sweep completed
                    // runs and celebrate them; it is cleared right after so that other calls do
                    // not.
                    celebrateCardOnArrivalIfAppropriate = true;
                    int i = stackAt(x, y);
                    if (i == STOCK_I && !dragging) {
                        dealFromStock();
                    } else if (i >= 0) {
                        mouseDown(i, x, y, true);
                    }
                    // The touch counts as handled when a drag took place or it ended on any stack,
                    // even if no move was made.
                    boolean consumed = dragging || i >= 0;
                    deselect();
                    dragging = false;
                    bringAllCardsInAllStacksHome(0);
                    celebrateCardOnArrivalIfAppropriate = false;
                    return consumed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private int stackAt(int x, int y) {
        for (int i = 0; i < numStacks; i++) {
            if (stacks[i].isXYInThisStack(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** One card to each column, as one undo step; refused while a column is empty. */
    void dealFromStock() {
        CardStack stock = stacks[STOCK_I];
        if (stock.isEmpty()) {
            return;
        }
        // The check runs over every column before any card moves, so a refused deal leaves the
        // stock and the undo log as they were.
        for (int col = COLUMNS_I; col < cellsI; col++) {
            if (stacks[col].isEmpty()) {
                showMsg(Str.get(Str.ALL_STACKS_MUST_FILL));
                return;
            }
        }
        int n = 0;
        // The stock limits the loop as well as the column count; n counts the cards moved so the
        // whole deal undoes as one step.
        for (int col = COLUMNS_I; col < cellsI && !stock.isEmpty(); col++, n++) {
            moveCard(stacks[col], stock, col, STOCK_I, 1, 0);
        }
        makeUndoGroup(n);
    }

    /**
     * After a player's move or deal, the runs it completed go to the discard before the cards
     * settle, in one undo group with it.
     */
    @Override
    void bringAllCardsInAllStacksHome(long ms) {
        // Only touches that added moves to the log are examined. When the log's top is an Integer,
        // an undo group such as a deal's was just recorded; it is popped so that the discard moves
        // can join it. With ten deal moves and one completed run, n becomes 11 and one group of 11
        // is recorded.
        if (celebrateCardOnArrivalIfAppropriate && moveLog.size() > movesBeforeTouch) {
            int n = moveLog.peek() instanceof Integer ? (Integer) moveLog.pop() : moveLog.size() - movesBeforeTouch;
            for (int col = COLUMNS_I; col < cellsI; col++) {
                // The discard takes exactly a full thirteen-card run from a column, so a column
                // whose run is shorter or broken is left alone.
                if (discard.canAccept(stacks[col]) == 13) {
                    moveCard(discard, stacks[col], DISCARD_I, col, 13, 0);
                    n++;
                }
            }
            // A single move with no run needs no group, since it already undoes alone.
            if (n > 1) {
                makeUndoGroup(n);
            }
        }
        super.bringAllCardsInAllStacksHome(ms);
    }

    //------------------------------------------------------------------------------------------
    // End and coins
    //------------------------------------------------------------------------------------------

    /** Won when every card is on the discard. */
    @Override
    public boolean gameWon() {
        // Two decks make 104 cards, eight complete runs.
        return discard.nCards() == 52 * nDecks();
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
        int coins = computeCoinScore();
        if (coins > AppRMS.getGameCoinScore(gameType)) {
            AppRMS.setGameCoinScore(gameType, coins);
        }
    }

    /** Thirteen coins for each run discarded. */
    @Override
    int computeCoinScore() {
        // Each card on the discard is worth one point, so a run of 13 gives 13 coins, matching
        // what the discard awards when the run arrives.
        return discard.nCards() * PTS_PER_CARD;
    }
}
