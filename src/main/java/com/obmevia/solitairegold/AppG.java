package com.obmevia.solitairegold;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

/**
 * Static holder for screen metrics, shared typefaces and card bitmaps. init must run before the
 * loaders, because they use mainActivity and res.
 */
public class AppG {
    private static final String TAG = "AppG";
    private static MainActivity mainActivity;
    private static Resources res;


    // screen and layout dimensions
    public static int screenWidth, screenHeight;
    /**
     * Origin of the usable area; the midpoint helpers add half the usable size to it.
     */
    public static int originX;
    public static int originY;
    // system bar sizes around the usable screen area
    public static int topSystemNavigationH;
    public static int bottomSystemNavigationH;
    public static int leftSystemNavW;
    public static int rightSystemNavW;

    // rl ids of important landmarks
    public static final int LOBBY_BACKGROUND_IDX = 0;

    // graphics assets we don't want to instantiate on the fly
    public static Paint paintAntiAlias;

    public static Bitmap bmCardStdBkg, bmCardStdJack, bmCardStdQueen, bmCardStdKing;
    /**
     * Filled only by loadDeckStd, and only for the standard deck; the arrays of the other styles
     * stay null until that style is loaded.
     */
    public static Bitmap[][] bmCardStdFaces;        // [suit][0-9=Ace to Ten]
    public static int deckStdSuitPartH, deckStdSuitPartW;   // dimensions of suit symbols in tableau
    public static Bitmap[] bmCardsStdPartSuit;      // these look nicer than using the unicode.  Contains images of 4 suits.  1st array is The C,S,D,H.

    public static Bitmap bmCardModernBkgRoyalSuit[][];
    public static Bitmap bmCardModernBkgSuit[];
    public static Bitmap bmCardModernSuit[];

    public static Bitmap bmCardSunBkgRoyalSuit[][];
    public static Bitmap bmCardSunBkgSuit[];
    public static Bitmap bmCardSunSuit[];

    public static Bitmap bmCardBack, bmCardHighlight;    // above border of card from tableau

    public static Typeface tfUI;    // default Typeface for all UI ...
    public static Typeface tfCard;  // default Typeface for Card A, 2, 3, ...
    public static Typeface tfClear; // like the normal system font but with just a few features that are useful for reading.




    // region SETUP

