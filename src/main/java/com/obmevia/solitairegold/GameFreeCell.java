/*
 * Runs a FreeCell game on the shared Solitaire base, keeping sixteen stacks in one array: four
 * free cells at indices 0 to 3, four suit stacks at 4 to 7 and eight builds at 8 to 15. A new game
 * is dealt 7,7,7,7,6,6,6,6 into the builds, or is reloaded from a saved game. Touch input flows
 * from handleTouch through selectStackAtPoint into trackwheelClick, which hands the highlighted
 * stack to mouseDown; tapStack then tries destinations in a fixed order and wiggles the stack when
 * nothing fits. The fields selected, dragging, highlightedStack and selectedStackIdx carry the
 * gesture state between these calls. Two powerups, a free card to the foundations and a restart,
 * run only after a confirmation dialog and are then charged.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

public class GameFreeCell extends Solitaire {
    private static final String TAG = "FreeCell";
    
    // Stack types and IDs
    private final int BUILDS_I=8;
    private final int NUM_SUIT_STACKS=4;
    /**
     * Index of the stack the next trackwheelClick acts on; selectStackAtPoint sets it before
     * calling trackwheelClick.
     */
    private int highlightedStack = 0;
    // Number of free cells
    int nFreeCells=4;
    int maxFreeCells=4;
    int nSuits=4;
    private int selectedStackIdx = -1; // for trackwheel play
    /**
     * Cleared on the first touch-down, after which suit stacks celebrate and award coins for
     * arriving cards.
     */
    private boolean firstTimeTouchedAfterGameLaunch = true;
    /**
     * Coins awarded for each card that lands on a suit stack.
     */
    private static final int PTS_PER_CARD = 1;

    // Constructor
    public GameFreeCell(MainActivity mainActivity) {
    	try {
        this.mainActivity = mainActivity;
        super.setScreenDimensions();
        gameType=2;
    	// Sixteen stacks in all: the free cells plus 4 suit stacks plus 8 builds.
    	numStacks=maxFreeCells+12;
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void showScreen(View view, LayoutInflater inflater) {
       setContentViewForGame(view,inflater);
       setMenuButtonHandlers();

       (view.findViewById(R.id.powerupFreeCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {AppSound.play(AppSound.sButtonTap);confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.FREE_CARD);}
        });
      (view.findViewById(R.id.powerupRedeal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {AppSound.play(AppSound.sButtonTap);confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.RESTART);}
        });
    }
    
    // Define game layout here - will be called when initializing game
    @Override
    public void gameInit() {
    	try {
        // maxFreeCells freecells, 4 suit stacks, 8 build stacks
        stacks=new CardStack[maxFreeCells+12];
        for (int i=0;i<maxFreeCells;i++) {
        	stacks[i]=new TempStack(mainActivity);
        	stacks[i].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.GENERIC);
        }
        // Suit stacks follow the free cells, so suitsIdx is 4;
        // moveFirstCardOfRankFromSrcToSuitStacks finds a card's suit stack at suitsIdx plus its
        // suit, so the empty graphics below follow suit numbers 0 to 3.
        suitsIdx=maxFreeCells;
        for (int i=0;i<NUM_SUIT_STACKS;i++) {
            stacks[i+suitsIdx]= new SuitStack(mainActivity, new Card(mainActivity, i));
        }
        stacks[suitsIdx].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_CLUBS);
        stacks[suitsIdx+1].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_SPADES);
        stacks[suitsIdx+2].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_DIAMONDS);
        stacks[suitsIdx+3].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.ACE_HEARTS);

        // Builds fill indices 8 to 15, matching BUILDS_I used elsewhere.
        for (int i=NUM_SUIT_STACKS+maxFreeCells;i<maxFreeCells+NUM_SUIT_STACKS+8;i++) {
            stacks[i]=new FreeCellBuild(mainActivity);
        }

        // One count per stack in array order: no cards in cells or suit stacks, seven in the first
        // four builds and six in the last four, 52 in all.
        setNCardsAndNTurnedFromArrays(
                new int[] {0,0,0,0,   0,0,0,0,   7,7,7,7,6,6,6,6 }, // 16 entries	
                nsTurned);

        setOptions();
        giveEachStackRefToLayout(mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame));
        layoutScreen();
        // A saved game is loaded only after the stacks exist and are laid out, replacing the
        // counts set above.
        if (AppRMS.isThereASavedGame())
    		loadStacksFromArray(AppRMS.loadSaveGame());

    	}
        catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Called once, from the first touch-down, so dealing and restoring cards never trigger
     * celebrations or coins.
     */
    public void setStacksToCelebrate() {
        for (int i=maxFreeCells;i<maxFreeCells+NUM_SUIT_STACKS;i++) {
            stacks[i].setCelebrateCardsOnArrival(true);
            stacks[i].setAwardCoinOnArrival(true, PTS_PER_CARD);
        }
    }

    @Override
    public void layoutScreen() {
        Global.setCardWToFitWidth(playableAreaW,8,9, AppRMS.getCardDeckIdx());

        int top=AppG.originY+(int)(mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH));

        // The build row sits 45 pixels below the bottom of the top row's cards.
        int secondRowTop= top+45+Global.cardH;

        int actualIndentX=playableAreaOriginX;
        // When the playable area's right edge leaves less than eight card widths plus 63 pixels,
        // rows start at x 0 instead of the playable-area origin.
        if ((playableAreaOriginX+ playableAreaW)-(Global.cardW*8)-63<0)
            actualIndentX=0; // if screen is crammed full, just start all the way to left of screen

        layoutRow(actualIndentX, top, 0, Math.min(nFreeCells,4), 9); // Max Free cells = 4

        int maxSuitStacks=4;
        // Suit stacks start just past four slots of card width plus 9, plus 2 more; with cardW 100
        // and an indent of 0 they start at x 438.
        int startSuitStacks=actualIndentX+(Global.cardW+9)*maxSuitStacks+2;
        layoutRow(startSuitStacks, top, nFreeCells, maxSuitStacks, 9);

        setOverlaps(nFreeCells+4,BUILDS_I,0,Global.TopHeight);

        layoutRow(actualIndentX, secondRowTop, nFreeCells+maxSuitStacks,8,9);

    }

    // Acts on the highlighted stack as if the trackball had been clicked on it
    public void trackwheelClick(int x, int y) {
        try {

            if (gameWon() || gameLost()) {
                return;
            }

            // Holds the previous selection so its highlight can be cleared; it is -1 before
            // anything has been selected.
            int cardStackToWiggleIdx = selectedStackIdx;

            // mouseDown acts on highlightedStack; selectedStackIdx is updated only afterwards, so
            // the old value survives in cardStackToWiggleIdx.
            boolean aCardMoved = mouseDown(highlightedStack, x, y, true);
            selectedStackIdx = highlightedStack;

            // The highlight moves only after a move from a free cell (below 4) or a build (above
            // 7); a tap on a suit stack keeps the old highlight.
            boolean highlightChangeRequired = (aCardMoved && ((selectedStackIdx < 4) || (selectedStackIdx > 7)));
            if (highlightChangeRequired) {
                // We must de-highlight whatever the stack was that we were previously wiggling, and highlight the new one that we're wiggling

                highlightStack(cardStackToWiggleIdx, false); // NB: stack might be EMPTY!!
                highlightStack(selectedStackIdx, true); // NB: stack might be EMPTY!!
            }

        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
    	boolean BOut=false;
    	try {
		   	int x=(int)event.getX();
		   	// Touch y is made relative to the area below the status bar before any hit test.
		   	int y=(int)event.getY()-mainActivity.utils.getStatusBarHeight();
    	
		   	int action=event.getAction();
		   	if (MotionEvent.ACTION_DOWN==action) {
                // The suit stacks start celebrating arriving cards on the first touch
                if (firstTimeTouchedAfterGameLaunch) {
                    setStacksToCelebrate();
                    firstTimeTouchedAfterGameLaunch=false;
                }
		   		recordTouchDown(x,y);
		   	} else if (MotionEvent.ACTION_MOVE==action) {
                if (!dragging) {
                    // Dragging starts only once the finger passes the threshold; the stack is
                    // picked at the touch-down point, not the current one, so the grabbed cards
                    // are the ones first touched.
                    if (checkIfDragging(x, y,Global.draggingThreshold2)) {
                        dragging = true;

                        // Now grab the stack at pointTouchDown, the same way as for pushing in the trackwheel
                        selectStackAtPoint(pointTouchDown.x,pointTouchDown.y);
                        if (selected != null)
                            selected.bringSelectedCardsToFront();
                    }
                }
                else
                    stacks[selectedStackIdx].dragSelectedCards(x,y);

                // Move events are always reported as handled.
                return true;
		   	} else if (MotionEvent.ACTION_UP==action) {

                // Celebration is on only while the release selects a stack and cards are sent
                // home, and is switched off again afterwards.
                celebrateCardOnArrivalIfAppropriate=true;
                boolean stackFound= false;
		    	// selectStackAtPoint repeats this same search from index 0, so it acts on the
		    	// first stack found here.
		    	for (int i=0;i<numStacks;i++)
		    		if (stacks[i].isXYInThisStack(x,y)) {
                        selectStackAtPoint(x,y);
                        stackFound=true;
                        break;
		    		}

                // The event counts as handled if a drag ended or the release hit a stack.
                BOut=dragging || stackFound;
                dragging = false;
                bringAllCardsInAllStacksHome(0);
                celebrateCardOnArrivalIfAppropriate=false;
		   	} 
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}	    	
       return BOut;
    }

    @Override
    public void doGameSpecificStart(boolean bPlayDealAnimation) {
        try {

            super.superInit(AppRMS.isThereASavedGame());
            super.makeScreen();

                // A fresh deal animates and resets the redeal count to 0; otherwise cards go
                // straight to their places with no delay.
                if (bPlayDealAnimation == true) {
                    sendCardsHomeForBrandNewDeal();
                    AppRMS.setNumRedeals(0);
                } else
                    bringAllCardsInAllStacksHome(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deal the cards out from a pile in the corner, one row of the build stacks at a time
    private void sendCardsHomeForBrandNewDeal() {
        // Every card starts piled near the top right of the playable area, two pixels in from its
        // edge.
        int initialX = playableAreaOriginX+playableAreaW-Global.cardW-2;
        int initialY = AppG.getSafeTop();

        for (int i=0;i<stacks.length;++i)
            stacks[i].placeAllCards(initialX,initialY);

        long curDelay=0;
        // Deals row by row across the builds, so card r of every build leaves before card r+1 of
        // any; each post waits one more DELAY_BETWEEN_CARDS_WHEN_DEALING, 52 posts in all.
        for (int r=0;r<7;++r) {
            for (int c=BUILDS_I;c<BUILDS_I+8;++c) {
                final int stkIdx=c;
                if ((6==r) && (c>BUILDS_I+3)) // the last row only has cards in the first 4 build stacks
                    continue; // done
                // Copied into finals because the Runnable runs later and captures them.
                final int cardIdx=r;
                handler.postDelayed(new Runnable() {public void run(){stacks[stkIdx].tellCardToGoHome(stacks[stkIdx].cards[cardIdx],false,true);}},curDelay);
                curDelay+=Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
            }
        }
        // The refresh is scheduled at the total delay, once the last card has been sent.
        refreshAllCards(curDelay);


    }

    // One card plus one more for every empty free cell or build stack other than the destination
    @Override
    public int maxNMove(CardStack stackDestination) {
        // Example: two empty free cells and two empty builds, one of them the destination, give 1
        // + 2 + 1 = 4.
        int nFreeCellsEmpty=0;
        int nBuildStacksEmpty=0;
        for (int i=0;i<stacks.length;i++)
        	if ((i<nFreeCells)||(i>=BUILDS_I)) {
                if (stacks[i].isEmpty()) {
                    if (stackDestination== stacks[i])  {
                        // the destination itself doesn't count as free space
                    } else {
                        if (nFreeCells<=i)
                            ++nBuildStacksEmpty;
                        else
                            ++nFreeCellsEmpty;
                    }
                }
        	}

        return 1+nFreeCellsEmpty+nBuildStacksEmpty;
    }

    @Override
    public boolean isBuildingStackI(int stackIdx) {
        // True for free cells and builds, false for the four suit stacks at 4 to 7.
        return ((stackIdx<nFreeCells) || (stackIdx>=BUILDS_I));
    }

    @Override
    public String statistics() {
        return "";
    }

    private void selectStackAtPoint(int tXL, int tYL) {
        // The first stack whose area holds the point is highlighted and then acted on through
        // trackwheelClick; a point outside every stack does nothing.
        for (int i=0;i<numStacks;++i) {
            if (stacks[i].isXYInThisStack(tXL,tYL)) {
                highlightedStack=i;
                trackwheelClick(tXL,tYL);
                break;
            }
        }
    }

    @Override
    public void showGameMenu() {
        showGameMenuSuper();
    }

    @Override
    void checkIfUserScoredCoins() {
        // Only raises the stored best for this game type, never lowers it.
        int curBestCoinScore = AppRMS.getGameCoinScore(gameType);
        int coinScoreThisGame = this.computeCoinScore();
        if (coinScoreThisGame > curBestCoinScore)
            AppRMS.setGameCoinScore(gameType,coinScoreThisGame);
    }

    @Override
    int computeCoinScore() {
        // The coin score is whatever count nSuitStacks returns.
        return nSuitStacks();
    }

    //====================================================================================
    // Tap these stacks: only move cards if we can go some where, otherwise, helpful animation
    //====================================================================================
    @Override
    public boolean tapStack(int stackIdx, int x, int y, boolean bCheckForWiggle) {
        boolean bReturn=false;
        CardStack s=stacks[stackIdx];
        // If a selection is already held, no move is tried, but the method still deselects and may
        // wiggle.
        if (null==selected) {
        	select(s,stackIdx, x, y);
        	if (null!=selected) {
        		boolean bDone=false;

        		// Tries suit stacks first, then free cells, then builds, so a tapped card goes to
        		// its foundation whenever it can.
        		for (int i=maxFreeCells;((i<maxFreeCells+4)&&(bDone==false));i++) {
        			bDone=doMoveFromTap(stackIdx,i, x, y);
                }
        			// Each loop is skipped once an earlier move has succeeded.
        			for (int i=0;((i<=maxFreeCells-1)&&(bDone==false));i++)
        				bDone=doMoveFromTap(stackIdx,i, x, y);
        			// Starts at the first build stack, so suit stacks are not tried twice.
        			for (int i=BUILDS_I;((i<=stacks.length-1)&&(bDone==false));i++) {
        				bDone=doMoveFromTap(stackIdx,i, x, y);
        			}
	    		bReturn=bDone;
        	}
        }
       
        
        // Wiggles only for a failed tap that asked for it, and not during a drag.
        if ((!bReturn)&&(bCheckForWiggle)&&(false==dragging))
        	wiggleIfInvalidMove(s);
        // The selection is always cleared, so each tap starts afresh.
        deselect();
        return bReturn;
    }
    
    // Accepting cards? If Accepting with multiple cards, we better not tryMove.
    //                  If we do get a canAccept(selected) 1, then tryMove will work.
    // NB: If returning 1, must execute a tryMove
    
    private boolean doMoveFromTap(int stackIdxToMoveFromIdx, int destinationToMoveToIdx, int xClickedOn, int yClickedOn) {
    	boolean bSuccess=false;
    	CardStack destinationStack=stacks[destinationToMoveToIdx];
        // canAccept is given the tap point translated into the destination's coordinates.
        Point pt=translateXY(destinationStack,xClickedOn, yClickedOn);

    	int canAccept=destinationStack.canAccept(selected,pt);
        // A negative result is logged and treated as no move, so the caller goes on to the next
        // destination.
        if (canAccept<0)
    		Log.d(TAG, "tapStack: returned with multiple cards");
    	else {
    		if (0!=canAccept) {

    			// Suit stack moves go through canMoveTopCardOfStackToDestSuitStack, whose result
    			// is returned, instead of tryMove.
    			if (isSuitStackI(destinationToMoveToIdx)) {
                    bSuccess=canMoveTopCardOfStackToDestSuitStack(stackIdxToMoveFromIdx);
                    return bSuccess;
    			}

                int index=destinationStack.insertI(pt);

                // The positive value from canAccept is passed on as the card count for the move.
                tryMove(destinationStack,destinationToMoveToIdx,index,canAccept);
                
                bSuccess=true;
    		}
	    		
    	}
    	return bSuccess;
    }

    // Ask the user to confirm a powerup before doing it
    private void confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE specialMoveType) {
        // The listener runs only when the user confirms in the dialog opened below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppSound.play(AppSound.sButtonTap);
                    if (Utils.SPECIAL_MOVE_TYPE.FREE_CARD == specialMoveType) {
                        // Do the move here
                        doFreeCardCheat();
                    } else if (Utils.SPECIAL_MOVE_TYPE.RESTART == specialMoveType) {
                        // Do the redeal move here
                        restartCurrentlyLoadedGame();
                    }

                    // The cost is charged after either powerup; cards are then sent home and the
                    // dialog closed.
                    mainActivity.utils.chargeUserCostOfCheat(specialMoveType,gameType);

                    bringAllCardsInAllStacksHome(0);

                    mainActivity.utils.alertSpecialConfirm.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        mainActivity.utils.confirmDoSpecialMove(specialMoveType,listener);

    }

    private void doFreeCardCheat() {
        // Builds are searched before free cells, and the first card found of the needed rank whose
        // suit stack accepts it is moved; if none qualifies, nothing moves.
        int rankOfCardNeeded = getRankOfNextCardToMoveToSuitStack();
        // Move First Card of Rank
        // Try buid stacks first
        for (int i=BUILDS_I;i<BUILDS_I+8;++i) {
            if (moveFirstCardOfRankFromSrcToSuitStacks(i,rankOfCardNeeded,false))
                return; // done
        }
        // Then Cells
        for (int i=0;i<maxFreeCells;++i) {
            if (moveFirstCardOfRankFromSrcToSuitStacks(i,rankOfCardNeeded,false))
                return; // done
        }

    }

    private int getRankOfNextCardToMoveToSuitStack() {
        // Example: suit tops of ranks 3, 5, 2 and 7 need 4, 6, 3 and 8, giving 3. Starting at 12
        // caps the result, so tops of rank 12 still give 12.
        int lowestRank=12;
        for (int i=suitsIdx;i<suitsIdx+nSuits;++i) {
            if (stacks[i].isEmpty())
                return 0; // ACE
            int rankOfNextNeeded=stacks[i].top().rank()+1;
            if (rankOfNextNeeded<lowestRank)
                lowestRank=rankOfNextNeeded;
        }
        return lowestRank;
    }

    private boolean moveFirstCardOfRankFromSrcToSuitStacks(int stkSrcIdx, int rankToMove, boolean bTurnedCardsOnlyAllowed) {
        CardStack src = stacks[stkSrcIdx];
        int nCards=src.nCards();
        // Scans from the top card down, so the card of that rank nearest the top is tried first.
        for (int i=nCards-1;i>=0;--i) {
            Card cur=src.cardAt(i);
            if (cur.rank()==rankToMove) {
                // With bTurnedCardsOnlyAllowed true, only face-down cards qualify; here it is
                // always called with false.
                if (!bTurnedCardsOnlyAllowed || cur.getIsFaceDown()) {
                    int suitStackIdx = suitsIdx+cur.suit();
                    if (stacks[suitStackIdx].canAccept(cur)) {
                        CardStack destStack=stacks[suitStackIdx];
                        // The card's depth below the top, nCards-i-1, is passed to moveCard; with
                        // six cards and a match at index 3 it is 2.
                        moveCard(destStack,src,
                                suitStackIdx,
                                stkSrcIdx,
                                1,0,
                                nCards-i-1,0);
                        return true; // done
                    }
                }
            }
        }
        return false; // didn't find yet
    }
}
