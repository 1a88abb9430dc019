/*
 * Runs a pyramid golf solitaire game: 28 single-card pyramid stacks sit in seven rows, and an
 * uncovered card moves onto the waste when its rank is one above or below the waste's top card,
 * with King and Ace also pairing with each other. Stack 0 is the stock and stack 1 the waste.
 * gameInit builds the stacks and the links between covering and covered cards, and layoutScreen
 * positions them. Touches and trackwheel clicks go through select, which moves cards and pays
 * coins for each newly emptied row. Coins grow as triangular numbers of rows cleared, plus a fixed
 * bonus for a win.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class GamePyramidGolf extends Solitaire {
    private static final String TAG = "PyramidGolf";
    /**
     * Added to the row coins by computeCoinScore when gameWon holds.
     */
    private static final int BONUS_FOR_CLEARING_ALL_STACKS = 12;

    private RelativeLayout gameLayout;
    /**
     * Both piles are also stored in stacks at stockIdx and wasteIdx, so calls by index and by
     * reference reach the same pile.
     */
    Pile waste;
    Pile stock;
    int stockIdx;
    int wasteIdx;
    private int stockX;
    private int stockY;

    /**
     * Index into stacks that trackwheelClick acts on; handleTouch sets it to the touched stack,
     * and select moves it back toward lower indices when its card is gone.
     */
    private int highlightedStack;
    /**
     * Highest count of empty rows seen so far; calculateNumRowsCleared only raises it, and only
     * restarting or a new start resets it to 0.
     */
    private int numRowsCleared;
    private final int PYR_START = 2;    // stock and waste occupy stacks 0 and 1
    /**
     * First stack index of each row, top row first: row 0 (one card) starts at 2, row 6 (seven
     * cards) at 23, because each row holds one more card than the one above.
     */
    private int[] startOfRowStackIdxs = new int[] {PYR_START, PYR_START + 1, PYR_START + 3, PYR_START + 6, PYR_START + 10, PYR_START + 15, PYR_START + 21};

    boolean layersReversed;

    /**
     * Exceptions during setup are printed and swallowed, so a failure leaves a partly initialised
     * game.
     */
    public GamePyramidGolf(MainActivity ma) {
        try {
            mainActivity = ma;
            super.setScreenDimensions();
            gameType = 5;
            // 28 pyramid stacks plus stock and waste
            numStacks = 30;

            setOptions();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The free-card button is looked up with a null check and may be absent from the layout, while
     * the redeal button is used without one; both go through the same confirmation path.
     */
    @Override
    public void showScreen(View inflatedGameLayout, LayoutInflater inflater) {
        setContentViewForGame(inflatedGameLayout, inflater);
        setMenuButtonHandlers();

        ImageView iv = inflatedGameLayout.findViewById(R.id.powerupFreeCard);
        if(iv != null) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSound.play(AppSound.sButtonTap);
                    confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.FREE_CARD_PYR_GOLF);
                }
            });
        }

        inflatedGameLayout.findViewById(R.id.powerupRedeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.RESTART);
            }
        });
    }

    /**
     * Returns true when a card of stackRank may go onto a waste card of wasteRank. King and Ace
     * wrap around, so a King takes an Ace or Queen, and an Ace is checked against the waste's top
     * card for King or Two. Any other rank needs a difference of exactly one, e.g. 7 onto 6 or 8.
     */
    private boolean isRankAcceptable(int wasteRank, int stackRank) {
        boolean retVal = false;
        if (stackRank == Card.KING) {
            if (wasteRank == Card.ACE || wasteRank == Card.QUEEN) {
                retVal = true;
            }
        } else if (stackRank == Card.ACE) {
            if (waste.top().rank() == Card.KING || waste.top().rank() == Card.TWO) {
                retVal = true;
            }
        } else if (stackRank == wasteRank + 1 || stackRank == wasteRank - 1) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Scans the pyramid stacks from the last index (bottom-right) back to PYR_START and reports
     * whether any non-empty one fits the waste's top card. An empty waste gives false, and an
     * exception is printed and also gives false.
     */
    private boolean isFreeCardPossible() {
        boolean retVal = false;
        try {
            if (waste.nCards() == 0) {
                return false;
            }

            int wasteRank = waste.top().rank();
            for (int i = numStacks - 1; i >= PYR_START; i--) {
                if (stacks[i].nCards > 0 && isRankAcceptable(wasteRank, stacks[i].top().rank())) {
                    retVal = true;
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return retVal;
    }

    /**
     * Uses the same backward scan as isFreeCardPossible and moves only the first fitting card onto
     * the waste. It then pays the coin difference between the rows cleared before and after the
     * move.
     */
    private void doFreeCardCheat() {
        try {
            if (waste.nCards() == 0) {
                return;
            }

            int wasteRank = waste.top().rank();
            for (int i = numStacks - 1; i >= PYR_START; i--) {
                if (stacks[i].nCards > 0 && isRankAcceptable(wasteRank, stacks[i].top().rank())) {
                    // Counting rows before and after the move lets only newly emptied rows pay.
                    // For example, going from 2 to 3 cleared rows pays 6 - 3 = 3 coins.
                    int rowsClearedBeforeMove = getNumRowsCleared();
                    moveCard(waste, stacks[i], wasteIdx, i, 1, 0);
                    int rowsClearedAfterMove = getNumRowsCleared();
                    if (rowsClearedAfterMove > rowsClearedBeforeMove) {
                        sendCoinsIfRowCleared(getScoreForClearingThisManyRows(rowsClearedAfterMove) - getScoreForClearingThisManyRows(rowsClearedBeforeMove), i);
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * A free card with no legal target shows a "not possible" dialog and returns before the
     * confirmation dialog, so the user is not charged. Otherwise the listener performs the move,
     * charges its cost, resettles the cards and dismisses the dialog, in that order.
     */
    private void confirmDoSpecialMoveLocal(final Utils.SPECIAL_MOVE_TYPE specialMoveType) {
        if (Utils.SPECIAL_MOVE_TYPE.FREE_CARD_PYR_GOLF == specialMoveType && !isFreeCardPossible()) {
            mainActivity.utils.alertSpecialConfirm =
                    mainActivity.utils.askDialogQuestion(mainActivity.getString(R.string.NOT_POSSIBLE_TITLE), mainActivity.getString(R.string.NOT_POSSIBLE_MSG),
                            null, null, mainActivity.getString(R.string.OK), mainActivity.utils.alertSpecialDismissOnlyListener);
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppSound.play(AppSound.sButtonTap);
                    if (Utils.SPECIAL_MOVE_TYPE.FREE_CARD_PYR_GOLF == specialMoveType) {
                        doFreeCardCheat();
                    } else if (Utils.SPECIAL_MOVE_TYPE.RESTART == specialMoveType) {
                        restartCurrentlyLoadedGame();
                    }
                    // The charge runs for either move type once the move itself has finished
                    // without throwing.
                    mainActivity.utils.chargeUserCostOfCheat(specialMoveType, gameType);
                    bringAllCardsInAllStacksHome(0L);
                    mainActivity.utils.alertSpecialConfirm.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };

        mainActivity.utils.confirmDoSpecialMove(specialMoveType, listener);
    }


    /**
     * A new deal animates the cards out of the stock and resets the stored redeal count, while a
     * restored or restarted game just snaps cards into place.
     */
    @Override
    public void doGameSpecificStart(boolean newDeal) {
        try {
            super.superInit(AppRMS.isThereASavedGame());
            super.makeScreen();
            if (newDeal) {
                sendCardsHomeForBrandNewDeal();
                AppRMS.setNumRedeals(0);
            } else {
                bringAllCardsInAllStacksHome(0L);
            }
            highlightedStack = 0;
            // Resetting to 0 and then recounting sets the baseline to the rows already empty in a
            // restored game, so checkIfUserScoredCoins celebrates only rows emptied after this
            // point.
            numRowsCleared = 0;
            calculateNumRowsCleared();
            AppRMS.setGameCoinScore(gameType, computeCoinScore());
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * First gathers every stack's cards at the stock position. It then schedules each pyramid
     * card's move home one dealing delay after the previous one, in index order from the top row
     * down. Stock and waste settle once the 28th delay has passed.
     */
    private void sendCardsHomeForBrandNewDeal() {
        for (int i = 0; i < stacks.length; i++) {
            stacks[i].placeAllCards(stockX, stockY);
        }

        int counter = PYR_START;
        long delayBetweenDeals = Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
        long delay = 0;
        for (int row = 1; row <= 7; row++) {
            for (int card = 0; card < row; card++) {
                final int targetIdx = counter;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stacks[targetIdx].tellCardToGoHome(stacks[targetIdx].cards[0], false, true);
                    }
                }, delay);
                delay += delayBetweenDeals;
                counter++;
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stock.bringAllCardsInThisStackHome(false, false, 50L);
                waste.bringAllCardsInThisStackHome(false, false, 50L);
            }
        }, delay);

        refreshAllCards(delay);
    }

    /**
     * Creates the piles and pyramid cards, links which cards cover which, and sets the starting
     * counts. It then attaches the stacks to the game layout and lays them out, and finally
     * replaces the counts with saved state if a saved game exists.
     */
    @Override
    public void gameInit() {
        stacks = new CardStack[numStacks];
        maxRedeals = 1;

        stockIdx = 0;
        wasteIdx = 1;
        // Stacks 0 and 1 are created as PyramidPile with capacities 28 and 52; all other stacks
        // are single PyramidCard objects.
        stacks[stockIdx] = stock = new PyramidPile(mainActivity, 28);
        stacks[wasteIdx] = waste = new PyramidPile(mainActivity, 52);
        waste.setdXdY(2, 0);

        // stacks before PYR_START are the stock and waste
        for (int i = PYR_START; i < stacks.length; i++) {
            stacks[i] = new PyramidCard(mainActivity);
        }

        // each card in the first six rows is covered by two cards of the next row
        int row = 1;
        // For the card at si in a row of r cards, the covering cards are at si + r and si + r + 1.
        // For example, the top card 2 is covered by 3 and 4, and card 4 in row 2 is covered by 6
        // and 7. The variable row always equals innerRow here.
        for (int innerRow = 1, si = PYR_START; innerRow <= 6; innerRow++) {
            for (int card = 0; card < innerRow; card++, si++) {
                ((PyramidCard) stacks[si]).setBelow(stacks[si + row], stacks[si + row + 1]);
            }
            ++row;
        }

        // create the left and right diagonals for the stack covering dependencies
        int index = stacks.length - 1;
        // Walks from the last stack (29) backwards one row at a time, giving each card its
        // upper-left and upper-right neighbours. A row's rightmost card gets only the left one,
        // its leftmost card only the right one, and the middle cards get index - i and index - i +
        // 1. For example, card 28 in the seven-card row gets 21 and 22.
        for (int i = 7;
             i >= 2; // from the bottom row up to the second row
             i--) {
            setAbove(index, stacks[index - i], null);
            --index;
            for (int z = 0; z < i - 2; z++, index--) {
                setAbove(index, stacks[index - i], stacks[index - i + 1]);
            }
            setAbove(index, null, stacks[index - i + 1]);
            --index;
        }

        // The stock starts with 23 cards, the waste with 1 and each pyramid stack with 1, which
        // together make 52.
        int[] nsCards = new int[]   {23, 1, 1, 1,   1, 1, 1, 1,     1, 1, 1, 1,    1, 1, 1, 1,     1, 1, 1, 1,      1, 1, 1, 1,          1, 1, 1, 1,     1, 1};
        int[] nsTurned = new int[]  {23, 0, 0, 0,   0, 0, 0, 0,     0, 0, 0, 0,    0, 0, 0, 0,     0, 0, 0, 0,      0, 0, 0, 0,          0, 0, 0, 0,     0, 0};
        this.nsCards = nsCards;
        this.nsTurned = nsTurned;
        setNCardsAndNTurnedFromArrays(nsCards, nsTurned);
        setOptions();

        RelativeLayout gl = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
        giveEachStackRefToLayout(gl);
        gameLayout = gl;

        layoutScreen();

        if (AppRMS.isThereASavedGame()) {
            loadStacksFromArray(AppRMS.loadSaveGame());
        }
    }

    /**
     * Valid only for indices holding a PyramidCard, that is PYR_START and above.
     */
    private void setAbove(int index, CardStack a, CardStack b) {
        ((PyramidCard) stacks[index]).setAbove(a, b);
    }

    /**
     * Sizes cards so seven columns plus padding fit the width, using 75% of it in landscape. The
     * vertical step between rows is 40% of the card height in landscape and 50% in portrait.
     */
    @Override
    public void layoutScreen() {
        int paddingBetweenColumns = (int)(Global.cardW * .09f);
        int availableWidth = Global.ORIENTATION.LANDSCAPE == Global.orientation ? (int)(playableAreaW * .75f) : playableAreaW;
        Global.setCardWToFitWidth(availableWidth, 7, paddingBetweenColumns, AppRMS.getCardDeckIdx());

        if (Global.ORIENTATION.LANDSCAPE == Global.orientation) {
            PyramidCard.setVDiff((int)(Global.cardH * .4f));
        } else {
            PyramidCard.setVDiff((int)(Global.cardH * .5f));
        }

        int x = playableAreaOriginX + (playableAreaW >> 1) - (Global.cardW >> 1);
        // Centres the pyramid's total height (one card plus six row steps) on the display
        // midpoint, lifts it by one card height and clamps it at the top edge.
        int y = displayMidpointY - ((Global.cardH + (PyramidCard.VDiff * 6)) >> 1) - Global.cardH;
        if (y < 0) {
            y = 0;
        }

        int dX = Global.cardW + paddingBetweenColumns;
        // Each lower row starts half a column step further left, so its cards straddle the two
        // cards above.
        int layoutOffset = dX / 2;
        for (int row = 1, si = PYR_START; row <= 7; row++) {
            layoutRow(x, y, si, row, paddingBetweenColumns);
            si += row;
            y += PyramidCard.VDiff;
            x -= layoutOffset;
        }

        // After the loop, y lies one row step below the bottom row, and the stock and waste go 0.9
        // card heights lower.
        stockY = y + (int)(Global.cardH * .9f);
        int availW = (int)(Global.cardW * 1.2f);
        // Stock and waste are laid out as a two-card row with a gap of 1.2 card widths. Starting
        // at the centre minus one card minus half the gap centres the pair's total width of 2
        // cards plus the gap.
        stockX = playableAreaOriginX + (playableAreaW >> 1) - Global.cardW - (availW >> 1);
        layoutRow(stockX, stockY, 0, 2, availW);
    }

    @Override
    public void startGame(boolean continueSaved, boolean gameWasRedealed) {
        // Only the pyramid stacks are resized; the stock and waste are left as they are.
        for(int idx = PYR_START; idx < stacks.length; idx++) {
            stacks[idx].fixSize();
        }
        super.startGame(continueSaved, gameWasRedealed);
    }

    /**
     * The coordinates are ignored; the action always applies to highlightedStack, and nothing
     * happens once the game is won or lost.
     */
    public void trackwheelClick(int x, int y) {
        try {
            if (gameWon() || gameLost())
                return;
            select(stacks[highlightedStack], highlightedStack);
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        boolean retVal = false;
        try {
            int x = (int) ev.getX();
            // Touch y is shifted by the status bar height to match the coordinates the stacks use.
            int y = (int) ev.getY() - mainActivity.utils.getStatusBarHeight();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Move events are consumed with no dragging, since cards move only on release.
                    return true;

                case MotionEvent.ACTION_UP:
                    // find the uncovered stack under the touch point
                    for (int i = 0; i < numStacks; i++) {
                        if (stacks[i] instanceof PyramidCard) {
                            PyramidCard stack = (PyramidCard) stacks[i];
                            if (stack.covered() || stack.nCards() == 0) {
                                continue;
                            }
                        }
                        if (stacks[i].isXYInThisStack(x, y)) {
                            if (selected == null) {
                                retVal = true;
                                highlightedStack = i;
                                trackwheelClick(0, 0);
                            }
                            break;
                        }
                    }
                    // Cards are resettled after every release, whether or not a move happened.
                    bringAllCardsInAllStacksHome(0L);
                    return retVal;

            }//switch
        } catch (Exception exception) {}

        return retVal;
    }

    /**
     * Always returns true. Tapping the stock turns its top card onto the waste. Tapping an
     * uncovered pyramid card moves it onto the waste when its rank fits, and pays coins for any
     * row that the move empties; a card that does not fit wiggles. A covered card is ignored.
     */
    @Override
    public boolean select(CardStack selectedStack, int selectedIdx) {
        try {
            if (selectedStack.canRemove()) {
                if (selectedStack instanceof PyramidCard && ((PyramidCard) selectedStack).covered()) {
                    return true;
                } else if (selectedStack == stock) {
                    // Argument order here is destination first: the waste receives the stock's top
                    // card.
                    moveCard(waste, stock, wasteIdx, stockIdx, 1, 0);
                } else if (selectedStack.top().rank() == Card.KING) {
                    if (waste.top().rank() == Card.ACE || waste.top().rank() == Card.QUEEN) {
                        int rowsClearedBeforeMove = getNumRowsCleared();
                        moveCard(waste, selectedStack, wasteIdx, selectedIdx, 1, 0);
                        int rowsClearedAfterMove = getNumRowsCleared();
                        if (rowsClearedAfterMove > rowsClearedBeforeMove) {
                            sendCoinsIfRowCleared(getScoreForClearingThisManyRows(rowsClearedAfterMove) - getScoreForClearingThisManyRows(rowsClearedBeforeMove), selectedIdx);
                        }

                    }
                    else {
                        wiggleIfInvalidMove(selectedStack);
                    }
                } else if (selectedStack.top().rank() == Card.ACE) {
                    if (waste.top().rank() == Card.KING || waste.top().rank() == Card.TWO) {
                        int rowsClearedBeforeMove = getNumRowsCleared();
                        moveCard(waste, selectedStack, wasteIdx, selectedIdx, 1, 0);
                        int rowsClearedAfterMove = getNumRowsCleared();
                        if (rowsClearedAfterMove > rowsClearedBeforeMove) {
                            sendCoinsIfRowCleared(getScoreForClearingThisManyRows(rowsClearedAfterMove) - getScoreForClearingThisManyRows(rowsClearedBeforeMove), selectedIdx);
                        }

                    }
                    else {
                        wiggleIfInvalidMove(selectedStack);
                    }
                } else if (selectedStack.top().rank() == waste.top().rank() + 1 || selectedStack.top().rank() == waste.top().rank() - 1) {
                    int rowsClearedBeforeMove = getNumRowsCleared();
                    moveCard(waste, selectedStack, wasteIdx, selectedIdx, 1, 0);
                    int rowsClearedAfterMove = getNumRowsCleared();
                    if (rowsClearedAfterMove > rowsClearedBeforeMove) {
                        sendCoinsIfRowCleared(getScoreForClearingThisManyRows(rowsClearedAfterMove) - getScoreForClearingThisManyRows(rowsClearedBeforeMove), selectedIdx);
                    }
                }
                else { wiggleIfInvalidMove(selectedStack); }
            }

            // if the highlighted pyramid card is gone, move the highlight back to the nearest playable one
            if (selectedStack instanceof PyramidCard) {
                // Walks highlightedStack to lower indices past covered or empty cards until it
                // reaches an uncovered card or leaves the pyramid.
                if (stacks[highlightedStack].nCards() <= 0) {
                    while (stacks[highlightedStack] instanceof PyramidCard) {
                        PyramidCard pyramidCard = ((PyramidCard) stacks[highlightedStack]);
                        if (pyramidCard.covered() || pyramidCard.nCards() == 0) {
                            highlightedStack--;
                        } else {
                            break;
                        }
                    }
                    // Leaving the pyramid lands on index 1, the waste, so one more step moves the
                    // highlight to the stock at 0.
                    if (highlightedStack == PYR_START - 1) {
                        // switch to the stock stack since there are no more pyramid cards to clear
                        highlightedStack--;
                    }
                    return true;
                }
            }

        } catch (Exception e) { e.printStackTrace();}

        return true;
    }

    /**
     * Every coin starts at the centre of the stack just played, so they all fly out from the same
     * point.
     */
    private void sendCoinsIfRowCleared(int numCoins, int stackIdx) {
        Point startPt = new Point(stacks[stackIdx].getX() + (stacks[stackIdx].width() >> 1), stacks[stackIdx].getY() + (stacks[stackIdx].height() >> 1));
        Point[] ptArray = new Point[numCoins];
        for (int i = 0; i < numCoins; i++) {
            ptArray[i] = new Point(startPt.x, startPt.y);
        }
        bank.addCoinsWithAnimation(ptArray, numCoins);
    }

    public void tryMove(CardStack c, int i, int k) {
        if (!c.isEmpty() && c instanceof PyramidCard) {
            ((PyramidCard) c).covered();
        }
        deselect();
    }

    @Override
    public boolean gameWon() {
        // Won when stock and waste together hold all 52 cards, which means every pyramid stack is
        // empty.
        return 52 - (stock.nCards() + waste.nCards()) == 0;
    }

    /**
     * Lost only when the stock is empty and no uncovered, non-empty pyramid card fits the waste
     * under the same rank rules select uses. While the stock has cards the game is never lost.
     */
    @Override
    public boolean gameLost() {
        boolean retVal = true;
        if (stock.nCards() == 0) {
            for (int i = PYR_START; stacks[i] instanceof PyramidCard; ) {
                PyramidCard stack = (PyramidCard) stacks[i];
                if (!(stack.covered()) && stack.nCards() != 0) {
                    if (stack.top().rank() == Card.KING) {
                        if (waste.top().rank() == Card.ACE || waste.top().rank() == Card.QUEEN) {
                            retVal = false;
                            break;
                        }
                    } else if (stack.top().rank() == Card.ACE) {
                        if (waste.top().rank() == Card.KING || waste.top().rank() == Card.TWO) {
                            retVal = false;
                            break;
                        }
                    } else if (stack.top().rank() == waste.top().rank() + 1 || stack.top().rank() == waste.top().rank() - 1) {
                        retVal = false;
                        break;
                    }
                }
                // After the last stack, i wraps to 0, the stock index, and the loop continues only
                // while the stack at i is a PyramidCard.
                if (i < numStacks - 1) {
                    ++i;
                } else {
                    i = 0;
                }
            }
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public String statistics() {
        return "";
    }

    @Override
    public void showGameMenu() {
        showGameMenuSuper();
    }

    /**
     * Stores the new score and shows the glow only when calculateNumRowsCleared reports that more
     * rows are empty than before.
     */
    @Override
    void checkIfUserScoredCoins() {
        if (calculateNumRowsCleared()) {
            AppRMS.setGameCoinScore(gameType, computeCoinScore());
            makeRowOfGlowingCelebration();
        }
    }

    /**
     * Row coins follow triangular numbers, so all 7 rows give 28, and a win adds 12 for a total of
     * 40.
     */
    @Override
    int computeCoinScore() {
        int score = getScoreForClearingThisManyRows(getNumRowsCleared());
        if (gameWon()) {
            score += computeBonusCoinsForWinning();
        }

        return score;
    }

    private int getScoreForClearingThisManyRows(int numRows) {
        // formula for summation from 0 to n = (n(n + 1)) / 2
        return (numRows * (numRows + 1)) / 2;
    }

    /**
     * Places a short glow over each slot of the row numbered 7 - numRowsCleared. One cleared row
     * gives index 6, the bottom row at stack 23 with 7 slots, and seven cleared rows give the
     * single top slot at stack 2. Each glow is posted 50 ms after the previous one.
     */
    private void makeRowOfGlowingCelebration() {
        try {
            int rowPostClear = 7 - numRowsCleared;
            if (rowPostClear >= 7) {
                // no rows cleared yet
                return;
            }

            final int startIdx = startOfRowStackIdxs[rowPostClear];
            int numCardsInRow = 8 - numRowsCleared;
            int delayMultiplier = 1;
            for (int i = startIdx; i < startIdx + numCardsInRow; i++) {
                final int stackIdx = i;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try    {
                            RelativeLayout layout = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
                            if (layout == null) {
                                return;
                            }

                            // The glow is two thirds of the card size, and its offset centres it
                            // on the card.
                            int dim = (int)(Global.cardW * .66f);
                            int dim2 = (int)(Global.cardH * .66f);
                            CardGlow ci = new CardGlow(mainActivity);
                            ci.setImageResource(R.drawable.card_highlight);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim, dim2);
                            layout.addView(ci, lp);

                            CardStack pile = stacks[stackIdx];
                            int x = pile.getX();
                            int y = pile.getY();
                            ci.setULWithSet(new Point(x + (Global.cardW >> 1) - (dim >> 1), y + (Global.cardH >> 1) - (dim2 >> 1)));
                            ci.setAnimationDuration(300L);
                            ci.show();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }, 50L * delayMultiplier);

                ++delayMultiplier;
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Returns true only when the current count of empty rows exceeds the stored one, and then
     * stores it; a lower count leaves the stored value untouched.
     */
    boolean calculateNumRowsCleared() {
        boolean retVal = false;
        int total = getNumRowsCleared();
        if (total > numRowsCleared) {
            numRowsCleared = total;
            retVal = true;
        }
        return retVal;
    }

    /**
     * Counts every empty row in any order, so a row emptied out of sequence still counts.
     */
    int getNumRowsCleared() {
        int count = 0;
        for (int row = 0; row < 7; row++) {
            if (isRowCleared(row)) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void restartCurrentlyLoadedGame() {
        numRowsCleared = 0;
        super.restartCurrentlyLoadedGame();
    }

    /**
     * Row 0 is the top row; row n has n + 1 stacks starting at startOfRowStackIdxs[n]. The local
     * numStacks hides the field of the same name.
     */
    boolean isRowCleared(int rowNumber) {
        boolean retVal = true;
        int stackIdxStart = startOfRowStackIdxs[rowNumber];
        int numStacks = rowNumber + 1;
        for (int i = stackIdxStart; i < stackIdxStart + numStacks; i++) {
            if (!stacks[i].isEmpty()) {
                retVal = false;
                break;
            }
        }
        return retVal;
    }

    /**
     * Waits for the coin animation of the last row, 28 - 21 = 7 coins, then shows the win bonus.
     * The game-over screen follows after the duration that showBonusAnimation returns.
     */
    @Override
    protected void doEndOfGameWinAnimations() {
        AppRMS.lockOrientationAtCurrent(); // keep currently running phone orientation

        int coinsMovedBeforeAnimation = getScoreForClearingThisManyRows(7) - getScoreForClearingThisManyRows(6);
        long millisToWait = bank.getMillisToAddCoins(coinsMovedBeforeAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long millisWaited = showBonusAnimation(computeBonusCoinsForWinning());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quitGameAndShowGameOverScreen(true, true);
                    }
                }, millisWaited);
            }
        }, millisToWait);
    }

    /**
     * Maps a stack index to its 1-based row, 1 for the top card and 7 for the bottom row. For
     * example, index 12 (PYR_START + 10) gives row 5. The stock, the waste and indices past the
     * pyramid give 0.
     */
    private int getCurrentRow(int stackIdx) {
        if (stackIdx < PYR_START) {
            return 0;
        } else if (stackIdx == PYR_START) {
            return 1;
        } else if (stackIdx <= PYR_START + 2) {
            return 2;
        } else if (stackIdx <= PYR_START + 5) {
            return 3;
        } else if (stackIdx <= PYR_START + 9) {
            return 4;
        } else if (stackIdx <= PYR_START + 14) {
            return 5;
        } else if (stackIdx <= PYR_START + 20) {
            return 6;
        } else if (stackIdx <= PYR_START + 27) {
            return 7;
        } else {
            return 0;
        }
    }

    public int computeBonusCoinsForWinning() {
        return BONUS_FOR_CLEARING_ALL_STACKS;
    }
}
