/*
 * Holds app-wide mutable state as static fields: screen orientation, card sizes and margins,
 * background choice and drag thresholds, next to fixed debug, ad, animation-timing and tap-delay
 * constants. setCardWToFitWidth computes a card size from an available width and passes it to
 * setCardDimensionsAndLoadCardBitmaps, which derives every other size from it, calls
 * setCardMargins and then AppG.loadCardBitmaps. Any code that reads the size fields sees the
 * defaults below until one of these methods has run.
 */
package com.obmevia.solitairegold;

/**
 * Global settings shared by the entire app
 */
public class Global {
	//------------------------------------------------------------------------------------------------
	//Orientation Settings
	public static enum ORIENTATION {PORTRAIT, LANDSCAPE};
	/**
	 * Stays PORTRAIT until setOrientation is called.
	 */
	public static ORIENTATION orientation = ORIENTATION.PORTRAIT;
	/**
	 * 
	 * @param x screen width
	 * @param y screen height
	 * @return one of above orientation enums
	 */
	public static ORIENTATION setOrientation( int x, int y) {
		// A square screen (x == y) counts as portrait, since only a strictly smaller height
		// selects landscape.
		if ( y < x) {
			orientation = ORIENTATION.LANDSCAPE;
		}
		else {
			orientation = ORIENTATION.PORTRAIT;
		}
		return orientation;
	}
	//--------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------
	//Developmental Mode
	public static final boolean DEBUG_VERSION = false;
	//--------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------
	//GDPR and ad settings
	public static final boolean GDPR_ENABLED = true;
	public static final boolean SKIP_ADS = false;
	//--------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------
	//Size Settings
	public static final int TOP_HEIGHT_MEDIUM = 25;
	/**
	 * TopHeight and the coin sizes keep Java's default of zero until assigned; TopHeight is set in
	 * setCardDimensionsAndLoadCardBitmaps.
	 */
	public static int TopHeight;
	public static int smallCoinW, smallCoinH;
	public static int bankBigCoinW, bankBigCoinH;
	/**
	 * These defaults hold only until setCardDimensionsAndLoadCardBitmaps replaces them.
	 */
	public static int cardW = 108;
	public static int cardH = 150;
	public static int bigSuitW = 45;
	public static int bigSuitH = 45;
	public static int smallSuitW = 30;
	public static int smallSuitH = 30;
	public static int cardWiggleX = 10;
	public static int cardFontH = 30;
	public static int cardTopMargin = 10;
	public static int cardBottomMargin = 10;
	public static int cardLeftMargin = 10;
	public static int cardRightMargin = 10;	
	//--------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------------
	//Card Flipping Animation Speed Settings
	public static final long CARD_FLIP_SPEED_INSTANT_MS = 0;
	public static final long CARD_FLIP_SPEED_FAST_MS = 50;
	public static final long CARD_FLIP_SPEED_NORMAL_MS = 150;
	//-----------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------
	//Animation delays in MS
	public static final long CARD_TRAVEL_SPEED_MS = 150;
	public static final long DELAY_AFTER_PILE_REFILL_FROM_TALON = 800;
	public static final long DELAY_BEFORE_TURNING_CARDS_AFTER_REMOVING_TOP_CARD = 200;
	public static final long CARD_WIGGLE_DURATION_MS = 250;
	public static final long DELAY_AFTER_UNDO_BEFORE_RESTORING_CARDS = 250;
	public static final long DELAY_BETWEEN_CARDS_WHEN_DEALING = 80;
	public static final long DELAY_BETWEEN_TALON_FILL_CARDS = 50;
	//------------------------------------------------------------------------------------------------------
	//
	// Delay To Prevent multiple taps before visual response
	public static final long MS_TO_WAIT_BEFORE_NEXT_TAP_ALLOWED = 300;
	//------------------------------------------------------------------------------------------------------
	//
	public static final String PLACEHOLDER_NUM = "998";
	public static final String PLACEHOLDER_NUM2 = "999";
	/**
	 * backgroundIdx is written by setBackgroundIdx; both dragging thresholds are derived from
	 * cardW when the card size is set.
	 */
	public static int backgroundIdx, draggingThreshold1, draggingThreshold2;
	//-----------------------------------------------------------------------------------------------------
//BEGIN METHODS
	/**
	 * Sets the card size and everything derived from it, then loads the card bitmaps
	 * @param w card width
	 * @param h card height
	 * @param mix margin mode passed to setCardMargins
	 */
	public static void setCardDimensionsAndLoadCardBitmaps(int w,int h,int mix) {
		cardW = w;
		cardH = h;
		// For a 108x150 card this gives 60; the floor of 10 keeps the height usable on very small
		// cards.
		TopHeight = (int) (cardH * 0.4f);
		if (TopHeight < 10) TopHeight = 10;
		// With cardW 108, the thresholds come out as 10 and 21, since each cast truncates.
		draggingThreshold1 = (int)(cardW * .1f);
		draggingThreshold2 = (int)(cardW * .2f);
		// With cardW 108 and cardH 150, the big suit is 48 square, the small suit 27 and the font
		// height 46.
		bigSuitW = bigSuitH = (int)(cardW * .45f);
		smallSuitW = smallSuitH = (int)(cardW * .25f);
		cardFontH = (int) (cardH * .31f);
		
		// This must follow the cardW assignment above, because the margins are computed from the
		// new width.
		setCardMargins(mix);
		cardWiggleX = (int) (Global.cardW * .07f);
		// Called last, after every size field has been updated.
		AppG.loadCardBitmaps();
	}
	public static void setCardWToFitWidth(int w, int cardN, int cardSpacing, int mix) {
		// The gaps between cards are subtracted before dividing; for example w 1080, 7 cards and
		// spacing 10 give (1080 - 60) / 7 = 145.
		int cardW = (int)(((float)(w - ((cardN-1) * cardSpacing))) / cardN);
		// These locals shadow the static cardW and cardH, which change only through the call
		// below; 145 * 1.39 gives a height of 201.
		int cardH = (int)(float)(1.39 * cardW);
		Global.setCardDimensionsAndLoadCardBitmaps(cardW,cardH,mix);
	}
	public static void setCardMargins(int mix) {
		// Every mode derives the margins as fractions of cardW; for example cardW 108 gives top 7,
		// left and right 9, and bottom 10.
		if (1 ==  mix) {
			cardTopMargin = (int) (cardW * .07f);
			cardLeftMargin = cardRightMargin = (int) (cardW * .09f);
			cardBottomMargin = (int) (cardW * .1f);
		}
		else if (2 == mix) {
			cardTopMargin = (int) (cardW * .07f);
			cardLeftMargin = cardRightMargin = (int) (cardW * .09f);
			cardBottomMargin = (int) (cardW * .1f);
		}
		else {
			cardTopMargin = (int) (cardW * .07f);
			cardLeftMargin = cardRightMargin = (int) (cardW * .09f);
			cardBottomMargin = (int) (cardW * .1f);
		}
	}
	public static void setBackgroundIdx(int n) {
		backgroundIdx = n;
	}
}
