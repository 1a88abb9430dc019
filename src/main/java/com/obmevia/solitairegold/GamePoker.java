/*
 * Runs a poker solitaire game. Stacks 1 to 25 form a 5x5 grid, and the player fills it by tapping
 * an empty grid stack, which deals the top card of the 25-card deck in stack 0 into it. Taps pass
 * from handleTouch through trackwheelClick and the inherited mouseDown to select, which starts the
 * end game once the deck is empty. playMode gates the buttons and the tap routing. The player then
 * pays to swap two grid cards or scores at once; both paths reach endGameAndShowScores, which
 * saves the total and reveals each row and column hand with its coins in turn.
 */
package com.obmevia.solitairegold;

import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Stack 0 is the deck and stacks 1 to 25 are the grid in row order, so row r holds stacks 5r-4 to
 * 5r. Stack 26 is the spare, used only while swapping.
 */
public class GamePoker extends Solitaire {
    private static final String TAG = "Poker";

    /**
     * Indices into handVals and handNames, ordered from the weakest hand to the strongest. eval
     * picks a value by these indices, and getTextFromHandScore maps a value back to one.
     */
    public static final int NOTHING_IDX = 0;
    public static final int ONE_PAIR_IDX = 1;
    public static final int TWO_PAIR_IDX = 2;
    public static final int TRIPS_IDX = 3;
    public static final int STRAIGHT_IDX = 4;
    public static final int FLUSH_IDX = 5;
    public static final int FULL_HOUSE_IDX = 6;
    public static final int FOUR_OF_A_KIND_IDX = 7;
    public static final int STRAIGHT_FLUSH_IDX = 8;
    public static final int ROYAL_FLUSH_IDX = 9;

    /**
     * READY_TO_SCORE follows the last deal. SWAP_PICK_FIRST and SWAP_PICK_SECOND route grid taps
     * to doSwapModePick, and DONE_SWAPPING follows the second pick. VIEWING_HANDS_AFTER_COLLECT is
     * set once every hand has been revealed.
     */
    private enum MODE {
        PLAYING,
        READY_TO_SCORE,
        SWAP_PICK_FIRST,
        SWAP_PICK_SECOND,
        DONE_SWAPPING,
        VIEWING_HANDS_AFTER_COLLECT
    }
    /**
     * Change this only through setPlayMode, which also refreshes the title prompt. The undo, menu,
     * Swap and Score buttons and trackwheelClick all read it.
     */
    private MODE playMode = MODE.PLAYING;
    /**
     * layoutScreen sets both to five card sizes plus four gaps, and the end-game buttons use them
     * to centre themselves on the grid.
     */
    private int boardTotalW;        //the width & height of the area that the card grid will layout
    private int boardTotalH;
    /**
     * sendCardsHomeForBrandNewDeal gathers every card at (stockX, stockY) before the deal animates
     * the cards to their stacks. stockY is also the top of the deck row.
     */
    private int stockX;
    private int stockY;
    /**
     * Top-left corner of the grid. In portrait, layoutScreen moves boardX after the deck has been
     * placed.
     */
    private int boardX;
    private int boardY;
    /**
     * Y just below the last grid row, where the portrait buttons sit.
     */
    private int buttonBelowGridY;
    private TextView totalScoreTV;
    /**
     * Indices of the two stacks picked for a swap, where -1 means not yet picked. swapTwoCards
     * does nothing unless both are set.
     */
    private int swapPickStackIdx1 = -1;
    private int swapPickStackIdx2 = -1;
    /**
     * gameInit sets this to 26, the last stack, which stays empty outside a swap.
     */
    private int tmpStackIdx;        //spare stack used while swapping two cards

    /**
     * Coins paid for each hand, indexed by the *_IDX constants. The values must stay distinct,
     * because getTextFromHandScore turns a value back into a name by searching for it.
     */
    private int[] handVals = new int[] {
            0,      //"Nothing";
            1,      //"One-Pair";
            2,      //"Two-Pair";
            3,      //"Trips";
            4,      //"Strght";
            5,      //"Flush";
            6,      //"Full House";
            7,      //"Four of a Kind";
            10,     //"Straight Flush";
            20      //"Royal Flush";
    };

    /**
     * Labels for the score boxes, in the same order as handVals. The line breaks keep each label
     * inside a box one card wide.
     */
    private String[] handNames = new String[] {
            "-",            //"Nothing";
            "1\nPair",      //"One-Pair";
            "2\nPair",      //"Two-Pair";
            "Trips"         //"Trips";
            ,"Strght"       //"Strght";
            ,"Flush"        //"Flush";
            ,"Full\nHouse"  //"Full House";
            ,"4\nKind"      //"Four of a Kind";
            ,"Strght\nFlush"        //"Straight Flush";
            ,"Royal\nFlush"         //"Royal Flush";
    };

    /**
     * Stack holding the undealt deck; gameInit keeps it at 0.
     */
    int stockIdx = 0;

    /**
     * The stack last tapped. handleTouch and selectStackAtPoint set it before calling
     * trackwheelClick, which acts on it.
     */
    private int highlightedStack = 1;       //start with first card stack top left
    /**
     * The stack whose selected cards follow the finger during a drag. It is set when mouseDown
     * succeeds and is -1 until then.
     */
    private int selectedStackIdx = -1;
    /**
     * One label per grid row, placed to the right of the row, and one per column, placed above it.
     * They stay empty until scoring fills them.
     */
    private TextView []scoresHorizontalHandsTVs;
    private TextView []scoresVerticalHandsTVs;
    /**
     * Label height, three quarters of a card width. layoutScreen sets it, and it is 0 until then.
     */
    private int scoreBoxH;
    private float scoresFontH;
    private float totalScoreFontH;
    /**
     * Kept so the Yes and No listeners can dismiss the dialog that askIfReadyToReturnToLobby
     * creates.
     */
    private AlertDialog returnToLobbyDialog;

