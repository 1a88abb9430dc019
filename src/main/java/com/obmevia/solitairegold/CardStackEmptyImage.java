/*
 * Draws the placeholder shown where a card stack is empty. It is a card-sized view that paints a
 * drawable chosen by the empty-stack graphic type and, for limited redeals, draws the remaining
 * redeal count in its centre. Callers pick the graphic with setType, update the count with
 * setNumRedeals, and place the view with addToLayout, which can also grow it in from its centre.
 * The layout params made in the constructor size the view, set the drawable bounds, and fix the
 * text centre and the animation pivot.
 */
package com.obmevia.solitairegold;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class CardStackEmptyImage extends AppCompatImageView {

    Drawable imageDrawable;
    RelativeLayout layoutWeBelongTo;
    /**
     * Card-sized params shared by addView, the drawable bounds, the text centre and the scale
     * pivot.
     */
    RelativeLayout.LayoutParams imParams;
    /**
     * Recorded upper-left position; the view is actually moved only through setX and setY.
     */
    Point ulHome;

    /**
     * Drawn only when the type is REDEAL_LIMITED.
     */
    private int numRemaining = 0;
    private int centerX;
    private int centerY;
    CardStack.EMPTY_STACK_GRAPHIC graphicType;

    MainActivity mainActivity;
    private Paint paintNumRedealsGood;
    private Paint paintNumRedealsEmpty;
    /**
     * Scratch rectangle reused by each text helper, so each measurement overwrites the last.
     */
    private Rect  bounds;


    public CardStackEmptyImage(MainActivity paramsMainActivity) {
        super(paramsMainActivity);
        mainActivity = paramsMainActivity;
        ulHome = new Point();
        imParams = new RelativeLayout.LayoutParams(Global.cardW, Global.cardH);

        // Half the card size; for example, a 100 by 140 card gives a centre of 50, 70.
        centerX = imParams.width >> 1;
        centerY = imParams.height >> 1;

        // Must come after imParams is assigned, because setType sizes the drawable from imParams.
        setType(CardStack.EMPTY_STACK_GRAPHIC.NONE);
        paintNumRedealsGood = new Paint();
        paintNumRedealsGood.setAntiAlias(true);
        // Text is 30% of the card height, for example 42 px on a 140 px card.
        paintNumRedealsGood.setTextSize(Global.cardH * 0.3f);
        paintNumRedealsGood.setColor(mainActivity.getResources().getColor(R.color.REDEALS_GOOD));
        paintNumRedealsGood.setTypeface(AppG.tfUI);

        // Copies size, antialiasing and typeface, so the two paints differ only in colour.
        paintNumRedealsEmpty = new Paint(paintNumRedealsGood);
        paintNumRedealsEmpty.setColor(mainActivity.getResources().getColor(R.color.REDEALS_EMPTY));

        bounds = new Rect();
    }

    /**
     * GENERIC and ACE share one image, and NONE clears the drawable so nothing is painted.
     */
    public void setType(CardStack.EMPTY_STACK_GRAPHIC paramGraphicType) {
        graphicType = paramGraphicType;
        switch (graphicType) {
            case NONE:
                imageDrawable = null;
                break;
            case GENERIC:
                imageDrawable = getResources().getDrawable(R.drawable.empty);
                break;
            case ACE:
                imageDrawable = getResources().getDrawable(R.drawable.empty);
                break;
            case ACE_CLUBS:
                imageDrawable = getResources().getDrawable(R.drawable.empty_clubs);
                break;
            case ACE_SPADES:
                imageDrawable = getResources().getDrawable(R.drawable.empty_spades);
                break;
            case ACE_DIAMONDS:
                imageDrawable = getResources().getDrawable(R.drawable.empty_diamonds);
                break;
            case ACE_HEARTS:
                imageDrawable = getResources().getDrawable(R.drawable.empty_hearts);
                break;
            case REDEAL_INFINITE:
                imageDrawable = getResources().getDrawable(R.drawable.redeal_infinite);
                break;
            case REDEAL_LIMITED:
                imageDrawable = getResources().getDrawable(R.drawable.redeal_limited);
                break;
            case REDEAL_EMPTY:
                imageDrawable = getResources().getDrawable(R.drawable.redeal_none);
                break;
        }
        if (null != imageDrawable) {
            // Stretches the drawable to fill the whole view.
            imageDrawable.setBounds(0, 0, imParams.width, imParams.height);
        }
    }

    protected void onDraw(Canvas canvas) {

        // NONE returns before anything is drawn, so no count appears either.
        if (CardStack.EMPTY_STACK_GRAPHIC.NONE == graphicType) {
            return;
        }

        if (null != imageDrawable) {
            imageDrawable.draw(canvas);
        }

        if (CardStack.EMPTY_STACK_GRAPHIC.REDEAL_EMPTY == graphicType) {
            // no number is drawn once all redeals are used

        } else if (CardStack.EMPTY_STACK_GRAPHIC.REDEAL_LIMITED == graphicType) {
            // Converts the count to text; for example, 3 becomes "3".
            String str = "" + numRemaining;
            drawCenterNumber(canvas, str, paintNumRedealsGood);
        }
    }

    // helper function for drawing a center "Text" number
    private void drawCenterNumber(Canvas canvas, String numberStr, Paint textPaint) {
        // Measures the text into bounds; its width and height give the offsets used to centre it.
        textPaint.getTextBounds(numberStr, 0, numberStr.length(), bounds);
        // x starts half the text width left of centre, and the baseline sits half the text height
        // below centre; with centre 50, 70 and text 20 by 30, the text is drawn at 40, 85.
        canvas.drawText(numberStr,
                centerX - (bounds.width() >> 1), centerY + (bounds.height() >> 1), textPaint);
    }

    // helper function for drawing top/center "Text"
    private void drawTopRedealText(Canvas canvas, String str, Paint textPaint) {
        // The baseline is the text height plus the top margin plus 2, so the top of the text lands
        // about 2 px below the margin.
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        canvas.drawText(str,
                centerX - (bounds.width() >> 1), bounds.height() + Global.cardTopMargin + 2, textPaint);
    }

    // helper function for drawing bottom/center "Text"
    private void drawBottomRedealText(Canvas canvas, String str, Paint textPaint) {
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        // Places the baseline 4 px above the bottom margin.
        canvas.drawText(str,
                centerX - (bounds.width() >> 1), imParams.height - Global.cardBottomMargin - 4, textPaint);
    }

    /**
     * Copies the coordinates, so later changes to the caller's Point don't alter the recorded
     * home.
     */
    public void setULHome(Point paramPoint) {
        ulHome.x = paramPoint.x;
        ulHome.y = paramPoint.y;
    }

    /**
     * Moves the view on screen without touching ulHome.
     */
    public void setULWithSet(Point paramPoint) {
        setX(paramPoint.x);
        setY(paramPoint.y);
    }

    /**
     * When animate is true the view also grows in from its centre after being placed.
     */
    public void addToLayout(RelativeLayout paramLayoutWeBelongTo, Point paramPoint, boolean animate) {

        layoutWeBelongTo = paramLayoutWeBelongTo;
        // Both branches add the view with imParams and record and apply the same position; animate
        // only adds the scale-in afterwards.
        if (animate) {

            layoutWeBelongTo.addView(this, imParams);
            setULHome(paramPoint);
            setULWithSet(paramPoint);
            animateToVisible();

        } else {

            layoutWeBelongTo.addView(this, imParams);
            setULHome(paramPoint);
            setULWithSet(paramPoint);
        }
    }

    /**
     * Stores the count only; the shown number changes on the next onDraw.
     */
    public void setNumRedeals(int paramNum) {
        numRemaining = paramNum;
    }

    public void animateToVisible() {

        // Pivots are absolute in the view's own coordinates, so the scale centres on the card's
        // middle.
        ScaleAnimation ss = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.ABSOLUTE, (imParams.width >> 1),
                Animation.ABSOLUTE, (imParams.height >> 1));
        // Grows from zero to full size over half a second.
        ss.setDuration(500);
        // Keeps the final full-size state after the animation ends.
        ss.setFillAfter(true);
        startAnimation(ss);
    }

    public void setSize(int paramWidth, int paramHeight) {
        // Replaces only the params, and the new size applies on the next addToLayout; the centre
        // and drawable bounds computed earlier stay as they were.
        imParams = new RelativeLayout.LayoutParams(paramWidth, paramHeight);
    }
}
