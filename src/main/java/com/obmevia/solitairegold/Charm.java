/*
 * A card-sized suit image that falls from its home point to just below the bottom of the screen
 * while flipping around its horizontal axis, then reports to its ManagerCharm. Callers add it with
 * addToLayer, place it with setHome (which also computes the destination), and start the fall with
 * startMoving. stopAnimation cancels the fall and keeps the manager from being told.
 */
package com.obmevia.solitairegold;

import android.animation.Animator;
import android.graphics.Point;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class Charm  extends AppCompatImageView {
    public enum CHARM_TYPE {CLUB,SPADE,HEART,DIAMOND}

    private static final String TAG = "Charm";

    MainActivity mainActivity;
    ManagerCharm managerCharm;

    private CHARM_TYPE charmType;

    Point ulHome;
    Point ulDest;
    RelativeLayout.LayoutParams imParams;
    /**
     * Defaults that each startMoving call replaces.
     */
    long dropTimeMillis = 4000;
    int  rotationForDrop = 360;

    Animator.AnimatorListener charmAnimationListener;
    /**
     * Set by stopAnimation and never cleared, so a stopped charm never reports reaching its
     * destination again.
     */
    private boolean stopped = false;

    public Charm(MainActivity paramMainActivity, ManagerCharm paramMgr, CHARM_TYPE paramType) {

        super(paramMainActivity);

        mainActivity = paramMainActivity;
        managerCharm = paramMgr;
        charmType = paramType;

        ulHome = new Point();
        ulDest = new Point();

        setSize(Global.cardW, Global.cardH);

        setDrawableBasedOnType();

        charmAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The manager is told only when the drop ends; cancel calls onAnimationEnd too, and
                // a stopped charm does not fall again.
                Charm.super.onAnimationEnd();
                if (!stopped) {
                    managerCharm.onCharmReachedDest(Charm.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
    }

    // gives us a chance to stop any animation of our view
    public void stopAnimation() {
        // Cancelling triggers onAnimationCancel and then onAnimationEnd, which then leaves the
        // charm where it is.
        stopped = true;
        animate().cancel();
    }

    public void setSize(int paramWidth, int paramHeight) {
        imParams = new RelativeLayout.LayoutParams(paramWidth, paramHeight);
    }

    public void setHome(Point paramPoint) {
        ulHome.x = paramPoint.x;
        ulHome.y = paramPoint.y;

        setX(paramPoint.x);
        setY(paramPoint.y);

        // Centres the pivot so the flip turns around the middle of the image.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);

        // determine ulDest based on ulHome and screen height
        ulDest.x = paramPoint.x;
        // Puts the top edge 20 px past the charm's height below the screen; for example,
        // screenHeight 1920 and height 200 give 2140, so the whole charm ends off screen.
        ulDest.y = AppG.screenHeight + getHeight() + 20;
    }

    public void addToLayer(RelativeLayout paramLayout) {
        paramLayout.addView(this, imParams);
    }

    private void setDrawableBasedOnType() {
        switch (charmType) {
            case CLUB:
                setImageResource(R.drawable.deck_sun_c);
                break;
            case SPADE:
                setImageResource(R.drawable.deck_sun_s);
                break;
            case HEART:
                setImageResource(R.drawable.deck_sun_h);
                break;
            case DIAMOND:
                setImageResource(R.drawable.deck_sun_d);
                break;
        }
    }
    private void animateToDestActual() {

        // x and y are absolute targets, while rotationXBy adds to the current rotation, so each
        // drop turns a further full amount from where the last one ended.
        animate().x(ulDest.x).
                  y(ulDest.y).
                  setDuration(dropTimeMillis).
                  rotationXBy(rotationForDrop).
                  setListener(charmAnimationListener).
                  start();
    }

    /**
     * Stores the timing and rotation, then starts the drop; setHome must already have run so that
     * ulDest is set.
     */
    public void startMoving(long paramDropTimeMillis, int paramRotationForDrop) {

        dropTimeMillis = paramDropTimeMillis;
        rotationForDrop = paramRotationForDrop;

        animateToDestActual();
    }
}
