package com.obmevia.solitairegold;

import android.animation.Animator;
import android.graphics.Point;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

// just a native android image view with some added helper functions
public class Thing extends AppCompatImageView {

    /**
     * How alpha is handled while a Thing moves; FULL leaves alpha untouched.
     */
    public enum FADE_SETTING {
        FULL,               // visible from start of animation to end
        FADE_OUT,           // goes opaque to transparent
        FADE_IN             // from transparent to opaque
    }

    /**
     * Layout size is applied only when addToLayer adds the view, so a setSize call after that has
     * no effect on this view.
     */
    RelativeLayout.LayoutParams imParams;
    /** Upper-left home position in layer coordinates. */
    Point ulHome;
    MainActivity mainActivity;
    private Animator.AnimatorListener animateListener;

    /**
     * Starts at home (0,0) with the given layout size; call addToLayer to put it on screen.
     */
    public Thing(MainActivity activity, int width, int height) {
        super(activity);
        mainActivity = activity;
        ulHome = new Point();        // lets derive an empty point.
        setHome(ulHome);             // default home to 0,0
        setSize(width, height);
    }

    /**
     * Cancelling stops the property animation at its current values; it does not jump back home.
     */
    public void stopAnimation() {
        // stop any existing animation
        animate().cancel();
    }

    public void setSize(int width, int height) {
        imParams = new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Copies the coordinates rather than keeping the caller's Point, so later changes to that
     * Point do not move the home.
     */
    public void setHome(Point home) {
        // default position
        ulHome.x = home.x;
        ulHome.y = home.y;
        setX(home.x);
        setY(home.y);

        // now set the center rotation matrix - see animate()
        setPivotX(getWidth() / 2);    // see also getLeft(), getRight(), getTop() and getBottom()
        // Pivot comes from the current measured size, which is 0 until the view has been laid out.
        setPivotY(getHeight() / 2);
    }

    /**
     * Uses the layout params built by setSize, so setSize must run first (the constructor does
     * this).
     */
    public void addToLayer(RelativeLayout layer) {
        layer.addView(this, imParams);
    }

    // animate from IMs current position to destination then do the optional action
    public void animateToDest(long time, int offsetRot, Point dest, FADE_SETTING fadeSetting) {
        ViewPropertyAnimator animator;
        animator = animate()
                .x(dest.x)
                .y(dest.y)
                .setDuration(time)
                .rotationXBy(offsetRot)
                .setListener(animateListener);

        if (FADE_SETTING.FADE_OUT == fadeSetting)
            animator.alpha(0);
        else if (FADE_SETTING.FADE_IN == fadeSetting) {
            // Alpha is set to 0 at once, so the view starts invisible before the fade-in runs.
            setAlpha(0);
            animator.alpha(1);
        }

        animator.start();

    }

    // animate from IMs current position to destination then do the optional action
    public void animateToDest(long time, Point dest, float offsetScaleX, float offsetScaleY, FADE_SETTING fadeSetting) {
        ViewPropertyAnimator animator;
        animator = animate()
                .x(dest.x)
                .y(dest.y)
                .setDuration(time)
                .scaleXBy(offsetScaleX)
                .scaleYBy(offsetScaleY)
                .setListener(animateListener);

        if (FADE_SETTING.FADE_OUT == fadeSetting)
            animator.alpha(0);
        else if (FADE_SETTING.FADE_IN == fadeSetting) {
            setAlpha(0);
            animator.alpha(1);
        }

        animator.start();

    }


    /**
     * Read when each animateToDest call starts; calls already running keep the listener they
     * started with.
     */
    public void setAnimationListener(Animator.AnimatorListener l) {
        animateListener = l;
    }

    /**
     * Grows from nothing to full size over one second with a bounce. The pivot is at the
     * horizontal middle and the bottom edge of the view, e.g. size 80x120 gives pivot (40,120)
     * wherever home is.
     */
    public void animateInWithScale() {
        // put this in the middle of the card spot
        ScaleAnimation anim = new ScaleAnimation(   0,                          // from X
                                                    1,                          // to X
                                                    0,                          // from Y
                                                    1,                          // to Y
                                                    ScaleAnimation.ABSOLUTE,    // pivot x type
                                                    (imParams.width >> 1),    // pivot x position
                                                    ScaleAnimation.ABSOLUTE,    // pivot y type
                                                    (imParams.height));         // pivot y position

        anim.setDuration(1000);
        // Keeps the full scale after the animation ends instead of snapping back.
        anim.setFillAfter(true);
        anim.setInterpolator(new BounceInterpolator());
        startAnimation(anim);
    }

}