    /**
     * Builds the ten score labels before any layout exists. Any exception is printed and
     * swallowed, so a failure leaves the object partly set up.
     */
    public GamePoker(MainActivity mainActivity, int gameSubtype) {
        super();

        try {
            this.mainActivity = mainActivity;
            System.out.println("MIKE GAMEPOKER constructor");
            super.setScreenDimensions();

            // gameType is the key under which this game's coin score and stats are stored in
            // AppRMS.
            this.gameType = 11;

            // numStacks is set before gameInit sizes the stacks array from it.
            this.numStacks = 27;
            setOptions();

            // Both font sizes are read before createScoreTextView, which sizes its text from
            // scoresFontH. The int cast drops any fraction of a pixel.
            scoresFontH = (int) mainActivity.getResources().getDimension(R.dimen.pokerScoreFontH);
            totalScoreFontH = (int) mainActivity.getResources().getDimension(R.dimen.pokerTitleFontHPortrait);

            scoresHorizontalHandsTVs = new TextView[5];
            for (int i = 0; i < 5; i++) {
                scoresHorizontalHandsTVs[i] = createScoreTextView();
                final int idx = i;

                // Runs once after the label's first layout and then removes itself. It reapplies
                // Global.cardW, so the width follows the card size in force at that point rather
                // than at construction.
                scoresHorizontalHandsTVs[idx].getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                scoresHorizontalHandsTVs[idx].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                scoresHorizontalHandsTVs[idx].setWidth(Global.cardW);
                            }
                        }
                );
            }

            // Column labels also take scoreBoxH as their height on their first layout.
            scoresVerticalHandsTVs = new TextView[5];
            for (int i = 0; i < 5; i++) {
                scoresVerticalHandsTVs[i] = createScoreTextView();
                final int idx = i;

                scoresVerticalHandsTVs[idx].getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                scoresVerticalHandsTVs[idx].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                scoresVerticalHandsTVs[idx].setWidth(Global.cardW);
                                scoresVerticalHandsTVs[idx].setHeight(scoreBoxH);
                            }
                        }
                );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one empty, centred score label with its text size in raw pixels. Scoring later sets
     * its text and animates it.
     */
    private TextView createScoreTextView() {
        TextView tv = new TextView(mainActivity);
        tv.setTypeface(AppG.tfUI);
        tv.setTextColor(mainActivity.getResources().getColor(R.color.PRIMARY_YELLOW));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scoresFontH);
        tv.setText("");
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setAlpha(1.0f);
        tv.setWidth(Global.cardW);
        tv.setBackgroundResource(R.drawable.poker_score_bkg);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    //Shows a new game if newGame==true or returns to active game otherwise
    @Override
    public void doGameSpecificStart(boolean newGame) {
        // The mode is reset first, so the title prompt is cleared before the screen is rebuilt.
        try {
            setPlayMode(MODE.PLAYING);

            superInit(AppRMS.isThereASavedGame());
            super.makeScreen();

            // A new game animates a fresh deal and resets the redeal count. A resumed game only
            // moves each card to its stack's home position.
            if (newGame == true) {
                sendCardsHomeForBrandNewDeal();
                AppRMS.setNumRedeals(0);
            } else {
                bringAllCardsInAllStacksHome(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places every stack's cards at the deck point first, so the move home animates them outward
     * from one spot, like a deal.
     */
    private void sendCardsHomeForBrandNewDeal() {
        for (int i = 0; i < this.stacks.length; i++) {
            this.stacks[i].placeAllCards(stockX, stockY);
        }

        bringAllCardsInAllStacksHome(0);
        refreshAllCards(100);
    }

    @Override
    public void gameInit() {
        // Creates the 27 stacks, sets their starting card counts, and attaches the stacks and
        // score labels to the game layout. It then lays out the screen and applies any saved game.
        int [] numCards, numTurned;
        PyramidPile p;
        int i;

        this.stacks = new CardStack[numStacks];

        stockIdx = 0;
        // Stack 0 is a PyramidPile drawn as a single straight line with no empty-stack graphic, so
        // nothing shows once the deck is used up.
        stacks[stockIdx] = p = new PyramidPile(mainActivity, 25);
        stock = p;
        p.setCardsLine(1);      //just one straight line
        p.setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.NONE);

        // Every other index, the spare included, starts as an empty PokerCard.
        for (i = 1; i < stacks.length; i++) {
            stacks[i] = new PokerCard(mainActivity);
        }

        // The spare is rebuilt with no empty-stack graphic, so nothing is drawn in its place while
        // it is empty.
        tmpStackIdx = 26;
        stacks[tmpStackIdx] = new PokerCard(mainActivity);
        stacks[tmpStackIdx].setEmptyStackGraphic(CardStack.EMPTY_STACK_GRAPHIC.NONE);

        // The deck starts with all 25 cards and every other stack starts empty. Because select
        // only fills an empty grid stack, each grid stack ends with exactly one card.
        numCards = new int [] {
                25,   //stockIdx

                0,0,0,0,0,   //5x5 grid of hand cards
                0,0,0,0,0,
                0,0,0,0,0,
                0,0,0,0,0,
                0,0,0,0,0,

                0,           //tmpStackIdx
        };

        maxRedeals = 1;
        // 24 of the deck's 25 cards are marked turned, one fewer than nCards. trackwheelClick
        // lowers the turned count each time a card leaves the deck, so the gap stays at one: 25/24
        // becomes 24/23.
        numTurned = new int [] {
                24,   //stockIdx

                0,0,0,0,0,
                0,0,0,0,0,
                0,0,0,0,0,
                0,0,0,0,0,
                0,0,0,0,0,

                0,
        };

        setNCardsAndNTurnedFromArrays(numCards, numTurned);

        // The score labels are added after the stacks, so as later children of the layout they
        // draw over the cards.
        RelativeLayout vPlayableArea = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
        giveEachStackRefToLayout(vPlayableArea);

        for (i = 0; i < 5; i++) {
            vPlayableArea.addView(scoresHorizontalHandsTVs[i]);
        }
        for (i = 0; i < 5; i++) {
            vPlayableArea.addView(scoresVerticalHandsTVs[i]);
        }

        totalScoreTV = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.pokerTitleTV);
        totalScoreTV.setTypeface(AppG.tfUI);
        totalScoreTV.setText("");
        totalScoreTV.setVisibility(View.VISIBLE);

        // Card size and every stack's position are set here, before any saved cards are loaded
        // into the stacks.
        layoutScreen();

        if (AppRMS.isThereASavedGame()) {
            loadStacksFromArray(AppRMS.loadSaveGame());
        }
    }

    /**
     * Sizes the cards to fit the screen. It then positions the deck, the 5x5 grid, the row labels
     * to the right of the grid and the column labels above it.
     */
    @Override
    public void layoutScreen() {

        // The same gap is used between columns and between rows.
        int gapBetweenCardsX = mainActivity.getResources().getDimensionPixelSize(R.dimen.gap_between_poker_cards);
        int gapBetweenCardsY = gapBetweenCardsX;
        int titleH = mainActivity.getResources().getDimensionPixelSize(R.dimen.pokerTitleFontHPortrait);

        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            // In portrait, seven card widths and six gaps span the width: the deck column, five
            // grid columns and the label column. For example, width 1080 and gap 10 give (1080 -
            // 60) / 7 = 145 wide and 145 × 1.39 = 201 tall.
            int cardDimensionW
                    = (int) (((playableAreaW - (6 * gapBetweenCardsX)) / (7.0F)));
            int cardDimenH = (int) (float) (cardDimensionW * 1.39);

            //room for the buttons under the card grid
            int extraHUnderCardGrid = (int) (Global.cardW * 2 * 0.4);
            // h1 is the height left for the grid, and h2 is the height the chosen size needs: five
            // rows, five gaps, the label row, the button space and one more gap.
            // extraHUnderCardGrid reads Global.cardW as it stood before this layout updates it.
            int h1 = playableAreaH - titleH - extraHUnderCardGrid;
            int h2 = (5 * cardDimenH) + (4 * gapBetweenCardsY) + gapBetweenCardsY + (int) (1.0F * cardDimensionW / 2 * 1.5F) + extraHUnderCardGrid + gapBetweenCardsY;

            if (h2 > h1) {
                // When the grid is too tall, the height shrinks by the overflow's share of h1 and
                // the width is derived back from the new height. For example, h1 1500 and h2 1650
                // cut 201 by 10% to 181, giving a width of 130.
                cardDimenH -= (int) (cardDimenH * ((h2 - h1) / (float)h1));
                cardDimensionW = (int) (cardDimenH / 1.39);
            }

            Global.setCardDimensionsAndLoadCardBitmaps(cardDimensionW, cardDimenH, AppRMS.getCardDeckIdx());
        } else {
            // In landscape, six card heights and five gaps span the height. For example, height
            // 1000 and gap 10 give (1000 - 50) / 6 = 158 tall and 158 / 1.39 = 113 wide.
            int h
                    = (int) (((playableAreaH - (5 * gapBetweenCardsX)) / 6.0F));
            int w = (int) (h / 1.39);

            Global.setCardDimensionsAndLoadCardBitmaps(w, h, AppRMS.getCardDeckIdx());
        }
        scoreBoxH = (int) (Global.cardW * 0.75F);

        int cardImageAndGutterW = (Global.cardW + gapBetweenCardsX);
        int cardImageAndGutterH = (Global.cardH + gapBetweenCardsY);
        // The grid size is five cards plus four gaps in each direction.
        boardTotalH = (5 * cardImageAndGutterH) - gapBetweenCardsY;
        boardTotalW = (5 * cardImageAndGutterW) - gapBetweenCardsX;

        // Half the width left over beside the grid, so the grid is centred in the playable area;
        // >> 1 halves the value.
        int margin = (playableAreaW - (5 * Global.cardW) - (4 * gapBetweenCardsX)) >> 1;

        boardX = AppG.originX + margin;
        int stockBlockW;

        // Combined width of the deck, the grid and the label column: the grid plus one card and
        // one gap on each side. It is centred on the screen middle.
        stockBlockW = boardTotalW + Global.cardW + gapBetweenCardsX + gapBetweenCardsX + Global.cardW;
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            stockX = (AppG.getShortestDimension() >> 1) - (stockBlockW >> 1);
        } else if (Global.ORIENTATION.LANDSCAPE == Global.orientation) {
            stockX = (AppG.getMidpointX() - (stockBlockW >> 1));
        }

        // Starts with the grid centred below the title. Landscape replaces this by centring the
        // grid together with the label row above it on the shorter screen side.
        stockY = playableAreaMargin + titleH
                + ((playableAreaH) >> 1) - (boardTotalH >> 1);

        if (Global.ORIENTATION.LANDSCAPE == Global.orientation) {
            int totalVerticalH = boardTotalH + gapBetweenCardsY + scoreBoxH;

            stockY = (AppG.getShortestDimension() >> 1) - (totalVerticalH >> 1)
                    + scoreBoxH + gapBetweenCardsY;
        }

        // The grid takes the centred y. stockY then rises by one label height and one gap, so the
        // deck lines up with the column labels above the grid.
        boardY = stockY;

        stockY = stockY - scoreBoxH - gapBetweenCardsY;
        setOverlaps(0, 1, 0, (int) (Global.cardH * .04f), 0, (int) (Global.cardH * .04f));

        //deck
        layoutRow(boardX - gapBetweenCardsX - Global.cardW, stockY, 0, 1, 0);
        // The deck row has just been laid to the left of the grid as a single stack starting at
        // stack 0, and its cards are now placed within it.
        stacks[stockIdx].layoutAllCardsInStack();

        // Portrait then re-centres the whole block on the shorter screen side and starts the grid
        // one card and one gap to the right of stockX.
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            stockX = (AppG.getShortestDimension() >> 1) - (stockBlockW >> 1);
            boardX = stockX + Global.cardW + gapBetweenCardsX;
        }

        // Row j covers stacks 1 + 5j to 5 + 5j. Its label goes just past the row's last card,
        // centred on the row vertically at top + cardH/2 - scoreBoxH/2.
        int firstIdxInRow = 1;
        int topY = boardY;
        for (int j = 0; j < 5; j++) {
            int rowEndX = layoutRow(boardX, topY, firstIdxInRow, 5, gapBetweenCardsX);
            scoresHorizontalHandsTVs[j].setHeight(scoreBoxH);
            scoresHorizontalHandsTVs[j].setX(rowEndX);    //layoutRow returns the x just past the last card of the row
            scoresHorizontalHandsTVs[j].setY(topY + (Global.cardH >> 1) - (scoreBoxH >> 1));
            topY += cardImageAndGutterH;
            firstIdxInRow += 5;
        }

        // After five rows, topY is boardY + 5 × (cardH + gap), which is just under the grid with
        // one gap to spare.
        buttonBelowGridY = topY;

        //now the columns
        int y = stacks[1].getY() - scoreBoxH - gapBetweenCardsY;

        // Column labels sit one label height and one gap above the first row. Stacks 1 to 5 form
        // that row, so their x positions give each column's x.
        for (int j = 0; j < 5; j++) {
            scoresVerticalHandsTVs[j].setHeight(scoreBoxH);
            scoresVerticalHandsTVs[j].setX(stacks[1 + j].getX());
            scoresVerticalHandsTVs[j].setY(y);
        }
    }

    @Override
    public void startGame(boolean newGame, boolean newGameButton) {
        super.startGame(newGame, newGameButton);
    }

    /**
     * A down touch records the point. A move past the drag threshold selects the stack under the
     * original down point and then drags its selected cards. An up touch taps every stack under
     * the finger and sends all cards home. The method returns true for moves, ignored repeats and
     * ended drags.
     */
    @Override
    public boolean handleTouch(MotionEvent e) {
        boolean ret = false;
        int x, y;

        try {
            x = (int) e.getX();
            y = (int) e.getY() - mainActivity.utils.getStatusBarHeight();        //remove the height of the notification bar

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouchDown(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragging==false) {
                        if (checkIfDragging(x, y, Global.draggingThreshold1)) {
                            dragging = true;

                            // Uses the touch-down point rather than the current one, so a drag
                            // picks up the card where the finger started.
                            selectStackAtPoint(pointTouchDown.x, pointTouchDown.y);

                            if (selected != null) {
                                selected.bringSelectedCardsToFront();
                            }
                        }
                    } else if (selectedStackIdx >= 0) {
                        stacks[selectedStackIdx].dragSelectedCards(x, y);
                    }
                    ret = true;
                    break;

                case MotionEvent.ACTION_UP:
                    celebrateCardOnArrivalIfAppropriate = true;

                    // A touch-up within 300 ms of the previous one is ignored, unless it ends a drag.
                    if (timeLastTouchUp + Global.MS_TO_WAIT_BEFORE_NEXT_TAP_ALLOWED > System.currentTimeMillis() && !dragging) {
                        ret = true;
                        break;      //ignore accidental duplicate double/triple taps
                    }
                    // Only accepted touch-ups restart the repeat-tap window.
                    timeLastTouchUp = System.currentTimeMillis();

                    // Every stack containing the point is clicked. All three branches do the same
                    // thing, so the current selection does not change the result.
                    for (int i = 0; i < numStacks; i++) {
                        if (stacks[i].isXYInThisStack(x, y)) {
                            if (selected == null) {
                                highlightedStack = i;
                                trackwheelClick(0, 0);
                            } else if (selected != null) {
                                //Second - attempt click to move
                                if (i == highlightedStack) {
                                    highlightedStack = i;
                                    trackwheelClick(0, 0);
                                } else {
                                    highlightedStack = i;
                                    trackwheelClick(0, 0);
                                }
                            }
                        }
                    }
                    ret = dragging;     //in case this is a drag, consume it so we don't get tap message immediately
                    dragging = false;

                    // Every card returns to its stack's home position, which also snaps back any
                    // card dragged without being moved.
                    bringAllCardsInAllStacksHome(0);
                    celebrateCardOnArrivalIfAppropriate = false;
                    break;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Unlike the touch-up loop, this stops at the first stack containing the point and passes the
     * real coordinates on.
     */
    private void selectStackAtPoint(int x, int y) {
        for (int i = 0; i < numStacks; i++) {
            if (stacks[i].isXYInThisStack(x, y)) {
                highlightedStack = i;

                trackwheelClick(x, y);
                break;
            }
        }
    }

    /**
     * Acts on highlightedStack. In the swap modes it hands the pick to doSwapModePick and skips
     * normal play; otherwise it runs mouseDown and records the effects of a successful move.
     */
    public void trackwheelClick(int x, int y) {

        try {
            if ((MODE.SWAP_PICK_FIRST == playMode) || (MODE.SWAP_PICK_SECOND == playMode)) {
                doSwapModePick(highlightedStack);
                return;
            }

            // Deck size before the move, compared afterwards to detect a dealt card.
            int nCards = this.stock.nCards;

            if (mouseDown(highlightedStack, x, y, false)) {
                selectedStackIdx = highlightedStack;
                // Each successful move resets the undo count, so at most one undo follows each
                // move.
                mainActivity.mRetainedFragment.undoCount = 0;

                //a card left the stock, so one fewer is turned
                if (this.stock.nCards < nCards) {
                    this.stock.setNTurned(this.stock.getNTurned() - 1);
                }
            }

            // Tapping the deck highlights it; grid stacks are not highlighted.
            if (highlightedStack == 0) {
                highlightStack(highlightedStack, true);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public String statistics() {
        return "";
    }

    //mouse or touch down means pick up card or stack, not drop etc.
    @Override
    public boolean select(CardStack stack, int stackIdx, int x, int y) {
        // An empty grid stack takes one card from the deck, and a filled grid stack ignores the
        // tap, so placed cards stay put. The deck can be selected when canRemove allows it.
        // Exceptions are dropped, and the result is always false.
        try {
        if ((stack instanceof PokerCard)) {
            if (stack.nCards() < 1) {
                this.moveCard(stack, stock, stackIdx, stockIdx, 1, 0);

                // Once the last card leaves the deck, the end game starts.
                if (isAllCardsBeenPlaced()) {
                    startEndGameStuff();
                }
            }
        } else if ((stack instanceof PyramidPile) && (stack.canRemove())) {
            stack.select(translateXY(stack, x, y));
            this.selected = stack;
            this.selectedIdx = stackIdx;
        }
        } catch (Exception e)
        {}

        return false;
    }

    /**
     * Card drops move nothing in this game; a release only clears the selection.
     */
    public void tryMove(CardStack stackTo, int x, int y) {
        deselect();
    }

    /**
     * Scores five stacks as one poker hand from their top cards and returns the hand's handVals
     * value. If any of the five stacks is empty it returns 0.
     */
    private int eval(CardStack a, CardStack b, CardStack c, CardStack d, CardStack e) {
        int result = 0;
        boolean result_straight = false;
        boolean result_flush = false;
        boolean result_quads = false;
        boolean result_trips = false;
        boolean result_full = false;
        boolean result_two_pair = false;
        boolean result_pair = false;

        if ((a.nCards() > 0) && (b.nCards() > 0) && (c.nCards() > 0) && (d.nCards() > 0) && (e.nCards() > 0)) {
            Card[] five_cards = new Card[5];
            result = handVals[NOTHING_IDX];

            five_cards[0] = a.top();
            five_cards[1] = b.top();
            five_cards[2] = c.top();
            five_cards[3] = d.top();
            five_cards[4] = e.top();

            //sort by rank
            for (int k = five_cards.length - 1; k >= 0; k--) {
                // Bubble sort into ascending rank. Swapping equal ranks is harmless, and five
                // passes are enough for five cards.
                for (int j = 0; j < five_cards.length - 1; j++) {
                    if (five_cards[j].rank() >= five_cards[j + 1].rank()) {
                        Card card = five_cards[j];
                        five_cards[j] = five_cards[j + 1];
                        five_cards[j + 1] = card;
                    }
                }
            }

            // Check for Straight
            result_straight = true;
            // A straight is found when each card's rank equals the lowest rank plus the card's
            // position, as in 5, 6, 7, 8, 9.
            for (int j = 4; j > 0; j--) {
                if (five_cards[j].rank() != five_cards[0].rank() + j) {
                    result_straight = false;
                }
            }

            // Check for A,T,J,Q,K (ace high straight)
            if ((five_cards[0].rank() == Card.ACE) && (five_cards[1].rank() == Card.TEN)
                    && (five_cards[2].rank() == Card.JACK)
                    && (five_cards[3].rank() == Card.QUEEN)
                    && (five_cards[4].rank() == Card.KING)) {
                // The ace sorts as the lowest rank, so an ace-high straight appears as A, 10, J,
                // Q, K after sorting.
                result_straight = true;
            }

            // Check for Flush
            result_flush = true;
            // A flush is found when all five suits match the first card's suit.
            if (!((five_cards[0].suit() == five_cards[1].suit())
                    && (five_cards[0].suit() == five_cards[2].suit())
                    && (five_cards[0].suit() == five_cards[3].suit())
                    && (five_cards[0].suit() == five_cards[4].suit()))) {
                result_flush = false;
            }


            // Rank groups are counted only when there is neither a straight nor a flush; a
            // straight's five ranks all differ, so it contains no groups.
            if ((result_straight == false) && (result_flush == false))
            {
                result_quads = result_trips = result_full = result_two_pair = result_pair = false;

                int cntIgnore;
                // count, for each card, how many other cards share its rank
                int pairCount_0 = 0;
                // Each pairCount_i counts the other cards that share card i's rank. Summed, one
                // pair gives 1 + 1 = 2, two pair 4, trips 2 + 2 + 2 = 6, a full house 6 + 2 = 8
                // and four of a kind 3 × 4 = 12.
                for (int i = 0; i < 5; i++) {
                    if ((i != 0) && (five_cards[0].rank() == five_cards[i].rank())) {
                        pairCount_0++;
                    }
                }

                int pairCount_1 = 0;
                cntIgnore = 1;
                for (int i = 0; i < 5; i++) {
                    if ((i != cntIgnore) && (five_cards[cntIgnore].rank() == five_cards[i].rank())) {
                        pairCount_1++;
                    }
                }

                int pairCount_2 = 0;
                cntIgnore = 2;
                for (int i = 0; i < 5; i++) {
                    if ((i != cntIgnore) && (five_cards[cntIgnore].rank() == five_cards[i].rank())) {
                        pairCount_2++;
                    }
                }

                int pairCount_3 = 0;
                cntIgnore = 3;
                for (int i = 0; i < 5; i++) {
                    if ((i != cntIgnore) && (five_cards[cntIgnore].rank() == five_cards[i].rank())) {
                        pairCount_3++;
                    }
                }

                int pairCount_4 = 0;
                cntIgnore = 4;
                for (int i = 0; i < 5; i++) {
                    if ((i != cntIgnore) && (five_cards[cntIgnore].rank() == five_cards[i].rank())) {
                        pairCount_4++;
                    }
                }

                // A count of 3 means three other cards match, so four of a kind. A count of 2
                // means trips, which also appears inside a full house.
                result_quads = (pairCount_0 == 3) || (pairCount_1 == 3) || (pairCount_2 == 3)
                        || (pairCount_3 == 3) || (pairCount_4 == 3);
                result_trips = (pairCount_0 == 2) || (pairCount_1 == 2) || (pairCount_2 == 2)
                        || (pairCount_3 == 2) || (pairCount_4 == 2);
                int totalPairs = pairCount_0 + pairCount_1 + pairCount_2 + pairCount_3 + pairCount_4;
                // A full house is recognised by the total alone: 7, 7, 9, 9, 9 gives counts 1, 1,
                // 2, 2, 2, which total 8. The trips flag is then cleared so it cannot override the
                // full house. Trips alone total 6, which matches neither two pair nor one pair.
                result_full = (totalPairs == 8);
                if (result_full) result_trips = false;  //if full house, done with check for trips
                result_two_pair = (totalPairs == 4);
                result_pair = (totalPairs == 2);
            }

            //later checks take precedence over earlier ones
            result = (result_flush) ? handVals[FLUSH_IDX] : result;
            // The rank-group flags stay false for straights and flushes, so only one group of
            // flags can be true. The order therefore matters only within the first three
            // assignments.
            result = (result_straight) ? handVals[STRAIGHT_IDX] : result;
            // With both a straight and a flush, the hand is a royal flush when the sorted hand
            // starts A, 10, and a straight flush otherwise.
            result = ((result_flush) && (result_straight)) ?
                    (((five_cards[0].rank() == Card.ACE) && (five_cards[1].rank() == Card.TEN)) ? handVals[ROYAL_FLUSH_IDX] : handVals[STRAIGHT_FLUSH_IDX]) : result;
            result = (result_full) ? handVals[FULL_HOUSE_IDX] : result;
            result = (result_quads) ? handVals[FOUR_OF_A_KIND_IDX] : result;
            result = (result_trips) ? handVals[TRIPS_IDX] : result;
            result = (result_two_pair) ? handVals[TWO_PAIR_IDX] : result;
            result = (result_pair) ? handVals[ONE_PAIR_IDX] : result;
        }

        return result;
    }

    /**
     * The game never counts as won here; it ends through the Score and Swap buttons.
     */
    @Override
    public boolean gameWon() {
        return false;
    }

    /**
     * Total coins for the grid: five rows plus five columns, ten hands in all. Incomplete hands
     * add 0.
     */
    public int score() {
        int rc = 0;
        for (int i = 1; i < 6; i++) {
            rc += evalRow(i);
        }

        for (int i = 1; i < 6; i++) {
            rc += evalColumn(i);
        }

        return rc;
    }

    /**
     * Hides the end-game buttons and stops the timer. It then shows the game-over title, stores
     * the total under this game type and starts the timed reveal of each hand.
     */
    private void endGameAndShowScores() {

        try {
            mainActivity.utils.log(TAG, "endGameAndShowScores");

            hideEndGameButtons();
            stopTimer();

            if (null != totalScoreTV) totalScoreTV.setText(mainActivity.getString(R.string.GAME_OVER));

            int score = score();
            // The same total is stored both as this game's coin score and through setMostCoinsWon.
            AppRMS.setGameCoinScore(gameType, score);
            AppRMS.setMostCoinsWon(gameType, score);

            visuallyScoreHands();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0; coins reach the bank one hand at a time during the reveal, through
     * sendCoinsToBank.
     */
    @Override
    public int computeCoinScore() {
        return 0;
    }

    @Override
    void checkIfUserScoredCoins() {
    }

    @Override
    public void showGameMenu() {
        showGameMenuSuper();
    }

    @Override
    public void showScreen(View v, LayoutInflater inflater) {
        setContentViewForGame(v, inflater);

        setMenuButtonHandlers();

        // The free-card and redeal powerups are hidden for this game.
        v.findViewById(R.id.powerupFreeCard).setVisibility(View.GONE);
        v.findViewById(R.id.powerupRedeal).setVisibility(View.GONE);
    }

    @Override
    void setMenuButtonHandlers() {

        // Each button acts only in certain modes. In other modes it still plays the tap sound but
        // does nothing.
        final ImageView buttonUndo 		= mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.buttonUndo);
        final ImageView buttonMenu 	= mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.buttonMenu);

        buttonUndo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                AppSound.play(AppSound.sButtonTap);
                if (MODE.PLAYING == playMode) {
                    //only one undo allowed
                    if (0 == mainActivity.mRetainedFragment.undoCount) {
                        // Each successful move in trackwheelClick resets undoCount, so at most one
                        // undo follows each move.
                        undoLastMove();
                        mainActivity.mRetainedFragment.undoCount++;
                    } else {
                        mainActivity.utils.showToastMessage(mainActivity.getString(R.string.NO_MORE_UNDO));
                    }
                }
            }
        });

        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                AppSound.play(AppSound.sButtonTap);
                // During play the menu opens, and after the reveal it offers the way back to the
                // lobby. In the modes between, the tap is ignored.
                if (MODE.PLAYING == playMode) {
                    showGameMenu();
                } else if (MODE.VIEWING_HANDS_AFTER_COLLECT == playMode) {
                    askIfReadyToReturnToLobby();
                }
            }
        });
    }

    /**
     * Asks whether to leave for the lobby. Yes releases the orientation lock taken in
     * addEndGameButtons before switching screens.
     */
    private void askIfReadyToReturnToLobby() {
        View.OnClickListener yesClick = (View.OnClickListener) new View.OnClickListener()
        {
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                AppRMS.releaseOrientationLock();

                mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
                returnToLobbyDialog.dismiss();
            }
        };

        View.OnClickListener noClick = (View.OnClickListener) new View.OnClickListener()
        {
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);

                returnToLobbyDialog.dismiss();
            }
        };

        // The field is assigned before the dialog can be clicked, so the listeners above can
        // dismiss it.
        returnToLobbyDialog = mainActivity.utils.askDialogQuestion(
                mainActivity.getString(R.string.GAME_OVER),
                mainActivity.getString(R.string.RETURN_TO_LOBBY),
                mainActivity.getString(R.string.YES), yesClick,
                mainActivity.getString(R.string.NO), noClick);
    }

    /**
     * Column idx (1 to 5) takes every fifth stack starting from idx; for example, column 2 uses
     * stacks 2, 7, 12, 17 and 22.
     */
    private int evalColumn(int idx) {
        return eval(stacks[idx], stacks[idx + 5], stacks[idx + 10], stacks[idx + 15], stacks[idx + 20]);
    }

    /**
     * Row idx (1 to 5) starts after an offset of (idx - 1) × 5; for example, row 3 uses stacks 11
     * to 15.
     */
    private int evalRow(int idx) {
        idx = (idx - 1) * 5;
        return eval(stacks[idx + 1], stacks[idx + 2], stacks[idx + 3], stacks[idx + 4], stacks[idx + 5]);
    }

    /**
     * Schedules the five column reveals and then the five row reveals on one Handler. Each reveal
     * waits for the previous hand's coin animation, as measured by bank.getMillisToAddCoins. A
     * last step, one second after the final reveal, ends the game.
     */
    private void visuallyScoreHands() {
        long millis;
        Handler handler;

        mainActivity.utils.log(TAG, "visuallyScoreHands");

        handler = new Handler();
        millis = 0;

        for (int i = 0; i < 5; i++) {
            final int col = i + 1;
            // The score is evaluated here only to size the delay before the next reveal; the
            // reveal evaluates it again when it runs.
            int score = evalColumn(col);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    visuallyScoreOneColumn(col);
                }
            }, millis);

            //adjust millisToAdd, based on the number of coins this hand was worth
            millis += bank.getMillisToAddCoins(score);
        }

        for (int i = 0; i < 5; i++) {
            final int row = i + 1;
            int score = evalRow(row);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    visuallyScoreOneRow(row);
                }
            }, millis);

            //adjust millisToAdd, based on the number of coins this hand was worth
            millis += bank.getMillisToAddCoins(score);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mode changes first, so the menu button now offers the way back to the lobby.
                setPlayMode(MODE.VIEWING_HANDS_AFTER_COLLECT);
                addReturnToMainButton();

                quitGameAndShowGameOverScreen(false, false);
            }
        }, millis + 1000);
    }

    /**
     * Reveals one column. It sets the column's label and grows it from 10% scale with an overshoot
     * over 800 ms. It then plays a sound and sends that hand's coins to the bank.
     */
    private void visuallyScoreOneColumn(int col) {

        try {
            int score = evalColumn(col);
            String handName = getTextFromHandScore(score);
            int idx = col - 1;

            scoresVerticalHandsTVs[idx].setText(handName);
            scoresVerticalHandsTVs[idx].setScaleX(0.1f);
            scoresVerticalHandsTVs[idx].setScaleY(0.1f);
            scoresVerticalHandsTVs[idx].animate()
                    .alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(800);

            AppSound.play(AppSound.sCoinMagic);

            // The coins start at the label's centre, offset left and up by one small coin size.
            sendCoinsToBank(score,
                    (int) (scoresVerticalHandsTVs[idx].getX() + (scoresVerticalHandsTVs[idx].getWidth() >> 1) - Global.smallCoinW),
                    (int) (scoresVerticalHandsTVs[idx].getY() + (scoresVerticalHandsTVs[idx].getHeight() >> 1) - Global.smallCoinH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same as the column reveal, but for a row label to the right of the grid.
     */
    private void visuallyScoreOneRow(int row) {

        try {
            int score = evalRow(row);
            String handName = getTextFromHandScore(score);
            int idx = row - 1;

            scoresHorizontalHandsTVs[idx].setText(handName);
            scoresHorizontalHandsTVs[idx].setScaleX(0.1f);
            scoresHorizontalHandsTVs[idx].setScaleY(0.1f);
            scoresHorizontalHandsTVs[idx].animate()
                    .alpha(1.0f).scaleX(1.0f).scaleY(1.0f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(800);

            AppSound.play(AppSound.sCoinMagic);

            sendCoinsToBank(score,
                    (int) (scoresHorizontalHandsTVs[idx].getX() + (scoresHorizontalHandsTVs[idx].getWidth() >> 1) - Global.smallCoinW),
                    (int) (scoresHorizontalHandsTVs[idx].getY() + (scoresHorizontalHandsTVs[idx].getHeight() >> 1) - Global.smallCoinH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All count coins start from the same point, and a hand worth 0 passes an empty array.
     */
    private void sendCoinsToBank(int count, int x, int y) {

        try {
            //Coins from the score will fly to the bank
            Point[] points = new Point[count];
            for (int j = 0; j < count; j++) {
                points[j] = new Point(x, y);
            }

            bank.addCoinsWithAnimation(points, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<StatsGameOverInfo> getGameOverStatsList(boolean gotPowerups) {

        // Lists games played, coins won and elapsed time. The most-coins line is added only when
        // gotPowerups is true.
        ArrayList<StatsGameOverInfo> list = new ArrayList<StatsGameOverInfo>();

        int numGamesPlayed						= AppRMS.getNumPlayed(gameType);
        int gameCoinScore						= AppRMS.getGameCoinScore(gameType);
        int mostCoinsWon						= AppRMS.getMostCoinsWon(gameType);
        long ellapsedTimeCurrentGameAsOfLastSave = AppRMS.getEllapsedTimeCurrentGameAsOfLastSave();
        String ellapsedTimeCurrentGameAsOfLastSaveStr = Utils.convertMillisToHMmSs(ellapsedTimeCurrentGameAsOfLastSave);

        //no moves for poker
        //no points for poker

        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.NUM_PLAYED), "" + numGamesPlayed));
        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.COINS_WON), "" + gameCoinScore));
        list.add(new StatsGameOverInfo(mainActivity.getString(R.string.TIME), ellapsedTimeCurrentGameAsOfLastSaveStr));

        if (gotPowerups) {
            list.add(new StatsGameOverInfo(mainActivity.getString(R.string.MOST_COINS_WON), "" + mostCoinsWon));
        }

        return list;
    }

    /**
     * Created by addEndGameButtons and null until then, which is why hideEndGameButtons checks
     * them.
     */
    private RelativeLayout buttonSwap;
    private RelativeLayout buttonScore;
    private AlertDialog askIfSwapDialog;

    /**
     * Offers the paid swap in a dialog that cannot be cancelled, so the player must choose. Buying
     * enters SWAP_PICK_FIRST and charges the cost; declining scores the grid at once.
     */
    private void askUserIfTheyWantToSwapTwoCards() {

        View.OnClickListener swapClick = (View.OnClickListener) new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try {
                    AppSound.play(AppSound.sButtonTap);

                    hideEndGameButtons();
                    setPlayMode(MODE.SWAP_PICK_FIRST);

                    askIfSwapDialog.dismiss();

                    mainActivity.utils.chargeUserCostOfCheat(Utils.SPECIAL_MOVE_TYPE.POKER_SWAP, gameType);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        View.OnClickListener noSwapClick = (View.OnClickListener) new View.OnClickListener()
        {
            public void onClick(View view) {
                try {
                    AppSound.play(AppSound.sButtonTap);

                    hideEndGameButtons();

                    askIfSwapDialog.dismiss();

                    endGameAndShowScores();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        String title = mainActivity.getString(R.string.POKER_SWAP_TITLE);
        // The message fills its two placeholders with the player's coin count and the swap cost.
        String message = mainActivity.getString(R.string.POKER_SWAP_MSG)
                .replace(Global.PLACEHOLDER_NUM2, "" + AppRMS.getNumCoins())
                .replace(Global.PLACEHOLDER_NUM, "" + mainActivity.utils.getPowerupCost(Utils.SPECIAL_MOVE_TYPE.POKER_SWAP));
        askIfSwapDialog = mainActivity.utils.askDialogQuestion(
                title, message,
                mainActivity.getString(R.string.BUY_SPECIAL), swapClick,
                mainActivity.getString(R.string.NO), noSwapClick);
        askIfSwapDialog.setCancelable(false);
    }

    /**
     * Stores the mode and then updates the title view. If the view has not been found yet it is
     * looked up here, and if it is still missing only the mode changes.
     */
    private void setPlayMode(MODE newMode) {
        playMode = newMode;

        if (null == totalScoreTV) {
            totalScoreTV = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.pokerTitleTV);
            if (null != totalScoreTV) {
                totalScoreTV.setTypeface(AppG.tfUI);
                totalScoreTV.setText("");
                totalScoreTV.setVisibility(View.VISIBLE);
            }
        }
        if (null == totalScoreTV) {
            return;
        }

        totalScoreTV.setVisibility(View.VISIBLE);
        totalScoreTV.bringToFront();

        totalScoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalScoreFontH);
        switch (playMode) {
            case PLAYING:
                totalScoreTV.setText("");
                break;

            case READY_TO_SCORE:
                totalScoreTV.setText(mainActivity.getString(R.string.POKER_SWAP_TITLE));
                break;

            case SWAP_PICK_FIRST:
                totalScoreTV.setText(mainActivity.getString(R.string.PICK_FIRST_CARD));
                break;

            case SWAP_PICK_SECOND:
                totalScoreTV.setText(mainActivity.getString(R.string.PICK_SECOND_CARD));
                break;

            case DONE_SWAPPING:
                totalScoreTV.setText("");
                break;

            // The title is left unchanged, so the game-over text set before the reveal stays on
            // screen.
            case VIEWING_HANDS_AFTER_COLLECT:
                break;
        }
    }

    /**
     * The first pick makes the card glow and waits for a second pick. Picking the same stack again
     * wiggles its card and keeps waiting. Picking a different stack completes the pair and swaps
     * the two cards.
     */
    private void doSwapModePick(int stackIdx) {
        CardStack stack;

        stack = stacks[stackIdx];

        if (MODE.SWAP_PICK_FIRST == playMode) {
            select(stack, stackIdx);

            stack.cardAt(0).setGlowingState(true);
            stack.cardAt(0).invalidate();

            swapPickStackIdx1 = stackIdx;

            setPlayMode(MODE.SWAP_PICK_SECOND);

        } else if (MODE.SWAP_PICK_SECOND == playMode) {
            if (stackIdx == swapPickStackIdx1) {
                stack.cardAt(0).animateWiggle();
                return;
            }

            select(stack, stackIdx);

            stack.cardAt(0).setGlowingState(true);
            stack.cardAt(0).invalidate();

            swapPickStackIdx2 = stackIdx;

            // The mode changes before the swap, so further taps no longer count as picks.
            setPlayMode(MODE.DONE_SWAPPING);
            swapTwoCards();
        }

    }

    /**
     * Swaps through the spare: the first card goes to the spare, the second card to the first
     * stack, and the spare's card to the second stack. All cards then animate home, and scoring
     * follows three seconds later.
     */
    private void swapTwoCards() {
        if ((swapPickStackIdx1 >= 0) && (swapPickStackIdx2 >= 0)) {
            moveCard(stacks[tmpStackIdx], stacks[swapPickStackIdx1], tmpStackIdx, swapPickStackIdx1, 1, 0);
            moveCard(stacks[swapPickStackIdx1], stacks[swapPickStackIdx2], swapPickStackIdx1, swapPickStackIdx2, 1, 0);
            moveCard(stacks[swapPickStackIdx2], stacks[tmpStackIdx], swapPickStackIdx2, tmpStackIdx, 1, 0);
            bringAllCardsInAllStacksHome(0);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    endGameAndShowScores();
                }
            }, 3000);
        }
    }

    /**
     * Finds the first index whose handVals entry equals score. An unmatched score falls back to
     * index 0, the "-" label.
     */
    private String getTextFromHandScore(int score) {
        int idx = 0;
        for (int i = 0; i < handVals.length; i++) {
            if (handVals[i] == score) {
                idx = i;
                break;
            }
        }

        return handNames[idx];
    }

    private void hideEndGameButtons() {
        try {
            if (null != buttonSwap) {
                buttonSwap.setVisibility(View.GONE);
            }
            if (null != buttonScore) {
                buttonScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RelativeLayout buttonReturnToMainAfterLookingAtResults;
    /**
     * Adds a Done button, two card widths wide and 0.4 of that tall, that goes to the lobby.
     * Portrait centres it under the grid; landscape puts it to the right of the grid, centred on
     * the grid vertically.
     */
    private void addReturnToMainButton() {
        LayoutInflater inflater;
        RelativeLayout rlZLayers = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
        int w = Global.cardW * 2;
        int h = (int) (w * 0.4f);

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(w, h);

        inflater = mainActivity.screenManager.getFragmentGame().getLayoutInflater();
        buttonReturnToMainAfterLookingAtResults = (RelativeLayout) inflater.inflate(R.layout.button, null, false);

        TextView tv = buttonReturnToMainAfterLookingAtResults.findViewById(R.id.buttonText);
        if (null != tv) {
            tv.setTypeface(AppG.tfUI);
            tv.setText(mainActivity.getString(R.string.DONE));
        }
        rlZLayers.addView(buttonReturnToMainAfterLookingAtResults, lParams);

        buttonReturnToMainAfterLookingAtResults.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSound.play(AppSound.sButtonTap);
                AppRMS.releaseOrientationLock();
                mainActivity.screenManager.showScreen(ScreenManager.SCREEN.LOBBY);
            }
        });

        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            buttonReturnToMainAfterLookingAtResults.setX(playableAreaOriginX + (playableAreaW >> 1) - (w >> 1));
            buttonReturnToMainAfterLookingAtResults.setY(buttonBelowGridY);
        } else {
            int leftMargin = boardX + boardTotalW + Global.cardW + h;
            buttonReturnToMainAfterLookingAtResults.setX(leftMargin);
            buttonReturnToMainAfterLookingAtResults.setY(boardY + (boardTotalH >> 1) - (h >> 1));
        }
    }

    private boolean isAllCardsBeenPlaced() {
        // The deck is empty once all 25 cards have been dealt into the grid.
        return this.stock.nCards() <= 0;
    }

    private void startEndGameStuff() {
        Log.d(TAG, "startEndGameStuff...");
        //brief pause so he sees the final card settle into place
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // After the pause, the mode becomes READY_TO_SCORE and the Swap and Score buttons
                // appear.
                setPlayMode(MODE.READY_TO_SCORE);
                addEndGameButtons();
            }
        }, 1000);
    }

    /**
     * Adds the Swap and Score buttons, each two card widths wide and 0.4 of that tall, sharing one
     * layout params object.
     */
    private void addEndGameButtons() {
        LayoutInflater inflater;
        RelativeLayout rlZLayers = mainActivity.screenManager.getFragmentGame().getView().findViewById(R.id.rlGame);
        RelativeLayout.LayoutParams lParams;

        int w = Global.cardW * 2;
        int h = (int) (w * 0.4f);

        //LOCK ORIENTATION
        AppRMS.lockOrientationAtCurrent();

        // The orientation is locked here and released only when the player returns to the lobby.
        lParams = new RelativeLayout.LayoutParams(w, h);
        inflater = mainActivity.screenManager.getFragmentGame().getLayoutInflater();
        buttonSwap = (RelativeLayout) inflater.inflate(R.layout.button, null, false);

        TextView tv = buttonSwap.findViewById(R.id.buttonText);
        if (null != tv) {
            tv.setTypeface(AppG.tfUI);
            tv.setText(mainActivity.getString(R.string.SWAP));
        }
        rlZLayers.addView(buttonSwap, lParams);

        buttonSwap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSound.play(AppSound.sButtonTap);

                // The tap is ignored outside READY_TO_SCORE, once the player has chosen a path.
                if (MODE.READY_TO_SCORE != playMode) return;

                askUserIfTheyWantToSwapTwoCards();
            }
        });

        inflater = mainActivity.screenManager.getFragmentGame().getLayoutInflater();
        buttonScore = (RelativeLayout) inflater.inflate(R.layout.button, null, false);

        tv = buttonScore.findViewById(R.id.buttonText);
        if (null != tv) {
            tv.setTypeface(AppG.tfUI);
            tv.setText(mainActivity.getString(R.string.SCORE));
        }
        rlZLayers.addView(buttonScore, lParams);

        buttonScore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainActivity.utils.log(TAG, "buttonScore button pressed");
                AppSound.play(AppSound.sButtonTap);

                if (MODE.READY_TO_SCORE != playMode) {
                    return;
                }

                endGameAndShowScores();
            }
        });

        // Portrait puts the buttons side by side under the grid with a gap of h between them; for
        // example, centre 540, w 200 and h 80 give x values of 300 and 580. Landscape stacks them
        // at the right edge, h apart, around the grid's vertical centre.
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            buttonSwap.setX(playableAreaOriginX + (playableAreaW >> 1) - w - (h >> 1));
            buttonSwap.setY(buttonBelowGridY);
            buttonScore.setX(playableAreaOriginX + (playableAreaW >> 1) + (h >> 1));
            buttonScore.setY(buttonBelowGridY);
        } else {
            int leftMargin = playableAreaOriginX + playableAreaW - w - h;
            buttonSwap.setX(leftMargin);
            buttonSwap.setY(boardY + (boardTotalH >> 1) - h - (h >> 1));
            buttonScore.setX(leftMargin);
            buttonScore.setY(boardY + (boardTotalH >> 1) + (h >> 1));
        }
    }
}