    public static void init(MainActivity ma) {
        mainActivity = ma;
        res = ma.getResources();

        paintAntiAlias = new Paint();
        paintAntiAlias.setAntiAlias(true);

        // If any font fails to load, the exception is printed, and that typeface and any later one
        // stay null.
        try {
            tfUI = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Molot.otf");
            tfCard = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/BOD_B.TTF");
            tfClear = Typeface.createFromAsset(mainActivity.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        catch (Exception e) {
            System.out.println("exceptio is " + e);
        }
    }


    // return width or height whatever is smallest!
    public static int getShortestDimension() {
        // Only the system bars on the shorter axis are subtracted, e.g. portrait 1080x1920 with 0
        // side bars gives 1080.
        if (screenWidth <= screenHeight)
            return screenWidth - leftSystemNavW - rightSystemNavW;
        else
            return screenHeight - topSystemNavigationH - bottomSystemNavigationH;
    }


    // return width or height whatever is largest!
    public static int getLongestDimension() {
        // Same rule for the longer axis, e.g. 1080x1920 with 60 top and 120 bottom gives 1740.
        if (screenWidth >= screenHeight)
            return screenWidth - leftSystemNavW - rightSystemNavW;
        else
            return screenHeight - topSystemNavigationH - bottomSystemNavigationH;
    }


    // This is expected to be called immediately following a user selection of a card back resource index (from list of resources) into AppRMS.
    // It will throw an exception and terminate the app if it cannot find an idx to load the bitmap.
    public static void loadCardBitmaps() {
        // The index comes from AppRMS; an index outside cardBackResourceIDs throws here, and
        // Global.cardW/cardH must be set before this runs.
        Bitmap b0 = BitmapFactory.decodeResource(mainActivity.getResources(), AppRMS.cardBackResourceIDs[AppRMS.getCardBackIdx()]);
        bmCardBack = Bitmap.createScaledBitmap(b0, Global.cardW, Global.cardH, true);


        b0 = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.card_highlight);
        bmCardHighlight = Bitmap.createScaledBitmap(b0, Global.cardW, Global.cardH, true);


        // =====================================================
        // now that user has selected a different card back, choose the correct card deck
        // =====================================================
        final int currentCardDeckIdx = AppRMS.getCardDeckIdx();

        // The deck index picks the face set; any value other than 0, 1 or 2 loads no deck and
        // keeps the previous bitmaps.
        if (currentCardDeckIdx == 0) {   // standard
            loadDeckStd();
        }
        else if (1 == currentCardDeckIdx) {
            loadCardDeckModern();
        }
        else if (2 == currentCardDeckIdx) {
            loadCardDeckSun();
        }

    }


    public static void loadCardDeckModern() {
        bmCardModernBkgSuit = new Bitmap[4];
        bmCardModernSuit = new Bitmap[4];

        // dimensions of a sample bitmap, used to pick the sample size for decoding
        Point box = getBitmapDimensions(res, R.drawable.deck_mdn_c);

        // getScaledBitmapFromResource halves box in place, so only the first call can reduce it,
        // and later calls reuse that sample size.
        bmCardModernBkgSuit[0] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_c_bkg, box, Global.cardW, Global.cardH);
        bmCardModernBkgSuit[1] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_s_bkg, box, Global.cardW, Global.cardH);
        bmCardModernBkgSuit[2] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_d_bkg, box, Global.cardW, Global.cardH);
        bmCardModernBkgSuit[3] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_h_bkg, box, Global.cardW, Global.cardH);

        bmCardModernSuit[0] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_c, box, Global.smallSuitW, Global.smallSuitH);
        bmCardModernSuit[1] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_s, box, Global.smallSuitW, Global.smallSuitH);
        bmCardModernSuit[2] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_d, box, Global.smallSuitW, Global.smallSuitH);
        bmCardModernSuit[3] = getScaledBitmapFromResource(res, R.drawable.deck_mdn_h, box, Global.smallSuitW, Global.smallSuitH);

        // now load 12 JQK face cards in the modern style
        final int FACE_FILE[][] = {
                {R.drawable.deck_mdn_c_j, R.drawable.deck_mdn_c_q, R.drawable.deck_mdn_c_k},
                {R.drawable.deck_mdn_s_j, R.drawable.deck_mdn_s_q, R.drawable.deck_mdn_s_k},
                {R.drawable.deck_mdn_d_j, R.drawable.deck_mdn_d_q, R.drawable.deck_mdn_d_k},
                {R.drawable.deck_mdn_h_j, R.drawable.deck_mdn_h_q, R.drawable.deck_mdn_h_k}
        };

        // Indexed [suit][0=J,1=Q,2=K], with suits in the order C, S, D, H, as in the suit arrays.
        bmCardModernBkgRoyalSuit = new Bitmap[4][3];
        for (int suit = 0; suit < 4; suit++) {
            for (int JQK = 0; JQK < 3; JQK++) {
                bmCardModernBkgRoyalSuit[suit][JQK] = getScaledBitmapFromResource(res, FACE_FILE[suit][JQK], box, Global.cardW, Global.cardH);
            }
        }
    }


    public static void loadCardDeckSun() {
        bmCardSunBkgSuit = new Bitmap[4];
        bmCardSunSuit = new Bitmap[4];

        // dimensions of a sample bitmap, used to pick the sample size for decoding
        Point box = getBitmapDimensions(res, R.drawable.deck_sun_c);

        bmCardSunBkgSuit[0] = getScaledBitmapFromResource(res, R.drawable.deck_sun_c_bkg, box, Global.cardW, Global.cardH);
        bmCardSunBkgSuit[1] = getScaledBitmapFromResource(res, R.drawable.deck_sun_s_bkg, box, Global.cardW, Global.cardH);
        bmCardSunBkgSuit[2] = getScaledBitmapFromResource(res, R.drawable.deck_sun_d_bkg, box, Global.cardW, Global.cardH);
        bmCardSunBkgSuit[3] = getScaledBitmapFromResource(res, R.drawable.deck_sun_h_bkg, box, Global.cardW, Global.cardH);

        bmCardSunSuit[0] = getScaledBitmapFromResource(res, R.drawable.deck_sun_c, box, Global.smallSuitW, Global.smallSuitH);
        bmCardSunSuit[1] = getScaledBitmapFromResource(res, R.drawable.deck_sun_s, box, Global.smallSuitW, Global.smallSuitH);
        bmCardSunSuit[2] = getScaledBitmapFromResource(res, R.drawable.deck_sun_d, box, Global.smallSuitW, Global.smallSuitH);
        bmCardSunSuit[3] = getScaledBitmapFromResource(res, R.drawable.deck_sun_h, box, Global.smallSuitW, Global.smallSuitH);

        // now load 12 JQK face cards in the sun style
        final int FACE_FILE[][] = {
                {R.drawable.deck_sun_c_j, R.drawable.deck_sun_c_q, R.drawable.deck_sun_c_k},
                {R.drawable.deck_sun_s_j, R.drawable.deck_sun_s_q, R.drawable.deck_sun_s_k},
                {R.drawable.deck_sun_d_j, R.drawable.deck_sun_d_q, R.drawable.deck_sun_d_k},
                {R.drawable.deck_sun_h_j, R.drawable.deck_sun_h_q, R.drawable.deck_sun_h_k}
        };
        bmCardSunBkgRoyalSuit = new Bitmap[4][3];
        for (int suit = 0; suit < 4; suit++) {
            for (int JQK = 0; JQK < 3; JQK++) {
                bmCardSunBkgRoyalSuit[suit][JQK] = getScaledBitmapFromResource(res, FACE_FILE[suit][JQK], box, Global.cardW, Global.cardH);
            }
        }
    }


    private static void loadDeckStd() {
        // 10 file ids for Ace through Ten.  Jack, Queen, King loaded separately
        final int FACE_FILE[][] = {
                { // Clubs, 10 cards from Ace to Ten.
                        R.drawable.deck_std_c_a,
                        R.drawable.deck_std_c_2,
                        R.drawable.deck_std_c_3,
                        R.drawable.deck_std_c_4,
                        R.drawable.deck_std_c_5,
                        R.drawable.deck_std_c_6,
                        R.drawable.deck_std_c_7,
                        R.drawable.deck_std_c_8,
                        R.drawable.deck_std_c_9,
                        R.drawable.deck_std_c_10,
                },
                { // Spades
                        R.drawable.deck_std_s_a,
                        R.drawable.deck_std_s_2,
                        R.drawable.deck_std_s_3,
                        R.drawable.deck_std_s_4,
                        R.drawable.deck_std_s_5,
                        R.drawable.deck_std_s_6,
                        R.drawable.deck_std_s_7,
                        R.drawable.deck_std_s_8,
                        R.drawable.deck_std_s_9,
                        R.drawable.deck_std_s_10,
                },
                { // Diamonds
                        R.drawable.deck_std_d_a,
                        R.drawable.deck_std_d_2,
                        R.drawable.deck_std_d_3,
                        R.drawable.deck_std_d_4,
                        R.drawable.deck_std_d_5,
                        R.drawable.deck_std_d_6,
                        R.drawable.deck_std_d_7,
                        R.drawable.deck_std_d_8,
                        R.drawable.deck_std_d_9,
                        R.drawable.deck_std_d_10,
                },
                { // Hearts
                        R.drawable.deck_std_h_a,
                        R.drawable.deck_std_h_2,
                        R.drawable.deck_std_h_3,
                        R.drawable.deck_std_h_4,
                        R.drawable.deck_std_h_5,
                        R.drawable.deck_std_h_6,
                        R.drawable.deck_std_h_7,
                        R.drawable.deck_std_h_8,
                        R.drawable.deck_std_h_9,
                        R.drawable.deck_std_h_10,
                }
        };

        // use the card background as the sample for dimensions
        Point box = getBitmapDimensions(res, R.drawable.deck_std_bkg);


        // Indexed [suit][0=Ace..9=Ten]; face cards are shared across suits as three single
        // bitmaps.
        bmCardStdFaces = new Bitmap[4][10];
        for (int suit = 0; suit < 4; suit++) {
            for (int num = 0; num < 10; num++) {
                bmCardStdFaces[suit][num] = getScaledBitmapFromResource(res, FACE_FILE[suit][num], box, Global.cardW, Global.cardH);
            }
        }
        bmCardStdJack = getScaledBitmapFromResource(res, R.drawable.deck_std_j_2, box, Global.cardW, Global.cardH);
        bmCardStdQueen = getScaledBitmapFromResource(res, R.drawable.deck_std_q_2, box, Global.cardW, Global.cardH);
        bmCardStdKing = getScaledBitmapFromResource(res, R.drawable.deck_std_k_2, box, Global.cardW, Global.cardH);


        // now load the card background
        bmCardStdBkg = getScaledBitmapFromResource(res, R.drawable.deck_std_bkg, box, Global.cardW, Global.cardH);

        // now load suit parts for tableau layout loading
        bmCardsStdPartSuit = new Bitmap[4];
        // A fresh box, because the previous one has already been shrunk by the calls above.
        box = getBitmapDimensions(res, R.drawable.deck_sun_c);  // sun c is big enough to serve as the sample here

        // Suit symbols are square, at 20% of card width, e.g. cardW 150 gives 30x30.
        deckStdSuitPartW = (int) (Global.cardW * 0.2f);
        deckStdSuitPartH = deckStdSuitPartW;
        int[] files = new int[] {
                R.drawable.deck_std_c,
                R.drawable.deck_std_s,
                R.drawable.deck_std_d,
                R.drawable.deck_std_h,
        };

        for (int suit = 0; suit < 4; suit++) {
            bmCardsStdPartSuit[suit] = getScaledBitmapFromResource(res, files[suit], box, deckStdSuitPartW, deckStdSuitPartH);
        }

    }


    /**
     * Reads only the header, so no pixel memory is allocated; it returns the raw resource size
     * before any density scaling.
     */
    private static Point getBitmapDimensions(Resources res, int resID) {
        Point box = new Point();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options);
        box.x = options.outWidth;
        box.y = options.outHeight;
        return box;
    }


    /**
     * Returns null on any exception, so callers may store null bitmaps. Note that box is changed
     * in place.
     */
    private static Bitmap getScaledBitmapFromResource(Resources res, int resID, Point box, int desiredWidth, int desiredHeight) {
        try {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();

            // halve the sample dimensions until they are no more than twice the desired width
            int sampleSize = 1;
            // Sample size doubles while half the box width still exceeds the target, e.g. 800 wide
            // for 150 gives 2 then 4 (800→400→200); 200/2=100 is not above 150, so it stops at 4.
            while ((box.x / 2) > desiredWidth) {
                box.x /= 2;
                box.y /= 2;
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            // The density scaling is turned off, so the sample size alone reduces the decode, and
            // the exact size comes from createScaledBitmap.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bitmap = BitmapFactory.decodeResource(res, resID, options);
            return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

        // endregion ================================== SETUP

    // region SAFE ZONES


    // In portrait, the main layout sits below the top system bar and above the bottom navigation.
    public static int getSafeBottom() {
        // Bottom edge of the area above the bottom navigation bar, in screen pixels.
        return screenHeight - bottomSystemNavigationH;
    }


    public static int getSafeTop() {
        return topSystemNavigationH;
    }


    // get the top system bar height, converted with utils.convertPixelsToDP
    public static int getTopHConvertedToPixels() {
        // convertPixelsToDP applies the pixel unit, so the height comes back in pixels, as named.
        return (int) mainActivity.utils.convertPixelsToDP(topSystemNavigationH);
    }


    // get the bottom navigation height
    public static int getBottomHConvertedToPixels() {
        return (int)mainActivity.utils.convertPixelsToDP(bottomSystemNavigationH);
    }

        // endregion

        // region POINT GETTING


    public static int getMidpointY() {
        // Usable height is halved with >>1, e.g. 1920-60-120=1740 gives 870, plus originY.
        return (originY + ((screenHeight - topSystemNavigationH - bottomSystemNavigationH) >> 1));
    }


    public static int getMidpointX() {
        return (originX + ((screenWidth - leftSystemNavW - rightSystemNavW) >> 1));
    }

        // endregion
}
