package com.obmevia.solitairegold;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * The base of every game: the deck and the stacks, touches, moves and their undo log, the timer,
 * saving and resuming, and the end of a game with its statistics and coins.
 */
public abstract class Solitaire {
    /** The tables below are indexed by game type, in the order ScreenManager.startOrResumeGame uses. */
    public static ScreenManager.SCREEN[] gameScreens = {
            ScreenManager.SCREEN.KLONDIKE_3, ScreenManager.SCREEN.KLONDIKE_1, ScreenManager.SCREEN.FREE_CELL,
            ScreenManager.SCREEN.GOLF, ScreenManager.SCREEN.PYRAMID, ScreenManager.SCREEN.PYRAMID_GOLF,
            ScreenManager.SCREEN.SPIDER_1, ScreenManager.SCREEN.SPIDER_2, ScreenManager.SCREEN.SPIDER_4,
            ScreenManager.SCREEN.BLACK_WIDOW, ScreenManager.SCREEN.BEETLE, ScreenManager.SCREEN.POKER,
            ScreenManager.SCREEN.SPIDERETTE, ScreenManager.SCREEN.WILLOWISP};
    /** Every statistic AppRMS keeps for a game is stored under its prefix, so they must differ. */
    public static String[] prefixes = {"KL", "KL1", "FR", "GO", "PY", "PG", "SP1", "SP2", "SP4", "BW", "BE", "PK", "SE", "WI"};
    /**
     * These name tables are read by the same game type index as gameScreens and prefixes, so each
     * must keep 14 entries in that order.
     */
    public static String[] gameNames = {"Klondike", "Klondike", "FreeCell", "Golf", "Pyramid", "Pyramid Golf",
            "Spider", "Spider", "Spider", "Black Widow", "Beetle", "Poker Squares", "Spiderette", "Will o' the Wisp"};
    public static String[] gameNamesSubtitle = {"Draw 3", "Draw 1", "", "", "", "", "1 Suit", "2 Suits", "4 Suits",
            "", "", "", "", ""};
    public static String[] gameNamesOneLine = {"Klondike 3", "Klondike 1", "FreeCell", "Golf", "Pyramid",
            "Pyramid Golf", "Spider 1 Suit", "Spider 2 Suits", "Spider 4 Suits", "Black Widow", "Beetle", "Poker",
            "Spiderette", "Will o' the Wisp"};
    public static String[] gameNamesForFirebaseTracking = {"klondike_3", "klondike_1", "freecell", "golf", "pyramid",
            "pyramid_golf", "spider_1", "spider_2", "spider_4", "black_widow", "beetle", "poker", "spiderette",
            "will_o_wisp"};

    MainActivity mainActivity;
    int gameType;
    int numStacks;
    CardStack[] stacks;
    /** The first suit stack; the suit stack of suit s is suitsIdx + s. */
    int suitsIdx = -1;
    CardStack stock;
    CardStack selected;
    int selectedIdx = -1;
    boolean dragging = false;
    Point pointTouchDown = new Point();
    long timeLastTouchUp = 0;
    Handler handler = new Handler(Looper.getMainLooper());

    int playableAreaOriginX, playableAreaW, playableAreaH, playableAreaMargin, displayMidpointY;

    /** Passes allowed through the stock; 0 means no limit. */
    int maxRedeals = 0;
    /** How many cards, and of them how many face down, each stack is dealt. */
    int[] nsCards;
    int[] nsTurned;
    /** True only while a player's touch-up is handled: then cards celebrate and auto move runs. */
    boolean celebrateCardOnArrivalIfAppropriate = false;
    Bank bank;
    /** Moves done (CardMove, and an Integer n closing a group of n moves) and moves undone. */
    Stack moveLog = new Stack();
    Stack undoLog = new Stack();

    private int[] deck;
    private RelativeLayout rlGame;
    private boolean continuingSavedGame = false;
    private boolean gameOver = false;
    private boolean winHandled = false;
    private boolean outOfMovesShown = false;
    private boolean timerRunning = false;
    /** The size of the move log when the current touch began. */
    int movesBeforeTouch = 0;
    private long timerStartedAt;

    public Solitaire() {
    }

    //------------------------------------------------------------------------------------------
    // What each game provides
    //------------------------------------------------------------------------------------------
    public abstract void gameInit();

    public abstract void layoutScreen();

    public abstract void doGameSpecificStart(boolean brandNew);

    public abstract boolean handleTouch(MotionEvent event);

