/*
 * Runs Pyramid solitaire on the shared Solitaire base with 31 stacks: stock, waste, discard and 28
 * single-card pyramid positions. At init each pyramid card is linked to the cards it rests on and
 * the cards that cover it. A released touch is mapped to the topmost stack under it and replayed
 * through trackwheelClick. That call selects an uncovered card, or pairs it with a card whose
 * rank() values sum to 11 and sends both to the discard; kings go alone. The stock flips one card
 * at a time onto the waste, cleared rows pay triangular coin totals, and a stuck player is offered
 * a paid extra pass.
 */
package com.obmevia.solitairegold;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Pyramid solitaire.
 * Stacks are indexed by ints [0..numStacks): 0 = stock, 1 = waste, 2 = discard, 3.. = pyramid cards.
 */
public class GamePyramid extends Solitaire {
	/**
	 * Log tag used by gameLost and by the win animation's log calls.
	 */
	private static final String TAG = "Pyramid";
	/**
	 * Coins added by computeCoinScore once the pyramid is empty; with all seven rows cleared the
	 * total is 28 row coins plus these 12, so 40.
	 */
	private static final int BONUS_FOR_CLEARING_ALL_STACKS = 12;
	/**
	 * First pyramid stack index; the indices below it are the stock (0), waste (1) and discard
	 * (2), so a stack under this value never takes the covered/uncovered rules.
	 */
	private final int PYR_START = 3;
	//                                        0  1  2  3  4  5  6 
	private int[] startOfRowStackIdxs = new int[] {3, 4, 6, 9, 13, 18, 24};
	/**
	 * Fixed at 0, 1 and 2 in gameInit, so moveCard and talonAdd calls can pass the index alongside
	 * the pile.
	 */
	int stockIdx; 
	int wasteIdx; 
	int discardIdx; 
	Pile stock; 
	Pile waste; 
	Pile discard; 
	/**
	 * Pixels a selected pyramid card is raised; layoutScreen resets it to 30% of card height, so
	 * the 20 only holds before the first layout.
	 */
	private int 	shiftWhenSelectedY = 20; 
    /**
     * Stack index that trackwheelClick acts on; touch handling sets it before each replay.
     */
    private int highlightedStack = 0;
    /**
     * Index of the raised pyramid card, or 0 when none is; 0 works as the empty value because
     * stack 0 is the stock, which is below PYR_START and is never raised.
     */
    private int shiftedCardIdx = 0;
    private Rect buttonNextCardArea;
	ImageView buttonNextCard;
	RelativeLayout gameLayout;

	boolean layersReversed; 
	/**
	 * Row count last stored by setNumRowsCleared; makeRowOfGlowingCelebration reads it to choose
	 * the row to light, so it must be refreshed before that call.
	 */
	private int numRowsCurrentlyCleared = 0; // used for scoring
	/**
	 * Set once the player declines the bonus-flip offer; from then on gameLost reports the loss
	 * instead of offering again, until an undo clears it.
	 */
	private boolean weAskedUserToBuyAnotherFlip = false;
	/**
	 * True only while the buy-flip dialog is open; the dismiss listener clears it however the
	 * dialog closes.
	 */
	private boolean askingUserToBuyFlip = false;  // If we ask user to BUY another flip, it takes time
	/**
	 * Screen position of the stock pile, set by layoutScreen; a brand-new deal stacks every card
	 * here before dealing them out.
	 */
	private int stockX;
	private int stockY;
	/**
	 * Guards doEndOfGameWinAnimations against starting twice; cleared after the game-over screen
	 * is shown and at each new start.
	 */
	private boolean alreadyStartedWinAnimation = false;
	


	/**
	 * Stores the activity, reads the screen size and fixes the stack count at 31, three piles plus
	 * 28 pyramid positions; an exception is printed and leaves the object partly set up.
	 */
	public GamePyramid(MainActivity mainActivity){    // constructor 
		try {
			this.mainActivity = mainActivity;
			super.setScreenDimensions();
			gameType = 4; 
			numStacks = 31;
			setOptions();
		} catch (Exception e)  { 
			e.printStackTrace();
		}
	}               
	

	// INITS

