/*
 * A playing-card view for the solitaire game. One integer value encodes the rank and suit. onDraw
 * paints either the shared back or one of three face styles, chosen from the saved deck setting.
 * Move, flip and wiggle requests each add an AnimationMeta to a per-card queue and call
 * executeNextAnimation. Each animation's end path sets the ready flag and calls it again, so the
 * queue runs one entry at a time, in order. A move also replaces the home point with its target,
 * snaps the card there when it finishes, and tells the owning CardStack that the card has arrived.
 */
package com.obmevia.solitairegold;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.CycleInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class Card extends AppCompatImageView
{
    private static final String TAG = "Card";

    MainActivity mainActivity;

    public static final int CARD_DECK_STD_IDX = 0;
    public static final int CARD_DECK_MDN_IDX = 1;
    public static final int CARD_DECK_SUN_IDX = 2;

    public static final int backColor = 0xffffffff;
    public static final int frontColor = 0xffffffff;
    public static final int selectColor = 0xffff0000;
    public static final int DOWN_TOP_HEIGHT = 18;

    public static final int ACE   = 0;
    public static final int TWO   = 1;
    public static final int THREE = 2;
    public static final int FOUR  = 3;
    public static final int FIVE  = 4;
    public static final int SIX   = 5;
    public static final int SEVEN = 6;
    public static final int EIGHT = 7;
    public static final int NINE  = 8;
    public static final int TEN   = 9;
    public static final int JACK  = 10;
    public static final int QUEEN = 11;
    public static final int KING  = 12;

    public static final int CLUBS    = 0;
    public static final int SPADES   = 1;
    public static final int DIAMONDS = 2;
    public static final int HEARTS   = 3;


    /**
     * Divisor for the value encoding, value = rank * 4 + suit, which rank() and suit() split back
     * apart.
     */
    private static final int N_SUITS = 4;



    /**
     * Packed rank and suit. Bit 1 is set only for diamonds (2) and hearts (3), and isBlack and
     * sameColor rely on that. For example, values 4 (two of clubs) and 7 (two of hearts) give 4 ^
     * 7 = 3, with bit 1 set, so the two cards differ in color.
     */
    private int value;
    private boolean selected = false;
    private boolean faceDown = false;
    private boolean isGlowing = false;
    /**
     * False while a dequeued animation runs. Only the end or cancel paths of each animation set it
     * back to true, which lets executeNextAnimation start the next entry.
     */
    private boolean readyForNextAnimation = true;

    /**
     * Guards that drop a repeat request for the same flip while one is queued or running. Each is
     * cleared when that flip ends, or when it turns out the card already shows the wanted side.
     */
    private boolean animatingCardFlipUpToDown = false;
    private boolean animatingCardFlipDownToUp = false;
    /**
     * True from the start of a move until it ends, is cancelled or is cut short by
     * jumpToDestination. returnToHome and animateToDest both check it.
     */
    private boolean animatingToDestination = false;
    private boolean celebrateOnArrival = false;

    /**
     * Top-left point the card belongs at. A move overwrites it with the target before animating,
     * so isHome and the arrival snap measure against where the card is going.
     */
    private Point ulHome;

    /**
     * FIFO of pending animations, consumed from index 0. It is locked on its own monitor as well
     * as the card's.
     */
    private ArrayList<AnimationMeta> animationList;

    RelativeLayout.LayoutParams imParams;
    private RelativeLayout layoutWeBelongTo = null;

    Paint paintBlack;
    Paint paintRed;
    Paint paintModern;
    Paint paintSun;
    Rect boundsLetter;

    /**
     * Indexed by rank 0..12, so ACE gives "A" and KING gives "K".
     */
    private static final String []numChars = { "A", "2", "3", "4", "5",
            "6", "7", "8", "9", "10",
            "J", "Q", "K"};

    /**
     * Receives onCardArrived at the end of each completed move. While it is null, arrivals notify
     * nobody.
     */
    private CardStack stackIBelongTo;

    public Card(MainActivity a, int value) {
        super(a);
        mainActivity = a;
        this.value = value;
        init();
    }

    private void init( )
    {
        animationList = new ArrayList<AnimationMeta>();

        // The red, sun and modern paints copy this one, so they inherit its anti-aliasing, size
        // and typeface and differ mainly in color.
        paintBlack = new Paint( );
        paintBlack.setColor(Color.BLACK);
        paintBlack.setAntiAlias(true);
        paintBlack.setTextSize(20);
        paintBlack.setTypeface(AppG.tfCard);

        paintRed = new Paint( paintBlack );
        paintRed.setColor( Color.RED );
        paintRed.setTypeface(AppG.tfCard);


        // sun card
        paintSun = new Paint( paintBlack );
        paintSun.setColor( 0xffffdd8d );

        paintModern = new Paint( paintBlack );
        paintModern.setColor( Color.WHITE );
        paintModern.setTypeface( AppG.tfCard );


        boundsLetter = new Rect( );
        ulHome = new Point( );

        // Sized to exactly one card and used when addToLayout adds the view.
        imParams = new RelativeLayout.LayoutParams( Global.cardW, Global.cardH );

        // Cards start face down until a flip turns them.
        faceDown = true;

        // One listener shared by every move. Flips and the wiggle set the animator's listener to
        // null, because a listener set on a view's animator stays for later animations and would
        // otherwise run this arrival handling when they end.
        cardAnimationListener = new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                Card.super.onAnimationEnd( );
                animatingToDestination = false;
                // Snaps x and y to ulHome, so getX and getY equal it exactly and isHome reports
                // true after arrival.
                setULWithSet( ulHome );

                if( stackIBelongTo != null )
                {
                    stackIBelongTo.onCardArrived( );
                }
                celebrateOnArrival = false;
                setReadyForNextAnimation( true );

                executeNextAnimation( );
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel skips the snap and the stack notification but still frees the queue, so
                // pending animations continue.
                Log.d(TAG, "onAnimationCancel: canceled, " + getX( ) + ", " + getY( ));

                animatingToDestination = false;
                setReadyForNextAnimation( true );
                executeNextAnimation( );
            }

            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        };
    }

    public boolean getIsFaceDown() {
        return( faceDown );
    }

    /**
     * Any exception while drawing is printed and swallowed, so a failed draw leaves the frame
     * partly painted instead of crashing the view.
     */
    protected void onDraw(Canvas canvas) {

        try
        {
            if (getIsFaceDown()) {
                canvas.drawBitmap(AppG.bmCardBack, 0, 0, null );
            }
            else {

                // Deck index 0, 1 or 2 picks the standard, modern or sun style. Any other value
                // draws no face, though the highlight below can still appear.
                int cardType = AppRMS.getCardDeckIdx();

                if( cardType == CARD_DECK_STD_IDX )
                    drawCardTypeStd(canvas);
                else if( CARD_DECK_MDN_IDX == cardType )
                    drawCardTypeModern(canvas);
                else if( CARD_DECK_SUN_IDX == cardType )
                    drawCardTypeSun( canvas );

                if( getIsSelected() || isGlowing )
                    canvas.drawBitmap(AppG.bmCardHighlight, 0, 0, null );
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace( );
        }

    }


    /**
     * True for JACK, QUEEN and KING, which are ranks 10 to 12.
     */
    public boolean isRoyal( )
    {
        boolean isRoyal = false;

        int rank = rank( );

        if( rank == Card.JACK || rank == Card.QUEEN || rank == Card.KING )
            isRoyal = true;

        return isRoyal;
    }

    /**
     * The background bitmap carries the suit, and for royals the face art in slot 0, 1 or 2 for
     * jack, queen or king. White rank text goes top-left and a small suit icon top-right.
     */
    private void drawCardTypeModern( Canvas canvas )
    {
        if( isRoyal( ) )
        {
            int royalIdx = 0;

            if( rank( ) == QUEEN )
                royalIdx = 1;
            else if( rank( ) == KING )
                royalIdx = 2;

            canvas.drawBitmap( AppG.bmCardModernBkgRoyalSuit[suit( )][royalIdx], 0, 0, null );
        }
        else
        {
            canvas.drawBitmap(AppG.bmCardModernBkgSuit[suit( )], 0, 0, null);
        }

        int x = Global.cardLeftMargin;
        int y = Global.cardTopMargin;

        String rank = getRankAsLetter( );
        int fontSize = Global.cardFontH;

        // The two-character 10 is drawn with 80% of the font size and 80% of the left margin so it
        // fits in the corner.
        if( rank.equals( "10"))
        {
            x = (int)(Global.cardLeftMargin * .80f);
            fontSize = (int)( Global.cardFontH * .80f );
        }

        paintModern.setTextSize( fontSize );
        paintModern.getTextBounds(rank, 0, rank.length(), boundsLetter);

        // Places the baseline so that the text's descent ends at fontSize below the top margin.
        // For example, top margin 8, font 30 and descent 7 give a baseline of 31.
        float rankY = y + fontSize - paintModern.descent( );
        canvas.drawText( rank, x, rankY, paintModern );

        // Right-aligns the icon. For example, card width 100, right margin 6 and icon width 14
        // give x = 80.
        int smallSuitX =  Global.cardW - Global.cardRightMargin - Global.smallSuitW;
        int smallSuitY =  Global.cardTopMargin;

        canvas.drawBitmap( AppG.bmCardModernSuit[suit( )], smallSuitX, smallSuitY, null );
    }



    /**
     * Same layout and 10 handling as the modern style, but with the sun bitmaps and a pale gold
     * rank color.
     */
    private void   drawCardTypeSun( Canvas canvas )
    {
        if( isRoyal() )
        {
            int royalIdx = 0;

            if( rank() == QUEEN )
                royalIdx = 1;
            else if( rank() == KING )
                royalIdx = 2;

            canvas.drawBitmap( AppG.bmCardSunBkgRoyalSuit[suit()][royalIdx], 0, 0, null );
        }
        else
        {
            canvas.drawBitmap(AppG.bmCardSunBkgSuit[suit()], 0, 0, null);
        }

        int x = Global.cardLeftMargin;
        int y = Global.cardTopMargin;

        String rank = getRankAsLetter( );
        int fontSize = Global.cardFontH;

        if( rank.equals( "10"))
        {
            x = (int)(Global.cardLeftMargin * .80f);
            fontSize = (int)( Global.cardFontH * .80f );
        }


        paintSun.setTextSize( fontSize );

        paintSun.getTextBounds(rank, 0, rank.length(), boundsLetter);

        float rankY = y + fontSize - paintSun.descent( );
        canvas.drawText( rank, x, rankY, paintSun );

        int smallSuitX =  Global.cardW - Global.cardRightMargin - Global.smallSuitW;
        int smallSuitY =  Global.cardTopMargin;

        canvas.drawBitmap( AppG.bmCardSunSuit[suit( )], smallSuitX, smallSuitY, null );
    }


    /**
     * One background for all suits, then the rank in black or red and small suit pips. After that
     * comes either the shared J, Q or K face art or a picture chosen by suit and rank.
     */
    private void drawCardTypeStd(Canvas canvas)
    {

        // These checks only log; drawing goes ahead, and a null canvas or bitmap ends in the
        // exception caught by onDraw.
        if( canvas == null )
            Log.d(TAG, "canvas is null ++=" );

        if( AppG.bmCardStdBkg == null )
            Log.d(TAG, "bmCardStdBkg is null ++-" );

        canvas.drawBitmap( AppG.bmCardStdBkg, 0, 0, null );

        int x = Global.cardLeftMargin;
        int y = Global.cardTopMargin;

        String rank = getRankAsLetter( );
        int fontSize = Global.cardFontH;

        // Unlike the other two styles, 10 keeps 90% of the font size here.
        if( rank.equals( "10"))
        {
            x = (int)(Global.cardLeftMargin * .80f);
            fontSize = (int)( Global.cardFontH * .90f );
        }

        if( isBlack() ) {
            paintBlack.setTextSize( fontSize );

            paintBlack.getTextBounds(rank, 0, rank.length(), boundsLetter);

            float rankY = y + fontSize - paintBlack.descent( );
            canvas.drawText( rank, x, rankY, paintBlack );
        } else{
            paintRed.setTextSize( fontSize );

            paintRed.getTextBounds(rank, 0, rank.length(), boundsLetter);

            float rankY = y + fontSize - paintRed.descent( );
            canvas.drawText( rank, x, rankY, paintRed );
        }

        // The top pip sits 9% of the card width below the top edge, for example 9 for a 100-pixel
        // card, and x right-aligns it.
        int vertSpaceFudge = (int)(Global.cardW * .09f);

        int partSuitOffset = suit( );

        x = Global.cardW - Global.cardRightMargin - AppG.bmCardsStdPartSuit[partSuitOffset].getWidth( );
        y = vertSpaceFudge;
        canvas.drawBitmap( AppG.bmCardsStdPartSuit[partSuitOffset], x, y, AppG.paintAntiAlias );

        // Only non-royals get a second pip in the bottom-left corner.
        if( !isRoyal( ) ) {
            x = Global.cardLeftMargin;
            y = Global.cardH - Global.cardBottomMargin - AppG.bmCardsStdPartSuit[partSuitOffset].getHeight( );
            canvas.drawBitmap(AppG.bmCardsStdPartSuit[partSuitOffset], x, y, AppG.paintAntiAlias );
        }

        // draw face
        if( rank( ) == JACK )
            canvas.drawBitmap(AppG.bmCardStdJack, 0, 0, AppG.paintAntiAlias );
        else if( rank() == QUEEN )
            canvas.drawBitmap(AppG.bmCardStdQueen, 0, 0, AppG.paintAntiAlias );
        else if( rank() == KING )
            canvas.drawBitmap(AppG.bmCardStdKing, 0, 0, AppG.paintAntiAlias );

        // draw other parts
        else
        {
            // Indexed by suit, then rank; only ranks 0..9 reach this branch.
            canvas.drawBitmap(AppG.bmCardStdFaces[suit( )][rank( )], 0, 0, AppG.paintAntiAlias );
        }
    }




    /**
     * For example, value 45 gives rank 11 (queen) and suit 1 (spades). 45 & 2 is 0, so the card is
     * black.
     */
    public int rank() { return( value/N_SUITS ); }
    public int suit() { return( value % N_SUITS ); }
    public int getValue() { return( value ); }
    public boolean isBlack() { return( ( value & 2 ) == 0 ); }
    /**
     * Two distinct Card views are equal when they hold the same value.
     */
    public boolean equals( Object o ) {  return( o instanceof Card ) && ( ( Card )o).value == value;    }

    /** @return true if c has same color as (not same suit as) this card */
    public boolean sameColor( Card c ){ return( ( ( c.value ^ value ) & 2 ) == 0 ); }

    /**
     * Rank text plus a lowercase suit letter. For example, value 38 gives rank 9, shown as "10",
     * and suit 2, shown as 'd', so the result is "10d".
     */
    public String toString( )
    {
        String cardString = "";
        String rankDisp = getRankAsLetter();

        char cardSuit[] = { 'c', 's', 'd', 'h' };
        int curSuit = suit( );
        char suitDisp = cardSuit[curSuit];
        cardString = rankDisp + suitDisp;

        return( cardString );
    }

    public String getRankAsLetter( )
    {
        return( numChars[rank()] );
    }

    /**
     * Sets the pivot to the center so the flips' rotationY turns the card about its vertical
     * middle.
     */
    public void setULWithSet(Point ul)
    {
        setX( ul.x );
        setY( ul.y );

        setPivotX( getWidth( ) / 2 );
        setPivotY( getHeight( ) / 2 );
    }

    public void setULHome( Point ul )
    {
        ulHome.x = ul.x;
        ulHome.y = ul.y;
    }

    /**
     * Checks whether the card lies outside a square of plus or minus the threshold around home.
     * For example, with home (100, 200) and threshold 10, a card at (105, 215) is far because 215
     * > 210.
     */
    public boolean isFarFromHome( )
    {
        boolean farFromHome = false;
        int curX = (int)getX( );
        int curY = (int)getY( );

        int threshold = Global.draggingThreshold1;

        farFromHome = ( curX < ulHome.x-threshold || curX > ulHome.x+threshold ) ||
                    ( curY < ulHome.y-threshold || curY > ulHome.y+threshold );

        return  farFromHome;
    }


    // Add this image to the parent and set its home position
    public void addToLayout(RelativeLayout layoutWeBelongTo, Point ulHome )
    {
        // Remembers the parent, adds the view with card-sized params, then records the home point
        // without moving the view.
        this.layoutWeBelongTo = layoutWeBelongTo;
        layoutWeBelongTo.addView( this, imParams );
        setULHome( ulHome );
    }

    /**
     * Queues a 150 ms move back to ulHome only when the card is away from home and not already
     * moving. It returns true when a move was queued.
     */
    public boolean returnToHome(boolean celebrateOnArrival, boolean bringToFrontFirst)
    {
        boolean didntAlreadyGo = false;

        if( isHome( ) == false && animatingToDestination == false )
        {
            didntAlreadyGo = true;
            animateToDest(ulHome, 150, celebrateOnArrival, bringToFrontFirst );
        }

        return didntAlreadyGo;
    }

    public boolean isHome( )
    {
        boolean arrivedHome = false;
        int curX = (int)getX( );
        int curY = (int)getY( );

        // Compares truncated integer coordinates exactly, so any offset counts as away from home.
        arrivedHome = curX == ulHome.x && curY == ulHome.y;

        return arrivedHome;
    }


    Animator.AnimatorListener cardAnimationListener;

    /**
     * Runs a dequeued move. Home becomes dest before the animation starts, and celebrateOnArrival
     * is kept until the arrival handler clears it.
     */
    public void animateToDestActual(Point dest, long duration, boolean celebrateOnArrival, boolean bringToFrontFirst )
    {
        this.celebrateOnArrival = celebrateOnArrival;

        animatingToDestination = true;
        setULHome( dest );

        if( bringToFrontFirst )
        {
            bringToFront( );
        }

        animate( ).x( dest.x ).y( dest.y).setDuration( duration ).setListener( cardAnimationListener ).start( );

    }

    public void animateFaceUpToFaceDownActual(final long duration)
    {
        // Already face down: clears the guard, redraws and hands over to the next queued animation
        // at once.
        if( getIsFaceDown( ) )
        {
            animatingCardFlipUpToDown = false;
            invalidate( );
            setReadyForNextAnimation( true );
            executeNextAnimation( );
        }
        else
        {

            // Each flip is two halves: the card turns edge-on to 90 degrees, jumps to -90, and
            // turns back to 0. The face changes at the jump, so the new face shows on the second
            // half.
            final long halfFlipDuration = duration >> 1;
            // withLayer renders the view through a hardware layer during the half-turn. The null
            // listener keeps the move listener from firing.
            animate( )
                    .withLayer( )
                    .rotationY( 90 )
                    .setDuration( halfFlipDuration )
                    .setListener( null )
                    .withEndAction( new Runnable( ) {
                        public void run( )
                        {
                            setRotationY( -90 );
                            // The side is swapped while the card is edge-on at 90 degrees, so the
                            // change is not visible.
                            faceDown = true;
                            invalidate( );

                            animate( )
                                    .withLayer( )
                                    .rotationY( 0 )
                                    .setListener( null )
                                    .setDuration( halfFlipDuration )
                                    .withEndAction( new Runnable( ) {
                                        public void run( ) {
                                            animatingCardFlipUpToDown = false;

                                            setReadyForNextAnimation( true );
                                            executeNextAnimation( );
                                        }
                                    } )
                                    .start( );

                        }
                    } )
                    .start( );
         }
    }

    public void animateFaceDownToFaceUpActual(final long duration )
    {
        // Already face up: same early hand-over as the opposite flip.
        if( !getIsFaceDown( ) )
        {
            animatingCardFlipDownToUp = false;
            invalidate( );
            setReadyForNextAnimation( true );
            executeNextAnimation();
        }
        else
        {
            final long halfFlipDuration = duration >> 1;
            animate( )
            .withLayer( )
            .rotationY(90)
            .setDuration(halfFlipDuration)
            .setListener( null )
            .withEndAction(new Runnable() {
                public void run() {
                setRotationY(-90);
                // The face becomes visible from here as the second half turns back to 0.
                faceDown = false;
                invalidate( );

                animate()
                .withLayer()
                .rotationY(0)
                .setListener(null)
                .setDuration(halfFlipDuration)
                .withEndAction(new Runnable() {
                    public void run() {
                        animatingCardFlipDownToUp = false;

                        setReadyForNextAnimation( true );
                        executeNextAnimation( );
                    }
                  } )
                  .start( );

                }
            } )
            .start( );
        }
    }


    /**
     * Shakes the card sideways: CycleInterpolator(8) makes the translationXBy offset swing through
     * eight cycles over the wiggle's duration. The error sound plays as the wiggle is set up.
     */
    public void animateWiggleActual( )
    {
        animate()
                .setListener( null )
                .translationXBy( Global.cardWiggleX )
                .setDuration(Global.CARD_WIGGLE_DURATION_MS)
                .setInterpolator(new CycleInterpolator(8))
                .withEndAction( new Runnable() {
                    public void run() {
                        // Queues a move back home if the card is off its spot. Ready is still
                        // false here, so that move waits until the lines below free the queue, and
                        // by then the interpolator is reset so the move itself is not shaken.
                        returnToHome( false, true );
                        animate().setInterpolator(null);

                        setReadyForNextAnimation( true );
                        executeNextAnimation( );
                    }
                } );

        AppSound.play( AppSound.sWrongCard );
    }

    public void setSelectedFlag( boolean selected )
    {
        this.selected = selected;
    }

    public boolean getIsSelected( ) { return selected; }


    /**
     * Appends to the tail; callers then call executeNextAnimation to start it if the card is idle.
     */
    public synchronized void addAnimation( AnimationMeta am )
    {
        synchronized ( animationList )
        {
            animationList.add( am );
        }
    }

    private enum ANIMATION_TYPE
    {
        MOVE,
        FLIP_BACK_TO_FRONT,
        FLIP_FRONT_TO_BACK,
        WIGGLE
    }

    class AnimationMeta
    {
        ANIMATION_TYPE animationType;
        long duration;
        Point destination;
        boolean celebrateOnArrival = false;
        boolean bringToFrontFirst = true;
    }

    /**
     * Starts the head of the queue only if the previous animation has finished. When busy, it
     * leaves the entry queued and sets the view animator's duration to 1 ms; the running
     * animation's end path later calls back here.
     */
    public synchronized void executeNextAnimation( )
    {
        if( animationList == null || animationList.size( ) == 0 )
        {
            return;
        }
        else if( getReadyForNextAnimation() == false )
        {
            animate( ).setDuration( 1 );
            return;
        }

        // The flag is claimed before dequeuing, so a nested call made while the new animation is
        // set up cannot start a second one.
        setReadyForNextAnimation( false );

        AnimationMeta am;

        synchronized ( animationList )
        {
            am = animationList.get( 0 );
            animationList.remove( 0 );
        }

        switch( am.animationType )
        {
            case WIGGLE:
                animateWiggleActual( );
                break;
            case FLIP_FRONT_TO_BACK:
                animateFaceUpToFaceDownActual( am.duration );
                break;
            case FLIP_BACK_TO_FRONT:
                animateFaceDownToFaceUpActual( am.duration );
                break;
            case MOVE:
                animateToDestActual( am.destination, am.duration, am.celebrateOnArrival, am.bringToFrontFirst );
                break;
        }
    }


    /**
     * The request is ignored while another face-up flip is pending; otherwise it joins the queue.
     */
    public void animateFaceDownToFaceUp( long duration )
    {
        if( animatingCardFlipDownToUp )
            return;

        animatingCardFlipDownToUp = true;

        AnimationMeta am = new AnimationMeta( );
        am.animationType = Card.ANIMATION_TYPE.FLIP_BACK_TO_FRONT;
        am.duration = duration;

        addAnimation( am );
        executeNextAnimation( );
    }

    public void animateFaceUpToFaceDown( long duration )
    {
        if( animatingCardFlipUpToDown )
            return;

        animatingCardFlipUpToDown = true;

        AnimationMeta am = new AnimationMeta( );
        am.animationType = Card.ANIMATION_TYPE.FLIP_FRONT_TO_BACK;
        am.duration = duration;

        addAnimation( am );
        executeNextAnimation( );
    }

    /**
     * Cuts a running move short: ulHome already holds that move's target, so the card is placed
     * there at once.
     */
    private void jumpToDestination( )
    {
        animate( ).setDuration( 1 );
        animatingToDestination = false;
        setULWithSet( ulHome );
    }


    /**
     * If a move is running, the card is first placed at that move's target, and then the new move
     * is queued behind anything already pending.
     */
    public void animateToDest( Point dest, long duration, boolean celebrateOnArrival, boolean bringToFrontFirst )
    {
        if( animatingToDestination )
        {
            jumpToDestination( );
        }

        AnimationMeta am = new AnimationMeta( );
        am.animationType = ANIMATION_TYPE.MOVE;
        am.duration = duration;
        am.destination = dest;
        am.celebrateOnArrival = celebrateOnArrival;
        am.bringToFrontFirst = bringToFrontFirst;

        addAnimation( am );
        executeNextAnimation( );

    }

    /**
     * No duration is set; the wiggle uses Global.CARD_WIGGLE_DURATION_MS instead.
     */
    public void animateWiggle( )
    {
        AnimationMeta am = new AnimationMeta( );
        am.animationType = ANIMATION_TYPE.WIGGLE;

        addAnimation( am );
        executeNextAnimation( );
    }


    /**
     * Synchronized so that the listener callbacks and callers on other threads see the current
     * flag.
     */
    private synchronized boolean getReadyForNextAnimation( )
    {
        return( readyForNextAnimation );
    }

    private synchronized void setReadyForNextAnimation( boolean readyForNextAnimation )
    {
        this.readyForNextAnimation = readyForNextAnimation;
    }


    public void setHomeStack( CardStack cardStack )
    {
        stackIBelongTo = cardStack;
    }

    /**
     * Read by onDraw, which draws the highlight overlay while either this flag or the selection
     * flag is set.
     */
    public void setGlowingState(boolean isGlowing)
    {
        this.isGlowing = isGlowing;
    }

}