    public abstract void showGameMenu();

    public abstract String statistics();

    abstract void checkIfUserScoredCoins();

    abstract int computeCoinScore();

    //------------------------------------------------------------------------------------------
    // Start
    //------------------------------------------------------------------------------------------

    /** The card area: the screen less the title band, the bottom bank band or the control column. */
    void setScreenDimensions() {
        // Portrait loses a title band above and one below, for the bank; landscape loses two title
        // heights across, for the control column, and one band above.
        int titleH = (int) mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH);
        int w = AppG.screenWidth - AppG.leftSystemNavW - AppG.rightSystemNavW;
        int h = AppG.screenHeight - AppG.topSystemNavigationH - AppG.bottomSystemNavigationH;
        playableAreaOriginX = AppG.originX;
        // The top edge of the card area, below the title band.
        playableAreaMargin = AppG.originY + titleH;
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            playableAreaW = w;
            playableAreaH = h - 2 * titleH;
        } else {
            playableAreaW = w - 2 * titleH;
            playableAreaH = h - titleH;
        }
        displayMidpointY = AppG.getMidpointY();
    }

    public void showScreen(View view, LayoutInflater inflater) {
        setContentViewForGame(view, inflater);
        setMenuButtonHandlers();
    }

    /** Takes the game fragment's play field, colours it and puts the game's bank on it. */
    void setContentViewForGame(View view, LayoutInflater inflater) {
        rlGame = view.findViewById(R.id.rlGame);
        mainActivity.utils.setGameBackground(rlGame);
        bank = new Bank(mainActivity, rlGame, R.id.bank_coin_iv, R.id.bank_rays);
        // Runs after the layout pass, when the coin has a place in the window; the coin's point is
        // kept relative to rlGame.
        rlGame.post(new Runnable() {
            public void run() {
                View coin = rlGame.findViewById(R.id.bank_coin_iv);
                int[] coinXY = new int[2];
                int[] layoutXY = new int[2];
                coin.getLocationInWindow(coinXY);
                rlGame.getLocationInWindow(layoutXY);
                bank.setBankCoinULPoint(coinXY[0] - layoutXY[0], coinXY[1] - layoutXY[1]);
            }
        });
    }

    /** Undo and Menu buttons of the game screen. */
    void setMenuButtonHandlers() {
        View v = mainActivity.screenManager.getFragmentGame().getView();
        v.findViewById(R.id.buttonUndo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                undoLastMove();
            }
        });
        v.findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                showGameMenu();
            }
        });
    }

    /**
     * A powerup button: a move that cannot be made is refused before the player is asked to pay;
     * otherwise, once confirmed, the move is made (null: the game is dealt again), its price is
     * charged and the cards settle.
     */
    void confirmPowerup(final Utils.SPECIAL_MOVE_TYPE type, boolean possible, final Runnable move) {
        // An impossible move only gets an OK dialog, and nothing is charged.
        if (!possible) {
            mainActivity.utils.alertSpecialConfirm = mainActivity.utils.askDialogQuestion(
                    mainActivity.getString(R.string.NOT_POSSIBLE_TITLE), mainActivity.getString(R.string.NOT_POSSIBLE_MSG),
                    null, null, mainActivity.getString(R.string.OK), mainActivity.utils.alertSpecialDismissOnlyListener);
            return;
        }
        mainActivity.utils.confirmDoSpecialMove(type, new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    AppSound.play(AppSound.sButtonTap);
                    if (move != null) {
                        move.run();
                    } else {
                        restartCurrentlyLoadedGame();
                    }
                    // Charged only after the move has run; if the move throws, nothing is charged
                    // and the dialog stays open.
                    mainActivity.utils.chargeUserCostOfCheat(type, gameType);
                    bringAllCardsInAllStacksHome(0);
                    mainActivity.utils.alertSpecialConfirm.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void showGameMenuSuper() {
        DialogSettings dialog = new DialogSettings(mainActivity, false);
        dialog.setGameTypeForHelp(gameType);
        dialog.showScreen();
    }

    public void onBackPressed() {
        showGameMenu();
    }

    /** A saved game keeps the deck it was dealt from; a new one gets a fresh shuffle. */
    void superInit(boolean thereIsASavedGame) {
        selected = null;
        selectedIdx = -1;
        dragging = false;
        gameOver = false;
        winHandled = false;
        outOfMovesShown = false;
        continuingSavedGame = thereIsASavedGame;
        // A saved deck lets a resumed or restarted game deal the same cards; without one, a new
        // shuffle is made.
        deck = thereIsASavedGame ? AppRMS.getDeck() : null;
        if (deck == null) {
            deck = createDeck();
            // Fisher–Yates from the end: each position i swaps with a position j drawn for it. The
            // loop stops at 1 because position 0 could only swap with itself.
            for (int i = deck.length - 1; i > 0; i--) {
                int j = mainActivity.utils.getRandomInt(i + 1);
                int t = deck[i];
                deck[i] = deck[j];
                deck[j] = t;
            }
            // The elapsed time is reset only with a new shuffle, so a resumed game keeps its
            // clock.
            AppRMS.saveDeck(deck);
            AppRMS.setEllapsedTimeCurrentGame(0);
            AppSound.play(AppSound.sShuffle);
        }
    }

    /** The cards of the game, by value (rank * 4 + suit): one deck. */
    int[] createDeck() {
        int[] d = new int[52];
        for (int i = 0; i < d.length; i++) {
            d[i] = i;
        }
        return d;
    }

    /** Builds the board, then shows the cards at the card size the layout chose. */
    void makeScreen() {
        gameInit();
        // A new game is dealt with the counts that the game's options left, as a restart is.
        if (!continuingSavedGame) {
            dealDeck();
        }
        // Every stack's empty image is attached before any card, so later-added card views are
        // drawn over all of them.
        for (CardStack s : stacks) {
            s.attachEmptyImage();
        }
        for (CardStack s : stacks) {
            s.attachCards();
        }
        startGame(!continuingSavedGame, false);
    }

    /** The clock starts with the game. */
    public void startGame(boolean newGame, boolean newGameButton) {
        startTimer();
    }

    void setMoveLogAndUndoLog(Stack moveLog, Stack undoLog) {
        // A null log becomes an empty stack, so push, pop and size never meet null.
        this.moveLog = moveLog != null ? moveLog : new Stack();
        this.undoLog = undoLog != null ? undoLog : new Stack();
    }

    public void setOptions() {
    }

    void giveEachStackRefToLayout(RelativeLayout layout) {
        rlGame = layout;
        for (CardStack s : stacks) {
            s.setLayout(layout);
        }
    }

    /** Keeps the deal counts and deals the deck into the stacks. */
    void setNCardsAndNTurnedFromArrays(int[] nCards, int[] nTurned) {
        nsCards = nCards;
        // With no face-down counts given, every card is dealt face up.
        nsTurned = nTurned != null ? nTurned : new int[nCards.length];
        dealDeck();
    }

    private void dealDeck() {
        // The deck is dealt in order, stack by stack. The sum of nsCards must not exceed the deck,
        // and each count must fit its stack's cards array.
        int k = 0;
        for (int i = 0; i < stacks.length; i++) {
            CardStack s = stacks[i];
            // Old card references are dropped here; a restart detaches their views first.
            s.nCards = 0;
            for (int j = 0; j < nsCards[i]; j++) {
                s.cards[s.nCards++] = new Card(mainActivity, deck[k++]);
            }
            s.nTurned = nsTurned[i];
            s.positionCardsInStack();
        }
    }

    /** Places stacks firstIdx .. firstIdx + n - 1 from (x, y) rightwards; returns the x after the last. */
    int layoutRow(int x, int y, int firstIdx, int n, int gap) {
        for (int i = firstIdx; i < firstIdx + n; i++) {
            stacks[i].setXY(x, y);
            stacks[i].positionCardsInStack();
            x += Global.cardW + gap;
        }
        // Returns the right edge of the last stack. With x 10, cardW 100, gap 5 and n 3, stacks
        // sit at 10, 115 and 220, and 320 is returned.
        return x - gap;
    }

    void setOverlaps(int firstIdx, int n, int dX, int dY) {
        for (int i = firstIdx; i < firstIdx + n; i++) {
            stacks[i].setdXdY(dX, dY);
        }
    }

    void setOverlaps(int firstIdx, int n, int dX, int dY, int downDX, int downDY) {
        setOverlaps(firstIdx, n, dX, dY);
        for (int i = firstIdx; i < firstIdx + n; i++) {
            stacks[i].downDX = downDX;
            stacks[i].downDY = downDY;
        }
    }

    /** After the deal has flown: turns the cards that should show their faces. */
    void refreshAllCards(long delayMs) {
        // Delayed so the faces turn only once the dealt cards have arrived.
        handler.postDelayed(new Runnable() {
            public void run() {
                for (CardStack s : stacks) {
                    s.setTurnedDownCards();
                }
            }
        }, delayMs);
    }

    /** Redraws every card, after the card art changed. */
    void refreshStacks() {
        for (CardStack s : stacks) {
            s.refreshViews();
        }
    }

    /** Deals the same deck again from the start. */
    public void restartCurrentlyLoadedGame() {
        deselect();
        for (CardStack s : stacks) {
            s.detachCards();
        }
        dealDeck();
        for (CardStack s : stacks) {
            s.attachCards();
        }
        // After a restart, undo cannot reach moves made before it, and the redeal count starts
        // over.
        moveLog.clear();
        undoLog.clear();
        AppRMS.setNumRedeals(0);
        winHandled = false;
        outOfMovesShown = false;
    }

    //------------------------------------------------------------------------------------------
    // Timer
    //------------------------------------------------------------------------------------------
    private void startTimer() {
        // The clock never starts after game over. Starting again while it runs keeps the first
        // start time.
        if (!timerRunning && !gameOver) {
            timerRunning = true;
            timerStartedAt = System.currentTimeMillis();
            mainActivity.mRetainedFragment.chronometerIsRunning = true;
        }
    }

    /** Adds the time played since the clock started to the game's elapsed time. */
    void stopTimer() {
        if (timerRunning) {
            timerRunning = false;
            mainActivity.mRetainedFragment.chronometerIsRunning = false;
            // Only a running clock adds time, so stopping twice never counts a stretch twice. For
            // example, 60000 ms saved plus 15000 ms run gives 75000 ms.
            AppRMS.setEllapsedTimeCurrentGame(AppRMS.getEllapsedTimeCurrentGameAsOfLastSave()
                    + System.currentTimeMillis() - timerStartedAt);
        }
    }

    /** The activity pauses; the clock goes on with the next touch. */
    public void stop() {
        stopTimer();
    }

    //------------------------------------------------------------------------------------------
    // Touch and selection
    //------------------------------------------------------------------------------------------
    void recordTouchDown(int x, int y) {
        pointTouchDown.set(x, y);
        // Lets bringAllCardsInAllStacksHome find which moves this touch made.
        movesBeforeTouch = moveLog.size();
        startTimer();
    }

    boolean checkIfDragging(int x, int y, int threshold) {
        // A drag begins only when the finger has gone past threshold on either axis.
        return Math.abs(x - pointTouchDown.x) > threshold || Math.abs(y - pointTouchDown.y) > threshold;
    }

    Point translateXY(CardStack s, int x, int y) {
        return new Point(x - s.getX(), y - s.getY());
    }

    /**
     * A touch on stack stackIdx: with nothing selected a drag picks its cards up and a tap plays
     * them; with cards selected they are dropped here. True when cards were selected or moved.
     */
    boolean mouseDown(int stackIdx, int x, int y, boolean checkForWiggle) {
        int movesBefore = moveLog.size();
        CardStack s = stacks[stackIdx];
        if (selected == null) {
            boolean done = dragging ? select(s, stackIdx, x, y) : tapStack(stackIdx, x, y, checkForWiggle);
            return done || selected != null || moveLog.size() != movesBefore;
        }
        // Touching the selected stack again only deselects it.
        if (s != selected) {
            tryMove(s, x, y);
        }
        deselect();
        return moveLog.size() != movesBefore;
    }

    /** Drops the selected cards on dest at (x, y) where it takes them; a refused tap wiggles them. */
    public void tryMove(CardStack dest, int x, int y) {
        Point pt = translateXY(dest, x, y);
        int n = dest.canAccept(selected, pt);
        if (n > 0) {
            tryMove(dest, Arrays.asList(stacks).indexOf(dest), dest.insertI(pt), n);
        } else if (!dragging) {
            wiggleIfInvalidMove(selected);
        }
    }

    /**
     * A tap plays the tapped cards where they fit: on a suit stack first, then on a build that
     * has cards, then on an empty build. Nothing fitting wiggles them.
     */
    public boolean tapStack(int stackIdx, int x, int y, boolean checkForWiggle) {
        CardStack s = stacks[stackIdx];
        boolean done = false;
        if (selected == null) {
            done = select(s, stackIdx, x, y);
            if (selected != null) {
                // Pass 0 tries suit stacks, pass 1 builds that hold cards, and pass 2 empty
                // builds. The first fit ends the search.
                for (int pass = 0; pass < 3 && !done; pass++) {
                    for (int i = 0; i < stacks.length && !done; i++) {
                        CardStack dest = stacks[i];
                        boolean inPass = pass == 0 ? isSuitStackI(i)
                                : isBuildingStackI(i) && !isSuitStackI(i) && dest.isEmpty() == (pass == 2);
                        if (!inPass || dest == selected) {
                            continue;
                        }
                        Point pt = translateXY(dest, x, y);
                        int n = dest.canAccept(selected, pt);
                        // The whole selection must fit, so a tap never splits a run. A selection
                        // that reports 0 cards counts as one.
                        if (n > 0 && n == Math.max(selected.nSelected(), 1)) {
                            tryMove(dest, i, dest.insertI(pt), n);
                            done = true;
                        }
                    }
                }
            }
        }
        if (!done && checkForWiggle && !dragging) {
            wiggleIfInvalidMove(s);
        }
        // A tap never leaves cards selected, whether it moved them or not.
        deselect();
        return done;
    }

    /** Selects the top card of a stack that gives one up. */
    public boolean select(CardStack stack, int idx) {
        if (!stack.canRemove()) {
            return false;
        }
        stack.select(1);
        selected = stack;
        selectedIdx = idx;
        return true;
    }

    /**
     * Selects the cards of stack down to the one under (x, y). Returns true only when the touch
     * did something else instead, as a game's override may.
     */
    public boolean select(CardStack stack, int idx, int x, int y) {
        if (stack.canRemove()) {
            stack.select(translateXY(stack, x, y));
            selected = stack;
            selectedIdx = idx;
        }
        // Here this is always false; only overrides report a touch that did something else.
        return false;
    }

    void deselect() {
        if (selected != null) {
            selected.unHighlightAllCards();
        }
        selected = null;
        selectedIdx = -1;
    }

    /** Moves n of the selected cards onto dest. */
    public void tryMove(CardStack dest, int destIdx, int destInsertI, int nCards) {
        if (selected != null && nCards > 0) {
            moveCard(dest, selected, destIdx, selectedIdx, nCards, destInsertI, 0, 0);
        }
        deselect();
    }

    /** How many cards may move at once onto dest: any number. */
    public int maxNMove(CardStack dest) {
        return Integer.MAX_VALUE;
    }

    public boolean isBuildingStackI(int idx) {
        return stacks[idx] instanceof SpreadStack;
    }

    boolean isSuitStackI(int idx) {
        return stacks[idx] instanceof SuitStack;
    }

    void wiggleIfInvalidMove(CardStack s) {
        if (s.wiggleIfNoMove && !s.isEmpty()) {
            s.top().animateWiggle();
        }
    }

    void highlightStack(int idx, boolean on) {
        if (idx >= 0 && idx < stacks.length && !stacks[idx].isEmpty()) {
            stacks[idx].top().setGlowingState(on);
            stacks[idx].top().invalidate();
        }
    }

    //------------------------------------------------------------------------------------------
    // Moves and undo
    //------------------------------------------------------------------------------------------
    public void moveCard(CardStack dest, CardStack src, int destIdx, int srcIdx, int n, int pathID) {
        moveCard(dest, src, destIdx, srcIdx, n, 0, 0, pathID);
    }

    /**
     * Moves the n cards that lie srcI cards below the top of src to depth destI of dest, and logs
     * the move for undo.
     */
    public void moveCard(CardStack dest, CardStack src, int destIdx, int srcIdx, int n, int destI, int srcI, int pathID) {
        // A move of no cards, or of more cards than src holds above depth srcI, is ignored and not
        // logged.
        if (n <= 0 || src.nCards() < n + srcI) {
            return;
        }
        // The redeal count is logged before the cards move, so undo can restore it. Any new move
        // empties undoLog.
        moveLog.push(new CardMove(dest, src, destIdx, srcIdx, n, destI, srcI, AppRMS.getNumRedeals()));
        undoLog.clear();
        transferCards(dest, src, n, destI, srcI);
        AppSound.play(AppSound.sCard);
    }

    private void transferCards(CardStack dest, CardStack src, int n, int destI, int srcI) {
        // With src holding 10 cards, srcI 2 and n 3, first is 5: cards 5 to 7 move, and cards 8
        // and 9 stay in src.
        int first = src.nCards() - srcI - n;
        Card[] moving = Arrays.copyOfRange(src.cards, first, first + n);
        src.remove(first, n);
        if (destI == 0) {
            dest.add(moving, 0, n);
        } else {
            // The top destI cards are lifted by n to make room. With 6 cards in dest, destI 2 and
            // n 3, cards 4 and 5 go to 7 and 8, the moved cards fill 4 to 6, and dest then holds
            // 9. dest.cards must have room for nCards + n.
            int at = dest.nCards - destI;
            System.arraycopy(dest.cards, at, dest.cards, at + n, destI);
            System.arraycopy(moving, 0, dest.cards, at, n);
            dest.nCards += n;
        }
        src.positionCardsInStack();
        dest.positionCardsInStack();
        // The moved cards, and any that lie on them, are drawn over the rest, bottom first.
        for (int i = dest.nCards() - destI - n; i < dest.nCards(); i++) {
            dest.cardAt(i).bringToFront();
        }
    }

    /** The last n logged moves are undone together. */
    void makeUndoGroup(int n) {
        // The marker is pushed after the n moves it groups, so undo meets it first.
        moveLog.push(Integer.valueOf(n));
    }

    /** Takes back the last move, or the last group of moves, unless the game is over. */
    void undoLastMove() {
        // Nothing is undone once the game is over.
        if (gameOver || moveLog.isEmpty()) {
            return;
        }
        deselect();
        Object last = moveLog.pop();
        int n = 1;
        if (last instanceof Integer) {
            // The marker goes onto undoLog before its moves, so in undoLog it lies under them.
            undoLog.push(last);
            n = (Integer) last;
            last = moveLog.pop();
        }
        for (int k = 0; k < n; k++) {
            CardMove m = (CardMove) (k == 0 ? last : moveLog.pop());
            CardStack dest = stacks[m.destIdx];
            CardStack src = stacks[m.srcIdx];
            // Undoing reverses a move: the cards are taken destSelectI below dest's top and put
            // back srcSelectI below src's top. Each undone move also restores the face-down counts
            // and the redeal count it logged.
            transferCards(src, dest, m.nMoved, m.srcSelectI, m.destSelectI);
            src.setNTurned(m.srcNTurned);
            dest.setNTurned(m.destNTurned);
            AppRMS.setNumRedeals(m.nRedeals);
            undoLog.push(m);
        }
        // After an undo, running out of moves can be announced again.
        outOfMovesShown = false;
        handleAdditionalUndo();
        bringAllCardsInAllStacksHome(0);
    }

    public void handleAdditionalUndo() {
    }

    /** Waste and stock: draws n cards, or turns the waste over when the stock is empty. */
    public boolean talonAdd(CardStack waste, CardStack stock, int wasteIdx, int stockIdx, int n) {
        waste.unHighlightAllCards();
        stock.unHighlightAllCards();
        if (!stock.isEmpty()) {
            moveCard(waste, stock, wasteIdx, stockIdx, Math.min(n, stock.nCards()), 0);
            return true;
        }
        if (waste.isEmpty()) {
            return false;
        }
        if (!areThereMoreRedeals()) {
            showMsg("No more redeals");
            return false;
        }
        // The redeal count is set only after the waste moves, so the logged move carries the old
        // count and undo restores it.
        int newNRedeals = AppRMS.getNumRedeals() + 1;
        moveCard(stock, waste, stockIdx, wasteIdx, waste.nCards(), 0);
        // The whole stock is now face down.
        stock.setNTurned(stock.nCards());
        AppRMS.setNumRedeals(newNRedeals);
        if (maxRedeals != 0) {
            // With maxRedeals 3, the first redeal leaves 3 − 1 − 1 = 1 and the second leaves 0, so
            // the stock then shows the empty-redeal graphic.
            stock.setRemainingRedeals(maxRedeals - 1 - newNRedeals);
            if (!areThereMoreRedeals()) {
                stock.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.REDEAL_EMPTY);
            }
        }
        return true;
    }

    boolean areThereMoreRedeals() {
        // maxRedeals counts passes through the stock, the first included, so a limit of 3 allows 2
        // redeals.
        return maxRedeals == 0 || AppRMS.getNumRedeals() + 1 < maxRedeals;
    }

    /**
     * Settles every card at its home and shows the right faces. After a player's move, with auto
     * move on, cards first go to the suit stacks once all cards are uncovered; one undo then takes
     * back the player's moves of this touch with the moves they set off.
     */
    void bringAllCardsInAllStacksHome(long ms) {
        if (celebrateCardOnArrivalIfAppropriate && AppRMS.getAutoMoveIdx() == AppRMS.YES_IDX && autoMoveToSuitStacks()) {
            int n = 0;
            // Counts the moves this touch made, from the top of the log. It stops at an Integer
            // marker, so an existing group is never taken into a new one.
            while (n < moveLog.size() - movesBeforeTouch && moveLog.get(moveLog.size() - 1 - n) instanceof CardMove) {
                n++;
            }
            // A single move is already undone alone.
            if (n > 1) {
                makeUndoGroup(n);
            }
        }
        for (CardStack s : stacks) {
            s.setTurnedDownCards();
            s.bringAllCardsInThisStackHome(celebrateCardOnArrivalIfAppropriate, false, ms);
        }
        updateStatistics();
    }

    /** True when a card moved. */
    private boolean autoMoveToSuitStacks() {
        for (CardStack s : stacks) {
            // Auto move waits until no stack has a face-down card. min() keeps a face-down count
            // larger than the stack from blocking it.
            if (Math.min(s.nTurned, s.nCards()) > 0) {
                return false;
            }
        }
        boolean any = false;
        boolean moved = true;
        // Passes repeat until one moves nothing, since each move may uncover a card another suit
        // stack takes. Each move fills a suit stack, so the loop ends.
        while (moved) {
            moved = false;
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].autoMoveSrc && canMoveTopCardOfStackToDestSuitStack(i)) {
                    moved = true;
                    any = true;
                }
            }
        }
        return any;
    }

    /** Moves the top card of stacks[srcIdx] to its suit stack when it fits there. */
    boolean canMoveTopCardOfStackToDestSuitStack(int srcIdx) {
        CardStack src = stacks[srcIdx];
        if (suitsIdx < 0 || !src.canRemove() || isSuitStackI(srcIdx)) {
            return false;
        }
        // The suit stacks must lie consecutively in suit order from suitsIdx.
        int destIdx = suitsIdx + src.top().suit();
        if (destIdx < stacks.length && isSuitStackI(destIdx) && stacks[destIdx].canAccept(src.top())) {
            moveCard(stacks[destIdx], src, destIdx, srcIdx, 1, 0);
            return true;
        }
        return false;
    }

    /** The number of cards on the suit stacks. */
    int nSuitStacks() {
        // This counts cards, not stacks; 52 means one full deck is home.
        int n = 0;
        for (int i = 0; i < stacks.length; i++) {
            if (isSuitStackI(i)) {
                n += stacks[i].nCards();
            }
        }
        return n;
    }

    void showMsg(String msg) {
        mainActivity.utils.showToastMessage(msg);
    }

    //------------------------------------------------------------------------------------------
    // End of the game
    //------------------------------------------------------------------------------------------

    /** Won when every suit stack holds its 13 cards. */
    public boolean gameWon() {
        // A game without suit stacks is never won by this test.
        boolean anySuitStack = false;
        for (int i = 0; i < stacks.length; i++) {
            if (isSuitStackI(i)) {
                anySuitStack = true;
                if (stacks[i].nCards() < 13) {
                    return false;
                }
            }
        }
        return anySuitStack;
    }

    public boolean gameLost() {
        return false;
    }

    /** After each move: keeps the coin score, notices a won game once, and a lost one. */
    void updateStatistics() {
        // Once a game is over or its win is noticed, later moves change nothing.
        if (gameOver || winHandled) {
            return;
        }
        checkIfUserScoredCoins();
        if (gameWon()) {
            winHandled = true;
            doEndOfGameWinAnimations();
        } else if (!outOfMovesShown && gameLost()) {
            showDialogOutOfMoves();
        }
    }

    protected void doEndOfGameWinAnimations() {
        AppRMS.lockOrientationAtCurrent();
        handler.postDelayed(new Runnable() {
            public void run() {
                quitGameAndShowGameOverScreen(true, true);
            }
        }, 1000);
    }

    /** No move is left: the game ends when the player confirms. */
    void showDialogOutOfMoves() {
        // Set first, so updateStatistics asks only once until an undo clears it.
        outOfMovesShown = true;
        mainActivity.utils.alertSpecialConfirm = mainActivity.utils.askDialogQuestion(
                mainActivity.getString(R.string.GAME_OVER), null, null, null,
                mainActivity.getString(R.string.OK), new View.OnClickListener() {
                    public void onClick(View v) {
                        AppSound.play(AppSound.sButtonTap);
                        mainActivity.utils.alertSpecialConfirm.dismiss();
                        quitGameAndShowGameOverScreen(false, true);
                    }
                });
    }

    /** Flies the win bonus into the bank; returns how long that takes. */
    long showBonusAnimation(int coins) {
        Point[] from = new Point[coins];
        for (int i = 0; i < coins; i++) {
            // Every bonus coin starts from the middle of the screen.
            from[i] = new Point(AppG.screenWidth >> 1, AppG.screenHeight >> 1);
        }
        bank.addCoinsWithAnimation(from, coins);
        return bank.getMillisToAddCoins(coins);
    }

    /**
     * Ends the game once: records it in the statistics, forgets the saved game and shows the
     * collect screen with the coins won.
     */
    public void quitGameAndShowGameOverScreen(boolean won, boolean showNextScreen) {
        if (gameOver) {
            return;
        }
        // The clock stops first, so the time checked for a best time includes the last stretch of
        // play.
        stopTimer();
        gameOver = true;
        // The coin score is brought up to date before it is read and recorded.
        checkIfUserScoredCoins();
        int coins = AppRMS.getGameCoinScore(gameType);
        AppRMS.incrNumPlayed(gameType);
        if (won) {
            AppRMS.incrNumWon(gameType);
            AppRMS.recordTimeIfBetterThanPreviousBest(gameType, AppRMS.getEllapsedTimeCurrentGameAsOfLastSave());
        } else {
            AppRMS.setWinStreakCurrent(gameType, 0);
        }
        AppRMS.setMostCoinsWon(gameType, coins);
        // The saved game is deleted, so the finished game cannot be resumed.
        AppRMS.deleteSavedGame();
        mainActivity.screenManager.showAwardCoinsScreen(gameType, coins,
                won ? ScreenCollect.COLLECT_MODE.GAME_WON : ScreenCollect.COLLECT_MODE.GAME_OVER, showNextScreen);
        // Read after incrNumPlayed, so the played count includes this game.
        mainActivity.screenManager.screenCollect.setGameOverBasicStats(getGameOverStatsList(false));
        mainActivity.screenManager.screenCollect.setGameOverAdvancedStats(getGameOverStatsList(true));
    }

    protected ArrayList<StatsGameOverInfo> getGameOverStatsList(boolean advanced) {
        ArrayList<StatsGameOverInfo> list = new ArrayList<StatsGameOverInfo>();
        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.NUM_PLAYED), "" + AppRMS.getNumPlayed(gameType)));
        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.COINS_WON), "" + AppRMS.getGameCoinScore(gameType)));
        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.TIME),
                Utils.convertMillisToHMmSs(AppRMS.getEllapsedTimeCurrentGameAsOfLastSave())));
        if (advanced) {
            list.add(new StatsGameOverInfo(mainActivity.getString(R.string.MOST_COINS_WON), "" + AppRMS.getMostCoinsWon(gameType)));
        }
        return list;
    }

    //------------------------------------------------------------------------------------------
    // Save and resume
    //------------------------------------------------------------------------------------------

    /** gameType, the number of stacks, then per stack its count, face-down count and card values. */
    public int[] createGameSaveArray() {
        // An ended game gives no save.
        if (gameOver || stacks == null) {
            return null;
        }
        ArrayList<Integer> a = new ArrayList<Integer>();
        a.add(gameType);
        // For example, a stack of 2 cards (values 5 and 40, one face down) followed by an empty
        // stack gives [gameType, 2, 2, 1, 5, 40, 0, 0].
        a.add(stacks.length);
        for (CardStack s : stacks) {
            a.add(s.nCards());
            a.add(s.nTurned);
            for (int i = 0; i < s.nCards(); i++) {
                a.add(s.cardAt(i).getValue());
            }
        }
        int[] save = new int[a.size()];
        for (int i = 0; i < save.length; i++) {
            save[i] = a.get(i);
        }
        return save;
    }

    /** Lays out a saved board; a save of another game or another shape is ignored. */
    void loadStacksFromArray(int[] save) {
        // The stack count must match, since the save is read stack by stack in index order.
        if (save == null || save.length < 2 || save[0] != gameType || save[1] != stacks.length) {
            return;
        }
        int k = 2;
        for (CardStack s : stacks) {
            s.nCards = 0;
            int n = save[k++];
            s.nTurned = save[k++];
            for (int i = 0; i < n; i++) {
                s.cards[s.nCards++] = new Card(mainActivity, save[k++]);
            }
            s.positionCardsInStack();
        }
    }
}