	@Override
	public void showScreen(View theView, LayoutInflater inflater) {
		this.setContentViewForGame(theView, inflater);
		setMenuButtonHandlers();
		// The free-card powerup is hidden when the layout has one; the redeal powerup below is
		// used without a null check, so the layout must contain it.
		ImageView powerupFreeCard = theView.findViewById(R.id.powerupFreeCard);
		if (powerupFreeCard != null)
			powerupFreeCard.setVisibility(View.GONE);
		
		// The redeal powerup restarts the same deal after a paid confirmation; taps after the
		// pyramid is cleared are ignored.
		ImageView powerupRedeal = theView.findViewById(R.id.powerupRedeal);
		powerupRedeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSound.play(AppSound.sButtonTap);
				if (gameWon())
					return; 
				confirmDoSpecialMoveLocal(Utils.SPECIAL_MOVE_TYPE.RESTART);
			}
		});
	}
	

	// Set the OK listener for the confirm dialog of a special move
	private void confirmDoSpecialMoveLocal(final Utils.SPECIAL_MOVE_TYPE specialMoveType){	
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppSound.play(AppSound.sButtonTap);
					// Only RESTART acts here; any other move type just closes the dialog. The
					// restart runs before the charge, and afterwards every card snaps to its home
					// position.
					if (Utils.SPECIAL_MOVE_TYPE.RESTART == specialMoveType) {
						GamePyramid.this.restartCurrentlyLoadedGame();
						mainActivity.utils.chargeUserCostOfCheat(specialMoveType, gameType);
						GamePyramid.this.bringAllCardsInAllStacksHome(0);
					}
					
					mainActivity.utils.alertSpecialConfirm.dismiss();
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		};
	
		mainActivity.utils.confirmDoSpecialMove(specialMoveType, okListener);
	}
	
	

	/**
	 * A first deal animates cards out of the stock and resets the redeal counter, otherwise cards
	 * snap home at once. The row counter is zeroed and then recomputed from the real stacks, so a
	 * restored game with empty rows gets the right count without any coins or celebration.
	 */
	@Override
	public void doGameSpecificStart(boolean firstDeal) {
		try { 
			super.superInit(AppRMS.isThereASavedGame());
			super.makeScreen();
			if (firstDeal) {
				sendCardsHomeForBrandNewDeal();
				AppRMS.setNumRedeals(0);    // new hand
			} else {
				 bringAllCardsInAllStacksHome(0);
			}
			numRowsCurrentlyCleared = 0;
			setNumRowsCleared();
			setEmptyGraphicOnStock();
			alreadyStartedWinAnimation = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places all cards at the stock position, then deals the pyramid cards home one by one
	 * and finally brings the remaining stock cards home.
	 */
	private void sendCardsHomeForBrandNewDeal() {
		// Every card starts on the stock spot, so each pyramid card is seen flying out from there.
		for (int i=0; i<stacks.length; i++)
			stacks[i].placeAllCards(stockX,stockY);
				
		// Each of the 28 pyramid stacks, 3 through 30 in order, gets its own delayed move one
		// DELAY_BETWEEN_CARDS_WHEN_DEALING apart; the stock's own cards follow after 28 delays,
		// and refreshAllCards receives that same total.
		long ms = 0;
		long msDelay = Global.DELAY_BETWEEN_CARDS_WHEN_DEALING;
		int stkIdx = 3;
		for (int row = 1; row <= 7; row++) {
			for (int remainingInRow = 0; remainingInRow < row; remainingInRow++) {
				final int stkIdx2 = stkIdx;
				handler.postDelayed(new Runnable() { public void run() {  stacks[stkIdx2].tellCardToGoHome(stacks[stkIdx2].cards[0], false, true);  } }, ms); 
				ms += msDelay;
				stkIdx++;
			}
		}

		handler.postDelayed(new Runnable() { public void run() {  stock.bringAllCardsInThisStackHome(false, false, 50);  } }, ms); 
		refreshAllCards(ms);
	}
	
	
	// Create gameplay stacks without layout considerations
	@Override
	public void gameInit() { 
		// Order matters: stacks and their links come first, then card counts, then the layout
		// reference, then the next-card button, because layoutScreen reads that button's layout
		// params; a saved game is loaded last, over the default configuration.
		stacks = new CardStack[numStacks]; 

		// The pass option counts from zero, so index 0 gives maxRedeals 1, which leaves zero
		// redeals shown on the stock.
		this.maxRedeals = AppRMS.pyNumPassesIdx + 1;

		stockIdx = 0; wasteIdx = 1; discardIdx = 2;

		// Create stacks with graphics, but no coordinate information yet
		this.stacks[stockIdx] =  this.stock = new PyramidPile(this.mainActivity, 28);
		this.stacks[wasteIdx] =  this.waste = new PyramidPile(this.mainActivity, 28);
		this.stacks[this.discardIdx] = this.discard = new Pile(this.mainActivity, 52);
		
		stock.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.REDEAL_LIMITED);
		stock.setRemainingRedeals(maxRedeals - 1);

		waste.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.GENERIC);
	
		discard.setCelebrateCardsOnArrival(true);
		discard.setAwardCoinOnArrival(false, 0);

		for (int i = PYR_START; i < stacks.length; i++) {
			stacks[i] = new PyramidCard(this.mainActivity);
		}
		// In row r (1..6), which holds r stacks, a card at index i rests on i+r and i+r+1; for
		// example stack 3 rests on 4 and 5, and stack 5 rests on 7 and 8.
		int stkIdx = PYR_START;
		// Initialize which cards are below which
		for (int row = 1; row <= 6; row++) {
			for (int remainingInRow = 0; remainingInRow < row; remainingInRow++) {
				((PyramidCard)stacks[stkIdx]).setBelow(stacks[stkIdx+row], stacks[stkIdx+row+1]);
				stkIdx++;
			}
		}
		// Initialize which cards are above which, walking from the last stack backwards
		int  c=stacks.length - 1;
		for (int row = 7; row >= 2; row--) {
			setAbove(c,stacks[c-row],null);  c--;
			for (int remain = 0; remain < row-2; remain++) {
				setAbove(c,stacks[c-row],stacks[c-row+1]);  c--;
			}
			setAbove(c,null,stacks[c-row+1]);   c--;
		}
		// 24 stock cards plus one on each of the 28 pyramid stacks makes 52; waste and discard
		// start empty and no card starts face down.
		int nCards[]   = new int[] {24,  0, 0, 1,1,1,1,1,1,1, 1,1,1,1,1,1,1, 1,1,1,1,1,1,1, 1,1,1,1,1,1,1};
		int nTurned[] =  new int[] {0,   0, 0, 0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0,0,0,0,0,0,0};
		
		setNCardsAndNTurnedFromArrays(nCards,nTurned);    // PUT THE CARDS IN THE DEFAULT CONFIGURATION, so they are always consistent no matter how you come into this game.
		setOptions();
		
		gameLayout =  mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
		giveEachStackRefToLayout(gameLayout);
		
		// Button that flips the next card from the stock onto the waste
		buttonNextCard = new ImageView(mainActivity);
		buttonNextCard.setImageDrawable(this.mainActivity.getResources().getDrawable(R.drawable.discard_round_b));
		gameLayout.addView(buttonNextCard);
		buttonNextCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveCardFromStockToWaste();
				bringAllCardsInAllStacksHome(0);
			}
		});

		layoutScreen();
		
		if (AppRMS.isThereASavedGame()) 
			loadStacksFromArray(AppRMS.loadSaveGame());
	}
	
	private void setAbove(int i, CardStack stackLeft, CardStack stackRight) {
		((PyramidCard)stacks[i]).setAbove(stackLeft, stackRight);
	}


	/**
	 * Need to place all the cards and make the displayed card width choice.
	 * This is finicky to get right since there's tension between the width and height of cards.
	 */
	@Override
	public void layoutScreen() {
		// - 7 columns that must fit in device width, so we need to account for padding
		int hPadding = (int)(Global.cardW * 0.09f);
		// hPadding is taken from the card width before it is refitted, so it reflects the previous
		// width. In landscape only 75% of the playable width holds the seven bottom-row columns.
		if (Global.ORIENTATION.LANDSCAPE == Global.orientation)
			Global.setCardWToFitWidth((int)(playableAreaW * 0.75f), 7, hPadding, AppRMS.getCardDeckIdx());
		else
			Global.setCardWToFitWidth(playableAreaW, 7, hPadding, AppRMS.getCardDeckIdx());
		 
		// Vertical step between pyramid rows as a share of card height, 40% in landscape and 50%
		// in portrait, so each row overlaps the one above.
		int cardDiff = 0;
		if (Global.ORIENTATION.LANDSCAPE == Global.orientation)
			cardDiff = (int)(Global.cardH * 0.4f);    // Percent of height of card
		else
			cardDiff = (int)(Global.cardH * 0.5f);
		PyramidCard.setVDiff(cardDiff);
		 
		shiftWhenSelectedY = (int)(Global.cardH * 0.3f);  // Percent of card height
		// Center the pyramid vertically around the display midpoint, shifted up by one card
		int pyramidOriginX = playableAreaOriginX + (int)(playableAreaW * 0.5) - Global.cardW / 2;
		// The pyramid is one card plus six row steps tall; half of that comes off the midpoint and
		// one more card height lifts it, with the top clamped to 0. Example: midpoint 800, cardH
		// 200 and VDiff 100 give 800 - 400 - 200 = 200.
		int pyramidOriginY = displayMidpointY - ((Global.cardH + PyramidCard.VDiff * 6) >> 1) - Global.cardH;
		if (pyramidOriginY < 0) pyramidOriginY = 0 ;
		int cardDx = Global.cardW + hPadding;
		
		int titleH = (int) mainActivity.getResources().getDimension(R.dimen.gameTitleAreaH); 
		int y = AppG.originY + titleH;

		int ix = PYR_START;
		// The discard pile sits alone in the top right, 20 pixels in from the playable edge and
		// just under the title area.
		layoutRow(AppG.originX + playableAreaW - Global.cardW - 20, y, 2, 1, 0);
		// Each row starts half a column further left and one step lower, so the n cards of row n
		// are centred under the apex; ix advances by the row length, giving 3, 4, 6, 9 and so on,
		// as in startOfRowStackIdxs.
		for (int rowNumFromTop = 1; rowNumFromTop <= 7; rowNumFromTop++) {
			layoutRow(pyramidOriginX, pyramidOriginY, ix, rowNumFromTop, hPadding);
			ix += rowNumFromTop;
			pyramidOriginX -= cardDx/2;
			pyramidOriginY += PyramidCard.VDiff;
		}
		
		// After the loop the origin is already one step below row 7; the stock sits a further 90%
		// of a card height down.
		stockY = pyramidOriginY += (int)(Global.cardH * 0.9f);

		float wastePad = 1.0f;
		int discardW = (int)(Global.cardW * wastePad);
		int discardPad = (int)(discardW * 1.2f);
		
		// Stock and waste are laid out as a pair with discardPad (1.2 card widths) between them,
		// and the pair is centred on the playable area.
		stockX = pyramidOriginX = playableAreaOriginX + (int)(playableAreaW * 0.5) - Global.cardW - (discardPad >> 1);

		// Stock and waste side by side
		layoutRow(pyramidOriginX, pyramidOriginY, 0, 2, discardPad);
		// Next-card button sits to the right of the stock
		buttonNextCard.getLayoutParams().width = discardW;
		buttonNextCard.getLayoutParams().height = discardW;
		// The square button is one card width wide, starts 1.1 card widths right of the stock and
		// is centred on it vertically; its bounds are kept in buttonNextCardArea.
		int bx = stockX + (int)(Global.cardW * 1.1f);
		int by = stockY + (Global.cardH>>1) - (discardW>>1);
		buttonNextCard.setX(bx);
		buttonNextCard.setY(by);
		buttonNextCardArea = new Rect(bx,by,bx+discardW,by+discardW);
	}	   

	/**
	 * Fix the size of every pyramid card before starting the game.
	 */
	@Override
	public void startGame(boolean firstDeal, boolean limitButtonOptions) {
		// Sizes are fixed only for pyramid stacks, and this happens before the base start runs.
		for (int i=PYR_START; i<stacks.length; i++)
			stacks[i].fixSize();
		super.startGame(firstDeal, limitButtonOptions);
	}
	
	/*
	 * Simulate a MUCH LESS VERSATILE version of a full touch screen for when a user is using the trackwheel to control the cursor
	 */
	public void trackwheelClick(int x, int y) {
    	// Acts as a toggle on highlightedStack. With nothing selected it selects there; a king or
    	// the stock acts at once. Tapping the selected pyramid card again drops the selection, and
    	// any other target is tried as the pairing partner.
    	try {
    		if (gameWon() || gameLost())
    			return;

    		if (null == selected) {
    			select(stacks[highlightedStack],highlightedStack);
    			// A chosen pyramid card is raised by shiftWhenSelectedY and remembered so
    			// replaceShiftedCard can lower it; a chosen waste card is not raised.
    			if (highlightedStack >= PYR_START && stacks[highlightedStack].nSelected() > 0) {
    				stacks[highlightedStack].setY(stacks[highlightedStack].getY()-shiftWhenSelectedY); // shift it up a bit first
    				shiftedCardIdx = highlightedStack;
    				stacks[highlightedStack].positionCardsInStack();
				}
    		} else if (highlightedStack >= PYR_START && stacks[highlightedStack].nSelected() > 0) {
    			replaceShiftedCard(); deselect();
    		} else {
    			replaceShiftedCard();
    			// sourceIdx 0 and one card: a pair always takes exactly one card from each side.
    			tryMove(stacks[highlightedStack],highlightedStack,0,1);
    			deselect();
    		}
		} catch (Exception e)  {
			e.printStackTrace();
		} 
	}

    @Override
	public boolean handleTouch(MotionEvent event) {
    	// Touch y is reduced by the status bar height to match stack coordinates. A press records
    	// the point for undo and returns false, moves are consumed without effect, and only the
    	// release acts.
    	try {
    		boolean processed = false;
    		int x = (int) event.getX();
    		int y = (int) event.getY() - mainActivity.utils.getStatusBarHeight();
    		int action = event.getAction();
    		if (action == MotionEvent.ACTION_DOWN) {
        		this.recordTouchDown(x,y);   // record touch down for Undo
    		} else if (MotionEvent.ACTION_MOVE == action) {
    			return true;
    		} else if (MotionEvent.ACTION_UP == action) {
    			// The first non-empty stack under the point decides whether to act; if its bottom
    			// card is not at its home position the release is ignored. Otherwise
    			// selectStackAtPoint picks the target, searching from the highest index down.
    			for (int i = 0; i < numStacks; i++) {
    				if (stacks[i].isXYInThisStack(x, y) && !stacks[i].isEmpty()) {
     					if (stacks[i].cardAt(0).isHome()) {
     						selectStackAtPoint(x,y);
     						processed = true;
     					}
    					break;

    				}
    			} 
    			// Every release, handled or not, ends by sending all cards home.
    			bringAllCardsInAllStacksHome(0);
    			
    			return processed;
    		} 
       	} catch (Exception e)  { 
			e.printStackTrace();
		} 
		return false;
	}
    
    @Override
    void bringAllCardsInAllStacksHome(long duration) {
    	// Sends every stack home with no delay whatever duration is passed, updates statistics,
    	// and only after all stacks have moved reapplies each stack's face-down cards.
    	for (int i = 0; i < stacks.length; i++)
			stacks[i].bringAllCardsInThisStackHome(true, false, 0);
        updateStatistics();
		
        for (int i = 0; i < stacks.length; i++)
			stacks[i].setTurnedDownCards();
    }
	
	// Simulate clicking at the x,y point on the topmost non-empty stack there
    private void selectStackAtPoint(int x, int y) {
        // Scanning from index 30 down finds the highest-indexed stack under the point, and where
        // rows overlap that is the lower row's card. Either way it becomes highlightedStack and
        // the tap is replayed through trackwheelClick.
        for (int i = numStacks-1; i >=0; i--) { // go backwards to get top stack first
			if (this.stacks[i].isXYInThisStack(x, y) && !this.stacks[i].isEmpty()) {
				if (i >= PYR_START && !stacks[i].isEmpty()) {
		    		highlightedStack = i;
		    		trackwheelClick(x, y);
		    	} else {
		    		highlightedStack = i;
		    		trackwheelClick(x, y);
		    	}
	    		break;
			}
		} 
    }
    
    private void replaceShiftedCard() {
    	try {
    		// Lowers the raised card by the amount it was lifted; resetting shiftedCardIdx to 0
    		// makes a second call do nothing.
    		if (shiftedCardIdx >= PYR_START) {
    			// un-shift the card
    			int y = stacks[shiftedCardIdx].getY()+shiftWhenSelectedY;
    			stacks[shiftedCardIdx].setY(y);
    			stacks[shiftedCardIdx].positionCardsInStack();
    		}
    		shiftedCardIdx = 0;
		} catch (Exception e)   { 
			e.printStackTrace();
		}  
    }
	
	@Override
	public boolean select(CardStack stack, int idx){
		try {
			// A covered pyramid card returns false. A king needs no partner: it goes straight to
			// the discard and returns true without becoming the selection. A stack that cannot
			// give up a card only acts if it is the stock, which flips a card to the waste.
			if (stack.canRemove()) {
				if (stack instanceof PyramidCard && ((PyramidCard)stack).covered()) { // can't select any of these
				    return false;
				} else if (stack.top().rank() == Card.KING) {    // King
				    // Coins are the difference of triangular totals, so clearing a third row after
				    // two pays 6 - 3 = 3. setNumRowsCleared must run before the celebration, which
				    // reads the stored count.
				    int numClearedBeforeMove = getNumRowsCleared();
					moveCard(discard,stack,discardIdx,idx,1,0);
					int numClearedAfterMove = getNumRowsCleared();
					if (numClearedAfterMove > numClearedBeforeMove) {
						// Coins
						setNumRowsCleared();
						int coins = getScoreForClearingThisManyRows(getNumRowsCleared()) - getScoreForClearingThisManyRows(numClearedBeforeMove);
						sendCoinsToBank(coins, stack.getX()+(Global.cardW>>1), stack.getY()+(Global.cardH>>1));
						makeRowOfGlowingCelebration();
					}
					return true;
				} else {
                    stack.select(1);
                    selected = stack; selectedIdx = idx; 
                }
			} else if (stack == stock) {
				return moveCardFromStockToWaste();
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return false;
	}
	
	/**
	 * Does nothing once the game is won or lost; otherwise flips or redeals through talonAdd,
	 * drops any selection and returns talonAdd's result.
	 */
	private boolean moveCardFromStockToWaste() {
		if (!gameWon() && !gameLost()) {
			boolean moved = talonAdd(waste,stock,wasteIdx,stockIdx,1);
			replaceShiftedCard(); deselect();
			return moved;
		}
		return false;
	}
	
	/*
	 * If the selected card and the destination card add up to 13, both go to the discard pile
	 */
	@Override
	public void tryMove(CardStack destStack, int destIdx, int sourceIdx, int nbrToMove) {
		try {
			// An empty or covered target turns the tap into a plain deselect.
			if (!destStack.isEmpty()  && !(destStack instanceof PyramidCard && ((PyramidCard)destStack).covered())) { // Can only select uncovered cards off pyramid
				if (doCardsAddToThirteen(destStack.top(), selected.top())) {
					int numClearedBeforeMove = getNumRowsCleared();
					 
					// Both cards go to the discard, the selected one first; makeUndoGroup(2) joins
					// the two moves so one undo restores both.
					moveCard(discard,selected,discardIdx,selectedIdx,nbrToMove,0);
					moveCard(discard,destStack,discardIdx,destIdx,nbrToMove,0);
					makeUndoGroup(2);
					int numClearedAfterMove = getNumRowsCleared();
					if (numClearedAfterMove > numClearedBeforeMove) {
						// Coins
						setNumRowsCleared();
						int coins = getScoreForClearingThisManyRows(getNumRowsCleared()) - getScoreForClearingThisManyRows(numClearedBeforeMove);
						// Coins fly from the target card's position.
						sendCoinsToBank(coins, destStack.getX()+(Global.cardW>>1), destStack.getY()+(Global.cardH>>1));
						makeRowOfGlowingCelebration();
					}
				} else {
					// A failed pair on a different card shows a message; the stock branch is
					// reached only when the stock itself is both the selection and the target.
					if (destStack != selected) {
						showMsg(Str.get(32));
					} else if (destStack == stock) {
						talonAdd(waste,stock,wasteIdx,stockIdx,1);
					} 
				}
			} 
			deselect();
		} catch (Exception e) { 
			e.printStackTrace();
			deselect();
		} 
	}
	
	/**
	 * Winning depends on the pyramid alone; cards left in the stock or waste do not matter.
	 */
	@Override
	public boolean gameWon() {
		if (isPyramidEmpty()) {
			return true;
		}
		return false;
	}
	
	public boolean isPyramidEmpty(){
		for (int i = PYR_START; i < stacks.length; i++) {
			if (!stacks[i].isEmpty()) {	
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean gameLost() { 

		// Not lost while redeals remain or the stock has cards. With an empty pyramid it returns
		// false and leaves the outcome to gameWon. Otherwise the game is alive if two exposed
		// cards pair, an exposed card or the waste top is a king, or the waste top pairs with an
		// exposed card.
		if (areThereMoreRedeals())  return false;
		if (stock != null && !stock.isEmpty()) return false;

		// Collect the exposed pyramid cards
		ArrayList<PyramidCard> exposedPyramidCards = new ArrayList<PyramidCard>();
		for (int i = PYR_START; i < stacks.length; i++) {
			if (!stacks[i].isEmpty()) {
				if (stacks[i] instanceof PyramidCard) {
					if (!((PyramidCard)stacks[i]).covered()) {
							exposedPyramidCards.add((PyramidCard)stacks[i]);
					}
				} 
			} 
		}
		if (exposedPyramidCards.size() == 0)
			return false;
		
		
		// Check for matches of exposed pyramid cards
		for (int i = 0; i < exposedPyramidCards.size(); i++) {
			for (int j = i+1; j < exposedPyramidCards.size(); j++) {
				if (doCardsAddToThirteen(exposedPyramidCards.get(i).top(),exposedPyramidCards.get(j).top())) {
					return false;
				} 
			}
		}
		
		// Check exposed kings
		for (int i = 0; i < exposedPyramidCards.size(); i++) {
			if (exposedPyramidCards.get(i).top().rank() == Card.KING) {
				return false;
			} 
		}
		
		// If there are waste cards, try them
		if (!waste.isEmpty()) {
			if (waste.top().rank() == Card.KING)
				return false;
			for (int i = 0; i < exposedPyramidCards.size(); i++) {
				if (doCardsAddToThirteen(exposedPyramidCards.get(i).top(),waste.top())) {
					return false;
				} 
			}
		}
		
		
		Log.d(TAG, "YOU LOST!!!");
		// Once the player has declined the offer, the loss is reported only after the dialog has
		// closed. Until then, with more than one card in the waste (the stock is empty here), a
		// paid extra pass is offered; with one waste card or none, false is returned with no
		// offer.
		if (weAskedUserToBuyAnotherFlip) {
			return !askingUserToBuyFlip; // We don't know until they have/haven't bought a flip
		}
		if (stock.nCards() + waste.nCards() > 1)
			askUserToBuyAnotherFlip();
		return false;
	}


	/**
	 * Returns true on the first list entry whose top card pairs with card1; a null card or list
	 * gives false.
	 */
	private boolean doesCardAddToThirteenWithAnyCardInList(Card card1, ArrayList<PyramidCard> list) {
		if (null == list || card1 == null) return false;
		try {
			for (int i = 0; i < list.size(); i++)
				if (doCardsAddToThirteen(card1,list.get(i).top()))
					return true;
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return false;
	}
	
	/**
	 * With one card null, the other qualifies only if it is a king, and two nulls never qualify;
	 * otherwise the pair qualifies when the two rank() values sum to 11.
	 */
	private boolean doCardsAddToThirteen(Card card1, Card card2) {
		if (card1 == null && card2 == null) return false;
		try {
			if (card1 == null) return (card2.rank() == Card.KING);
			if (card2 == null) return (card1.rank() == Card.KING);

			return (card1.rank() + card2.rank() == 11);
		} catch (Exception e)  { 
			e.printStackTrace();
		} 
		return false;
	} 
	
	


	@Override
	public String statistics() {    
		return "";
	} 
	
	/*
	 * Sets the number of allowed passes through the stock from the Pyramid option
	 */
	@Override
	public void setOptions(){
		super.setOptions();
		// Example: option index 2 allows three passes.
		this.maxRedeals = AppRMS.pyNumPassesIdx + 1;
	}

	 
	// Restore Pyramid-specific state after an undo
	@Override
	public void handleAdditionalUndo() { 
		// After an undo the raised card is lowered, the decline flag is cleared so the offer can
		// appear again, and the row count may drop back.
		try {
			replaceShiftedCard();
			weAskedUserToBuyAnotherFlip = false;
			setNumRowsCleared();
 
		} catch (Exception e) { 
			return;
		}
	}   

	@Override
	public void showGameMenu() {
		super.showGameMenuSuper();		
	} 

	@Override
	void checkIfUserScoredCoins() { 
		// The stored score is recomputed from the board on each call rather than accumulated.
		AppRMS.setGameCoinScore(gameType,computeCoinScore());  
	}  
	
	private void sendCoinsToBank(int numCoinsToSend, int x, int y) {
		// Every coin starts its animation from the same point; a count of 0 sends an empty array.
		Point[] coinRefs = new Point[numCoinsToSend];
		for (int i = 0; i < numCoinsToSend; i++)
			coinRefs[i] = new Point(x,y); 
		bank.addCoinsWithAnimation(coinRefs, numCoinsToSend);
	} 
	
	@Override
	int computeCoinScore()  {
		// Example: three rows cleared without a win gives 3 * 4 / 2 = 6; a full clear gives 28
		// plus the 12 bonus.
		int coinsScore = getScoreForClearingThisManyRows(getNumRowsCleared());
		if (gameWon()) {
			coinsScore += computeBonusCoinsForWinning();
		}
		return coinsScore;
	}
	
	private int getScoreForClearingThisManyRows(int numCleared) {
		// The nth cleared row is worth n coins, so n rows total 1 + 2 + ... + n.
		int coinsScore = (numCleared * (numCleared + 1) / 2); // Sum of first n positive integers

		return coinsScore;
	}
	
    /*
     * Called after a move clears a row: shows a staggered glow over the stacks of the row
     * selected by the current number of cleared rows.
     */
    private void makeRowOfGlowingCelebration() { 
		try {
			// With n rows stored as cleared, the lit row is index 7 - n from the top and holds 8 -
			// n stacks; n = 1 lights stacks 24..30 and n = 7 lights stack 3 alone. The glows start
			// 50 ms apart.
			int idxNbrFirstRowToHighlight = 7 - numRowsCurrentlyCleared;
	 		 if (idxNbrFirstRowToHighlight >= 7) {
	 			 // no row cleared, nothing to celebrate
	 			 return;
	 		 }
	 		 
			try {
				 
					int startAtStack = startOfRowStackIdxs[idxNbrFirstRowToHighlight];
					int nbrStacksInThisRow = 8 - numRowsCurrentlyCleared;
					int iDelay = 1;
					for (int i = startAtStack; i < startAtStack+nbrStacksInThisRow; i++) {
						final int stackIdx = i;
					    new Handler(Looper.getMainLooper()).postDelayed( new Runnable() {
							public void run() {
								try {
									  // The layout is looked up again when each glow runs, and the
									  // glow is skipped if the layout is missing by then.
									  RelativeLayout gameLayout =  mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
									  if (gameLayout == null)
										return;
									          
							    		int w = (int) (Global.cardW * 0.66f);
										int h = (int) (Global.cardH * 0.66f);
										CardGlow glow = new CardGlow(mainActivity); 
										glow.setImageResource(R.drawable.card_highlight);
										gameLayout.addView(glow,new RelativeLayout.LayoutParams(w,h)); 
										int x = stacks[stackIdx].getX();
										int y = stacks[stackIdx].getY();
										
										// Each glow is two thirds of a card in size and centred on
										// the card.
										glow.setULWithSet(new Point(x+(Global.cardW>>1)-(w>>1),y+(Global.cardH>>1)-(h>>1))); 
										glow.setAnimationDuration(300);
										glow.show();
								} catch (Exception e) { 
									e.printStackTrace();
								} 
							} 
						},  50 * iDelay);
						iDelay++;
					}

	    		} catch (Exception e)  {
	    			e.printStackTrace();
	    		} 
	    	} catch (Exception e)  { 
				e.printStackTrace();
			}
    }
    
    /*
     * Updates the stored count of cleared rows; returns true if it went up
     */
    boolean setNumRowsCleared() {
    	// The stored count follows the board both ways and can fall after an undo; only a rise
    	// returns true.
    	int numRowsNowCleared = getNumRowsCleared();
        if (numRowsNowCleared > numRowsCurrentlyCleared) {
        	numRowsCurrentlyCleared = numRowsNowCleared;
        	return true;
        }
        else 
        {
        	numRowsCurrentlyCleared = numRowsNowCleared;  // they went backwards
        	return false;
        }
    }
    
    /*
     * Counts how many of the 7 pyramid rows have all their stacks empty.
     */
    int getNumRowsCleared() {
       	int numCleared = 0;
       	// Rows are numbered 0..6 from the top.
       	for (int i = 0; i < 7; i++) {
       		if (isRowCleared(i)) {
       			numCleared++;
       		}
        }
       	return numCleared;
    }
    
    
    @Override
    public void restartCurrentlyLoadedGame() {
    	// The counter is cleared before the base restart so the fresh board is not compared
    	// against the old count.
    	numRowsCurrentlyCleared = 0;
    	super.restartCurrentlyLoadedGame();
    }
 
    boolean isRowCleared(int rowFromTop) {
    	// Row r from the top has r + 1 stacks starting at startOfRowStackIdxs[r], so row 6 covers
    	// 24..30; r must be in 0..6.
    	int startWithStackIdx = startOfRowStackIdxs[rowFromTop];
    	for (int i = startWithStackIdx; i < startWithStackIdx + rowFromTop+1; i++) {
    		if (!stacks[i].isEmpty()) {
    			return false;
    		}
    	}    	
    	return true;
    }
    
    /*
     * Moves cards from the talon to the stack, or redeals the stack back onto the talon when the talon is empty.
     */
	@Override
	public boolean talonAdd(CardStack theStack, CardStack theTalon, int idx, int talonIdx, int nbrToReference) {
		// Here the stack is the waste and the talon is the stock. If the stock is empty and a
		// redeal is left, the whole waste returns to it; with none left a message is shown and
		// false returned. If the stock has cards, up to nbrToReference of them move to the waste.
		Log.d("Pyramid", "Pyramid talonAdd");
		theStack.unHighlightAllCards();
		theTalon.unHighlightAllCards();
		if (theTalon.isEmpty()) {
			if (!areThereMoreRedeals()) {
				showMsg("No more redeals"); 
				return false;
			} 
			 
			int newNRedeals = AppRMS.getNumRedeals() + 1;
			
			// From the second redeal on, a waste the same size as at the previous redeal shows a
			// notice; the size is then saved for the next comparison.
			if (newNRedeals > 1 && this.mainActivity.mRetainedFragment.PrevNDeck == theStack.nCards()) {  
				showMsg(Str.get(13));
			}
			mainActivity.mRetainedFragment.PrevNDeck = theStack.nCards();
			
			this.moveCard(theTalon,theStack,talonIdx,idx,theStack.nCards(),0);
			
			// The count is saved before the message, so with maxRedeals 3 the second redeal reads
			// "Redeal #2 of 2".
			AppRMS.setNumRedeals(newNRedeals);
			if (maxRedeals != 0)
				showMsg("Redeal #"+newNRedeals+ " of "+(maxRedeals-1)); 
			
			theTalon.bringAllCardsInThisStackHome(false, false, 0);
			setEmptyGraphicOnStock();

			handler.postDelayed(new Runnable() { public void run() {
			}
		    },    800
			);
		} else {
			this.moveCard(theStack,theTalon,idx,talonIdx,Math.min(nbrToReference, theTalon.nCards()),0);
		}
		return true;
	}
	
	// Show the remaining redeals on the stock, or the empty graphic when none are left
	private void setEmptyGraphicOnStock() {
		try {
			// Remaining redeals are maxRedeals - 1 - redeals used; for example maxRedeals 3 after
			// one redeal shows 1, and reaching 0 switches the stock to the empty-redeal graphic.
			int numRedeals = 1 + AppRMS.getNumRedeals();
			stock.setRemainingRedeals(this.maxRedeals - numRedeals);
			if (maxRedeals - numRedeals == 0)
				stock.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.REDEAL_EMPTY);
		} catch (Exception e) { 
			e.printStackTrace();
		} 
	}

 
	/**
	 * Offers one paid extra pass through the stock; the open flag blocks a second dialog while
	 * gameLost keeps calling, and nothing is offered once the pyramid is clear.
	 */
	private void askUserToBuyAnotherFlip() {
		// DIALOG
		if (this.askingUserToBuyFlip) {
			return;
		}
		
		if (gameWon()) {
			return;
		}
			
		askingUserToBuyFlip = true;
		weAskedUserToBuyAnotherFlip = false;
		View.OnClickListener yesListener = new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				askingUserToBuyFlip = false;
				weAskedUserToBuyAnotherFlip = false;
				mainActivity.utils.alertSpecialConfirm.dismiss();
				mainActivity.utils.chargeUserCostOfCheat(Utils.SPECIAL_MOVE_TYPE.BONUS_FLIP,gameType);
				// Buying lowers the stored redeal count by one, giving back one pass through the
				// stock.
				AppRMS.setNumRedeals(AppRMS.getNumRedeals() - 1);
				bringAllCardsInAllStacksHome(0); 
			}
		}; 
		View.OnClickListener noListener = new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				askingUserToBuyFlip = false;
				// Declining sets the flag that lets gameLost report the loss.
				weAskedUserToBuyAnotherFlip = true;
				mainActivity.utils.alertSpecialConfirm.dismiss(); 
				showDialogOutOfMoves();
			}
		}; 

    	// NUM2 becomes the player's coin balance and NUM becomes the bonus-flip cost.
    	String requestMsg = mainActivity.getString(R.string.BUY_FLIP_MSG);
	   	requestMsg = requestMsg.replace(Global.PLACEHOLDER_NUM2,""+AppRMS.getNumCoins());
    	requestMsg = requestMsg.replace(Global.PLACEHOLDER_NUM,""+mainActivity.utils.getPowerupCost(Utils.SPECIAL_MOVE_TYPE.BONUS_FLIP));
		
		String p1 = mainActivity.getString(R.string.ONE_MORE_TIME);
		String p2 = mainActivity.getString(R.string.BUY);
		String p3 = mainActivity.getString(R.string.NO);
    	mainActivity.utils.alertSpecialConfirm =  mainActivity.utils.askDialogQuestion(p1, requestMsg, p2, yesListener, p3, noListener);
    	
    	// Closing by any path clears the open flag so a later offer is possible.
    	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
    	    @Override
    	    public void onDismiss(DialogInterface dialog) {
    	    	askingUserToBuyFlip = false; 
    	    }
    	};
    	mainActivity.utils.alertSpecialConfirm.setOnDismissListener(onDismissListener);
	}
	
	// Bonus coins for clearing the whole pyramid
	public int computeBonusCoinsForWinning() {
		return BONUS_FOR_CLEARING_ALL_STACKS; 
	} 
	
	/*
	 * Waits for the last row's coins, then shows the bonus animation and finally the game over screen.
	 */
	@Override
	protected void doEndOfGameWinAnimations() { 
		mainActivity.utils.log(TAG, "doEndOfGameWinAnimations...");
		// Orientation stays locked for the whole sequence, and the guard stays set until the
		// game-over screen is shown.
		if (this.alreadyStartedWinAnimation)
			return;
 		int numRowsToClick = 7;
		AppRMS.lockOrientationAtCurrent();
		
		alreadyStartedWinAnimation = true;
		
		// The last row pays 28 - 21 = 7 coins; the bonus animation waits for the bank to finish
		// adding them, and the game-over screen waits for the duration returned by the bonus
		// animation.
		int totalCoinsForClearing = getScoreForClearingThisManyRows(numRowsToClick) - getScoreForClearingThisManyRows(6); // 6:prior rows
		long durationRowCoins = this.bank.getMillisToAddCoins(totalCoinsForClearing);
		
		new Handler().postDelayed(new Runnable() { public void run() {
			long durationBonus = showBonusAnimation(computeBonusCoinsForWinning());
    		new Handler().postDelayed(new Runnable() { public void run() {
    			quitGameAndShowGameOverScreen(true, true);
    			alreadyStartedWinAnimation  = false;
			}
    	    }, durationBonus);
	    }  
	   	}, durationRowCoins);	 
	}	  
	
	/**
	 * Maps a stack index to its 1-based pyramid row, using the same boundaries as
	 * startOfRowStackIdxs; indices 0..2 and anything past 30 give 0. Example: 10 falls in 9..12,
	 * so row 4.
	 */
	private int getCurrentRow(int stackIdx) {
		if (stackIdx < 3)
			return 0;
		if (stackIdx == 3)
			return 1;
		if (stackIdx <= 5)
			return 2;
		if (stackIdx <= 8)
			return 3;
		if (stackIdx <= 12)
			return 4;
		if (stackIdx <= 17)
			return 5;
		if (stackIdx <= 23)
			return 6;
		if (stackIdx <= 30)
			return 7;
			
		return 0;
	}
	
	 
}
