/*
 * Runs a Klondike solitaire game on top of the Solitaire base class, using 13 stacks: pile, talon,
 * four suit stacks and seven build stacks. gameInit builds the stacks, applies the saved options,
 * lays them out and restores any saved game. doGameSpecificStart then deals with timed animations.
 * Touches flow from handleTouch to trackwheelClick and on to the base mouseDown. Drags rely on the
 * fields dragging, highlightedStack and selectedStackIdx. The two power-up buttons confirm first,
 * then run either the free-card move or a restart, and charge the user through utils.
 */
package com.obmevia.solitairegold;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class GameKlondike extends Solitaire
{
    private static final String TAG = "Klondike";
    /**
     * Coins awarded per card that lands on a suit stack; also the multiplier in computeCoinScore.
     */
    private static final int PTS_PER_CARD = 1;
    // --- The stack array is organized as follows ---
    // Stacks 0..1 : the pile and the talon.
    // Stacks 2..5 : ace stacks.
    // Stacks 6..12: build stacks.
    Pile pile;
    /**
     * Position of the pile in stacks. gameInit sets it to 0 and the talon index to 1, and the deal
     * and cheat code address both stacks through these fields.
     */
    int pileIdx;
    Talon talon;
    int talonIdx;
    /**
     * Cards moved per draw. It starts at 3 so gameInit can size the pile and talon before
     * setOptions reads the saved choice, which may change it to 1.
     */
    private int nDraw = 3;
    private int nSuits = 4;
    /**
     * First build-stack index. Indexes 6 through 12 hold the seven builds, matching the nCardsArr
     * layout in gameInit.
     */
    final int BUILDS_I = 6;
    /**
     * Index of the stack most recently found under a touch; trackwheelClick passes it to
     * mouseDown.
     */
    private int highlightedStack = 0;
    /**
     * Stack that mouseDown last accepted. It stays -1 until the first accepted touch, and while it
     * is -1 drag moves are ignored.
     */
    private int selectedStackIdx = -1;
    /**
     * Lets the first ACTION_DOWN turn on suit-stack celebration and coins, so nothing fires during
     * the initial deal or restore.
     */
    private boolean firstTimeTouchedAfterGameLaunch = true;
    /**
     * Stays true while a delayed talon z-order sort is pending, so repeated calls post only one.
     */
    private boolean sortingTalonZOrder = false;
    /**
     * True during the deal animation. It is cleared either by the final delayed runnable or by an
     * ACTION_UP, and whichever comes first does the talon sort.
     */
    private boolean dealingBrandNewDeal = false;
    private int emptyChoiceI;

    public GameKlondike(MainActivity ma, int _gameType)
    {
        mainActivity = ma;
        setScreenDimensions();

        gameType = _gameType;
        // Game type 0 stores draw choice 1, which setOptions maps to 3 cards; game type 1 stores
        // choice 0, which maps to 1 card. Other types keep the saved choice.
        if (gameType == 0)
        {
            AppRMS.setKlNumCardsDrawnIdx(1);
        }
        else
        if (1 == gameType)
        {
            AppRMS.setKlNumCardsDrawnIdx(0);
        }

        numStacks = 13;
    }

    public void doGameSpecificStart(boolean brandNewGame)
    { try {
        // Base setup runs before the deal so that stacks, handler and screen exist when cards are
        // placed.
        super.superInit(AppRMS.isThereASavedGame());
        super.makeScreen();

        if (brandNewGame)
        {
            sendCardsHomeForBrandNewDeal();
            AppRMS.setNumRedeals(0);
        }
        else
        {
            // For a restored game, cards are simply snapped to their stacks' positions with no
            // deal animation.
            bringAllCardsInAllStacksHome(0);
        }
    } catch (Exception e) {e.printStackTrace();}}

    private void sendCardsHomeForBrandNewDeal()
    {
        dealingBrandNewDeal = true;

        //----- Send all cards to the pile -----
        int cardX = playableAreaOriginX + playableAreaW - Global.cardW - 2;
        for (int i = 0; i < stacks.length; i++)
        {
            stacks[i].placeAllCards(cardX, 10);
        }//for i

        pile.bringAllCardsInThisStackHome(false, false, 0);

        //----- The pile gives cards to the build stacks -----
        long dealStepMS = Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
        long dealDelayMS = 0;

        // Rows are dealt across the columns, row r going to columns r through 6, so column c ends
        // with c+1 cards: 1+2+…+7 = 28 posts, each one dealStepMS after the previous.
        for (int row = 0; row < 7; row++)
        {
            for (int col = 0; col < 7; col++)
            {
                final int stkIdx = BUILDS_I + col;
                if (row <= col)
                {
                    // Copied into a final local so the runnable sees this row's card index, which
                    // is its position in the column.
                    final int cardIdx = row;
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            stacks[stkIdx].tellCardToGoHome(stacks[stkIdx].cards[cardIdx], false, true);
                        }
                    }, dealDelayMS);
                    dealDelayMS += dealStepMS;
                }
            }
        }//for row

        //Add the rest of the cards to the talon:
        int nCardsPerMove = AppRMS.getKlNumCardsEachTalonMove();
        // The remaining cards animate onto the talon, starting after the 28th build card.
        talon.bringAllCardsInThisStackHomeWithDelay(dealDelayMS, dealStepMS, nCardsPerMove, pileIdx, false);

        refreshAllCards(dealDelayMS);

        // Posted one step after the last build card. If an ACTION_UP already ended the deal, the
        // flag is false and nothing is done twice.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (dealingBrandNewDeal)
                {
                    dealingBrandNewDeal = false;
                    sortTalonZOrder();
                }
            }
        }, dealDelayMS + dealStepMS);
    }

    @Override
    public void gameInit()
    {
        stacks = new CardStack[numStacks];

        pileIdx = 0;
        talonIdx = 1;
        stacks[pileIdx] = pile = new Pile(mainActivity, 27);
        stacks[talonIdx] = talon = new Talon(mainActivity, 3);
        pile.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.REDEAL_INFINITE);
        pile.setWiggleIfNoMove(false);
        talon.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.NONE);

        suitsIdx = 2;
        for (int i = suitsIdx; i < suitsIdx + nSuits; i++)
        {
            // Each suit stack gets a Card built from 0 to 3. The empty graphics below follow that
            // order: clubs, spades, diamonds, hearts.
            stacks[i] = new SuitStack(mainActivity, new Card(mainActivity, i - suitsIdx));
            ((SuitStack)stacks[i]).allowRemoval(true);
        }
        stacks[suitsIdx].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_CLUBS);
        stacks[suitsIdx + 1].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_SPADES);
        stacks[suitsIdx + 2].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_DIAMONDS);
        stacks[suitsIdx + 3].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_HEARTS);

        for (int i = BUILDS_I; i < stacks.length; i++)
        {
            stacks[i] = new KlondikeBuild(mainActivity);
        }

        //------ Initialize global arrays for cards and turned cards -----------------
        int[] nCardsArr  = new int[] {24 - nDraw, nDraw, 0,0,0,0, 1, 2, 3, 4, 5, 6, 7};
        int[] nTurnedArr = new int[] {24 - nDraw, nDraw, 0,0,0,0, 0, 1, 2, 3, 4, 5, 6};
        setNCardsAndNTurnedFromArrays(nCardsArr, nTurnedArr);

        // Must follow the talon's creation, since setOptions may call talon.setNDraw.
        setOptions();
        // Stacks need the game layout view before layoutScreen can position their cards.
        giveEachStackRefToLayout(mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame));
        layoutScreen();
        if (AppRMS.isThereASavedGame())
        {
            // A saved game replaces the default card counts set above.
            loadStacksFromArray(AppRMS.loadSaveGame());
        }

        sortTalonZOrder();
    }

    public void setStacksToCelebrate()
    {
        // suitsIdx is reset to 2 so the loop covers stacks 2 to 5 even if the field was changed
        // elsewhere.
        suitsIdx = 2;
        for (int i = suitsIdx; i < suitsIdx + nSuits; i++)
        {
            stacks[i].setCelebrateCardsOnArrival(true);
            stacks[i].setAwardCoinOnArrival(true, PTS_PER_CARD);
        }//i
    }

    public void showScreen(View view, LayoutInflater inflater)
    {
        setContentViewForGame(view, inflater);
        setMenuButtonHandlers();

        ImageView iv = view.findViewById(R.id.powerupFreeCard);
        iv.setOnClickListener(new View.OnClickListener()
        { public void onClick(View v)
        {
            AppSound.play(AppSound.sButtonTap);
            confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.FREE_CARD);
        }});

        iv = view.findViewById(R.id.powerupRedeal);
        iv.setOnClickListener(new View.OnClickListener()
        { public void onClick(View v)
        {
            AppSound.play(AppSound.sButtonTap);
            confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.RESTART);
        }});
    }

    public void layoutScreen()
    {
        // Gap between cards is 0.8% of the shorter screen side.
        int gap = (int)(0.008f * AppG.getShortestDimension());

        if (Global.ORIENTATION.PORTRAIT == Global.orientation)
        {
            // Portrait fits seven cards across the full width. Landscape first subtracts one card
            // width, using cardW as it stood before this call.
            Global.setCardWToFitWidth(playableAreaW, 7, gap, AppRMS.getCardDeckIdx());
        }
        else
        {
            int w = playableAreaW - Global.cardW;
            Global.setCardWToFitWidth(w, 7, gap, AppRMS.getCardDeckIdx());
        }

        int row2y, row1y;
        row1y = AppG.originY + (int)mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH);
        // Builds start below the tallest the pile can get, plus half a card height.
        row2y = row1y + pile.maxHeight() + (int)(Global.cardH * 0.5f);

        Log.d(TAG, "layoutScreen: row1y: " + row1y + ", row2y: " + row2y); Log.d(TAG,"     layoutScreen: AppG.originY: " + AppG.originY + ", pile.maxHeight(): " + pile.maxHeight());

        int x = playableAreaOriginX + (playableAreaW >> 1);
        int rowW = Global.cardW * 7 + 6 * gap;
        // Centres the seven-card build row. For example, with cardW 100 and gap 8 the row is 748
        // wide and starts 374 left of the centre.
        x -= (rowW >> 1);

        int preferredBottomY = row2y;
        int rowIdx;
        int dirRight = 0, dirDown = Card.DOWN_TOP_HEIGHT;
        // x becomes the right edge of the build stacks.
        x = layoutRow(x, preferredBottomY, BUILDS_I, nSuits + 3, gap);

        setOverlaps(BUILDS_I, nSuits + 3, 0, Global.TopHeight, dirRight, dirDown);

        // Now work on the suit stacks, the talon and the pile.
        int topXofTalonAndPile, bottomYofTalonAndPile;
        bottomYofTalonAndPile = row1y;

        int dx, dy, dx2, w;
        // With cardW 100: dx 5, dy 10, dx2 20. dy is used here as the horizontal gap between talon
        // and pile.
        dx = (int)(Global.cardW * 0.05f);
        dy = (int)(Global.cardW * 0.10f);
        dx2 = (int)(Global.cardW * 0.20f);

        // Width of the top row, used only to centre the suit stacks horizontally.
        w = 4 * Global.cardW + 3*dx + dx2 + talon.maxWidth() + dy + pile.maxWidth();
        topXofTalonAndPile = playableAreaOriginX + (playableAreaW >> 1) - (w >> 1);

        rowIdx = 2;
        int hOverlaps = (int)(Global.cardW * 0.05f);
        layoutRow(topXofTalonAndPile, bottomYofTalonAndPile, rowIdx, nSuits, hOverlaps);

        // The talon's spread must be known before its width is used for placement below.
        talon.computeSpreadX();

        // The pile ends at the right edge of the build stacks, the talon sits to its left.
        rowIdx = 1;
        // Right-aligns the pile with the build row's right edge returned above; the talon sits dy
        // to its left.
        int rightX = x - pile.maxWidth();
        layoutRow(rightX - dy - talon.maxWidth(), bottomYofTalonAndPile, rowIdx, 1, hOverlaps);

        rowIdx = 0;
        layoutRow(rightX, bottomYofTalonAndPile, rowIdx, 1, hOverlaps);
    }

    public boolean select(CardStack _stack, int stackIdx, int x, int y)
    {
        try
        {
            // A stack whose cards can be removed is marked as selected at the touched point. This
            // path always returns false.
            if (_stack.canRemove())
            {
                _stack.select(translateXY(_stack, x, y));
                selected = _stack;
                selectedIdx = stackIdx;
            }
            else
            {   // This is because the user touched on a pile stack where there isn't a card showing.
                // Touching an empty or unremovable pile draws nDraw cards onto the talon and
                // returns talonAdd's result. Other unremovable stacks do nothing.
                if (_stack instanceof Pile)
                {
                    return talonAdd(talon, pile, talonIdx, pileIdx, nDraw);
                }
            }
        } catch (Exception e) {e.printStackTrace();}

        return false;
    }

    @Override
    public void moveCard(CardStack _dest, CardStack src, int destIdx, int srcIdx, int nCardsMoving, int pathID)
    {
        super.moveCard(_dest, src, destIdx, srcIdx, nCardsMoving, pathID);
    }

    public String statistics()
    {
        return "";
    }

    public void setOptions()
    {
        super.setOptions();
        // The stored redeal choice index is used directly as the redeal limit.
        this.maxRedeals = AppRMS.getKlNumRedealsIdx();
        int tempDraw = nDraw;

        int choiceIdx = AppRMS.getKlNumCardsDrawnIdx();
        // Choice 0 means one card per draw; any other value means three.
        if (0 == choiceIdx)
        {   // 0: 1 card
            nDraw = 1;
        }
        else
        {   // 1: 3 cards
            nDraw = 3;
        }

        // Did the number of cards drawn change?
        if (tempDraw != nDraw)
        {
            talon.setNDraw(nDraw);
            nsCards[0] = 24 - nDraw;
            nsCards[1] = nDraw;
            nsTurned[0] = nsCards[0];
            nsTurned[1] = nsCards[1];
            if (tempDraw > 3 || nDraw > 3)
            {
                layoutScreen();
            }
        }
    }

    public void trackwheelClick(int x, int y)
    { try {
        // Input is ignored once the game is won or lost.
        if (gameWon() || gameLost())
        {
            return;
        }

        // Only a stack that mouseDown accepts becomes the source of a later drag.
        if (mouseDown(highlightedStack, x, y, true))
        {
            selectedStackIdx = highlightedStack;
        }
    } catch (Exception e) {e.printStackTrace();}}

    private void selectStackAtPoint(int x, int y)
    {
        // The first stack in index order that contains the point wins, so where stacks overlap the
        // lower index is chosen.
        for (int i = 0; i < numStacks; i++)
        {
            if (stacks[i].isXYInThisStack(x, y))
            {
                highlightedStack = i;
                trackwheelClick(x, y);
                break;
            }
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event)
    { try {
        boolean returnValue = false;

        int touchX = (int) event.getX();
        // The status bar height is subtracted so touch Y matches the layout's coordinates.
        int touchY = (int) event.getY() - mainActivity.utils.getStatusBarHeight();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            if (firstTimeTouchedAfterGameLaunch)
            {
                setStacksToCelebrate();
                firstTimeTouchedAfterGameLaunch = false;
            }
            recordTouchDown(touchX, touchY);
        }
        else
        if (MotionEvent.ACTION_MOVE == action)
        {
            returnValue = true;

            // A drag starts only after the finger passes the threshold. The stack under the
            // original touch-down point, not the current point, is selected.
            if (!dragging)
            {
                if (checkIfDragging(touchX, touchY, Global.draggingThreshold1))
                {
                    if (pile.isXYInThisStack(touchX, touchY))
                    {   // If the pile was tapped for any reason (it might have nothing to do with dragging) then we
                        //wait for the ACTION_UP to call a pile tap, just so the two are not confused.
                        return true;
                    }

                    dragging = true;

                    selectStackAtPoint(pointTouchDown.x, pointTouchDown.y);
                    if (null != selected) selected.bringSelectedCardsToFront();
                }
            }
            else
            {
                if (selectedStackIdx >= 0)
                {
                    // Later moves drag the selected cards from the stack that mouseDown accepted.
                    stacks[selectedStackIdx].dragSelectedCards(touchX, touchY);
                }
            }
        }
        else
        if (MotionEvent.ACTION_UP == action)
        {
            // Cards arriving while this flag is set may celebrate; it is turned off again once all
            // cards have been sent home.
            celebrateCardOnArrivalIfAppropriate = true;
            Log.d(TAG, "Klondike: ACTION_UP");

            // A touch-up within 300 ms of the previous one, other than a drag's, is consumed and
            // does nothing, which blocks double taps from dealing or moving twice.
            if (timeLastTouchUp + Global.MS_TO_WAIT_BEFORE_NEXT_TAP_ALLOWED > System.currentTimeMillis() && !dragging)
            {
                returnValue = true;
            }
            else
            {
                // The first stack under the release point receives the tap or drop through
                // trackwheelClick.
                timeLastTouchUp = System.currentTimeMillis();
                returnValue = false;
                for (int i = 0; i < numStacks; i++)
                {
                    if (stacks[i].isXYInThisStack(touchX, touchY))
                    {
                        highlightedStack = i;
                        trackwheelClick(touchX, touchY);
                        returnValue = true;
                        break;
                    }
                }

                // A drag's release is always consumed, even when it lands on no stack.
                if (dragging)
                {
                    returnValue = true;
                }

                dragging = false;

                // Cards that were dragged but not accepted snap back to their stacks.
                bringAllCardsInAllStacksHome(0);
                celebrateCardOnArrivalIfAppropriate = false;
                // A tap during the deal ends the deal state here and sorts the talon, so the
                // delayed runnable from the deal skips its sort.
                if (dealingBrandNewDeal)
                {
                    dealingBrandNewDeal = false;
                    sortTalonZOrder();
                }
            }
        }

        return returnValue;
    } catch (Exception e) {e.printStackTrace();}return false;}

    private void doTest()
    {
        // Logs the string form of the card built from each index 0 to 51.
        for (int i = 0; i < 52; i++)
        {
            Card c = new Card(mainActivity,i);
            Log.d(TAG, "i == " + c.toString());
        }//i
    }

    public void showGameMenu()
    {
        showGameMenuSuper();
    }

    void checkIfUserScoredCoins()
    {
        int prevHiScoreCoinsWon = AppRMS.getGameCoinScore(gameType);
        int thisGameCoinsWon = computeCoinScore();
        // Only a strictly higher score replaces the stored best for this game type.
        if (thisGameCoinsWon > prevHiScoreCoinsWon)
        {
            AppRMS.setGameCoinScore(gameType, thisGameCoinsWon);
        }
    }

    int computeCoinScore()
    {
        // Multiplies nSuitStacks() by PTS_PER_CARD, which is 1.
        return nSuitStacks() * PTS_PER_CARD;
    }

    //--------------------------------------------------------------------------------------------------------
    //------ Cheats ----------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------
    private boolean moveFirstCardOfRankFromSrcToSuitStacks(int srcIdx, int rank, boolean mustBeFaceDownCard)
    {
        CardStack s = stacks[srcIdx];
        int nCardsInSrc = s.nCards();
        // Searches from the last card, index nCards-1, back to 0. If a match's suit stack refuses
        // it, the search continues.
        for (int j = nCardsInSrc-1; j >= 0; j--)
        {   // Search from back to front.
            Card c = s.cardAt(j);
            if (c.rank() == rank)
            {
                if (!mustBeFaceDownCard || (mustBeFaceDownCard && c.getIsFaceDown()))
                {
                    int destIdx = suitsIdx + c.suit();
                    boolean cardWasFaceDown = c.getIsFaceDown();
                    int saveNumTurned = stacks[srcIdx].getNTurned();

                    boolean canAccept = stacks[destIdx].canAccept(c);
                    if (canAccept)
                    {
                        // The argument nCardsInSrc - j - 1 is the number of cards above the match;
                        // for example, a match at j = 2 in 5 cards gives 2.
                        moveCard(stacks[destIdx], s, destIdx, srcIdx, 1, 0, nCardsInSrc - j - 1, 0);

                        // Now, if our move caused a card to flip over, automatically turn it back over.
                        if (cardWasFaceDown && stacks[srcIdx].getNTurned() == saveNumTurned)
                        {
                            stacks[srcIdx].nTurned--;
                        }
                        stacks[srcIdx].positionCardsInStack();

                        return true;
                    }
                }//if
            }//if (c.rank() == rank)
        }//for j

        return false;
    }

    private void doAceCheat()
    {
        if (allAcesAreHome())
        {
            return;
        }

        // Search the talon and pile for an ace.
        if (moveFirstCardOfRankFromSrcToSuitStacks(talonIdx, 0, false))
        {
            return;
        }

        if (moveFirstCardOfRankFromSrcToSuitStacks(pileIdx, 0, false))
        {
            return;
        }

        // The build stacks are indexes 6 to 12, searched after the talon and the pile.
        for (int idx = suitsIdx + nSuits; idx < suitsIdx + nSuits + 7; idx++)
        {
            if (moveFirstCardOfRankFromSrcToSuitStacks(idx, 0, false))
            {
                return;
            }
        }
    }

    private boolean allAcesAreHome()
    {
        // True only when each of the four suit stacks holds at least one card.
        for (int i = suitsIdx; i < suitsIdx + nSuits; i++)
        {
            if (stacks[i].isEmpty())
            {
                return false;
            }
        }//i

        return true;
    }

    private boolean moveFaceDownCardFromStackToDestSuitStack(int srcIdx)
    {
        CardStack s = stacks[srcIdx];
        int nCardsInSrc = s.nCards();
        // Reports whether any face-down card here could be accepted by its suit's stack; no card
        // is moved.
        for (int j = 0; j < nCardsInSrc; j++)
        {
            Card c = s.cardAt(j);
            if (c.getIsFaceDown())
            {
                int destIdx = suitsIdx + c.suit();
                if (stacks[destIdx].canAccept(c))
                {
                    return true;
                }
            }
        }//j

        return false;
    }

    private int getRankOfNextCardToMoveToSuitStack()
    {
        // Returns 0 if any suit stack is empty. Otherwise it returns the lowest top rank plus one,
        // capped at 12: tops 4, 2, 7, 12 give 3.
        int minNextRank = 12;
        for (int i = suitsIdx; i < suitsIdx + nSuits; i++)
        {
            if (stacks[i].isEmpty())
            {
                return 0;
            }

            int topRank = stacks[i].top().rank();
            int nextRank = topRank + 1;
            if (nextRank < minNextRank)
            {
                minNextRank = nextRank;
            }
        }

        return minNextRank;
    }

    private void doFreeCardCheat()
    {
        // Find the rank of the next card that we'd like to move over to a suit stack.
        int rankToSearchFor = getRankOfNextCardToMoveToSuitStack();

        // First see if there is a face down card on a build stack that can go over to the suit stacks.
        for (int idx = suitsIdx + nSuits; idx < suitsIdx + nSuits + 7; idx++)
        {
            if (moveFirstCardOfRankFromSrcToSuitStacks(idx, rankToSearchFor, true))
            {
                return;
            }
        }//for idx

        if (moveFirstCardOfRankFromSrcToSuitStacks(talonIdx, rankToSearchFor, false))
        {
            // Taking a card from the talon changes which cards show, so its z-order is re-sorted.
            sortTalonZOrder();
            return;
        }

        moveFirstCardOfRankFromSrcToSuitStacks(pileIdx, rankToSearchFor, false);
    }

    private void confirmDoSpecialMoveLocal(final Utils.SPECIAL_MOVE_TYPE specialMoveType)
    {
        View.OnClickListener ocl = new View.OnClickListener()
        {
            public void onClick(View v)
            { try {
                AppSound.play(AppSound.sButtonTap);
                // Runs only after the user confirms. The cost is charged after either action,
                // whether or not a card was found.
                if (Utils.SPECIAL_MOVE_TYPE.FREE_CARD == specialMoveType)
                {
                    doFreeCardCheat();
                }
                else
                if (Utils.SPECIAL_MOVE_TYPE.RESTART == specialMoveType)
                {
                    restartCurrentlyLoadedGame();
                }

                mainActivity.utils.chargeUserCostOfCheat(specialMoveType, gameType);
                // Snaps every card to its stack before the dialog closes.
                bringAllCardsInAllStacksHome(0);

                mainActivity.utils.alertSpecialConfirm.dismiss();
            } catch (Exception e2) {e2.printStackTrace();}}
        };

        mainActivity.utils.confirmDoSpecialMove(specialMoveType, ocl);
    }

    private void sortTalonZOrder()
    {
        if (sortingTalonZOrder)
        {
            return;
        }

        sortingTalonZOrder = true;
        // After 1 second, brings the talon's top nDraw cards to the front and then clears the
        // guard.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                talon.bringSomeCardsToFront(nDraw);
                sortingTalonZOrder = false;
            }
        }, 1000);
    }

    public void handleAdditionalUndo()
    {
        // An undo can change the talon, so its z-order is re-sorted.
        sortTalonZOrder();
    }

    private void addGameSpecificButtons()
    {

    }

    private void doRepaints(int ms)
    {

    }

    private boolean thisStackIsAGoalStack(int _stackIdx)
    {
        // Indexes 2 to 5, the suit stacks, are the goal stacks.
        if (_stackIdx > 1 && _stackIdx < BUILDS_I)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isBuildingStackI(int x)
    {
        // Indexes 6 and up are build stacks.
        return x >= BUILDS_I;
    }
}
