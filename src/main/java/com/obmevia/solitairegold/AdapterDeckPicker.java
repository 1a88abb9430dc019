package com.obmevia.solitairegold;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * List adapter for the card-back picker; each row shows a lock or a radio button, the card back
 * image, and a sample card for its style.
 */
public class AdapterDeckPicker extends BaseAdapter {
    /**
     * Index of the card back whose row shows the active radio button; other unlocked rows show an
     * empty one.
     */
    public int cardBackIdx;
    private MainActivity mainActivity;
    private int lockW, lockH, radioW, radioH;
    private float scaleToSmall;
    /**
     * Lock state already shown to the user, per card back; compared with
     * lockedCardBacksAfterRefresh to detect a change.
     */
    private boolean[] lockedCardBacks;
    /**
     * Lock state read by the latest refresh; both arrays are indexed by list position and must be
     * at least getCount() long.
     */
    private boolean[] lockedCardBacksAfterRefresh;

    public AdapterDeckPicker(MainActivity _mainActivity) {
        mainActivity = _mainActivity;
        // Filled by two separate calls so the two arrays start equal, which means no row animates
        // on first display.
        lockedCardBacks = AppRMS.getCardBackLockStatus();
        lockedCardBacksAfterRefresh = AppRMS.getCardBackLockStatus();
        lockW = (int) mainActivity.getResources().getDimension(R.dimen.radioLockW);
        lockH = (int) mainActivity.getResources().getDimension(R.dimen.radioLockH);
        radioW = (int) mainActivity.getResources().getDimension(R.dimen.radioButtonW);
        radioH = (int) mainActivity.getResources().getDimension(R.dimen.radioButtonH);
    }


    @Override
    public int getCount() {
        // One row per card back resource, so positions index cardBackResourceIDs and both lock
        // arrays.
        return AppRMS.cardBackResourceIDs.length;
    }


    // return an item from the collection
    // position = position of the card back we are displaying
    // convertView = view to be reused (or null if not available)
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // Check if view object can be reused.
        // If so, we won't have to inflate a new view and so save some CPU.

        if (convertView == null) {
            // Was not available, need to create a new view
            convertView = LayoutInflater.from(mainActivity).inflate(R.layout.item_deck_picker, null);
        }

        ImageView iv = convertView.findViewById(R.id.selectIV);
        if (iv != null) {
            // first check if lock status has CHANGED since last refresh...if so, we need to animate the change to the user.
            // Just want to add it back during load, but animate it when it has changed.
            if (lockedCardBacksAfterRefresh[position] != lockedCardBacks[position]) {     // need to animate a change to the user.
                // Copy the new state first so the next getView for this position takes the static
                // branch and the animation plays only once.
                lockedCardBacks[position] = lockedCardBacksAfterRefresh[position];          // store the new status before the animation starts.
                // animate the lock going away
                animateLockAway(iv);
            }
            else {  // status hasn't changed, just add the correct radio icon which could be an empty button, active button, or lock.
                // Each branch sets its own layout size, because a reused row may come from a lock
                // row or a radio row.
                if (lockedCardBacks[position]) {    // add a locked indicator instead of a radio button
                    RelativeLayout.LayoutParams richParams = new RelativeLayout.LayoutParams(lockW, lockH);
                    iv.setLayoutParams(richParams);
                    iv.setImageResource(R.drawable.lock);
                }
                else {
                    RelativeLayout.LayoutParams richParams = new RelativeLayout.LayoutParams(radioW, radioH);
                    iv.setLayoutParams(richParams);
                    // Only an unlocked row can show the active button; a locked current index
                    // still shows the lock.
                    if (cardBackIdx == position)
                        iv.setImageResource(R.drawable.button_radio_active);
                    else
                        iv.setImageResource(R.drawable.button_radio);
                }
            }
        }


        iv = convertView.findViewById(R.id.cardBackIV);
        if (iv != null) {
            iv.setImageResource(AppRMS.cardBackResourceIDs[position]);
        }


        iv = convertView.findViewById(R.id.sampleCardIV);
        if (iv != null) {
            // Positions come in pairs per deck style, so 0-1, 2-3 and 4-5 share a sample. Any
            // position from 6 up leaves a reused view showing its previous image.
            if (position == 0 || position == 1)
                iv.setImageResource(R.drawable.sample_std);
            else if (position == 2 || position == 3)
                iv.setImageResource(R.drawable.sample_mdn);
            else if (position == 4 || position == 5)
                iv.setImageResource(R.drawable.sample_sun);

        }


        return convertView;
    }


    // call this method before notifyDataSetChanged to update the lock status on all items, animating the change if it occurs
    public void refreshLockedStatus() {
        // Only the new state is stored here; the animation runs when getView finds this differs
        // from lockedCardBacks, so notifyDataSetChanged must follow.
        lockedCardBacksAfterRefresh = AppRMS.getCardBackLockStatus();
    }


    /**
     * First stage of unlocking: the lock grows to 1.4x over 200 ms, and when that ends it shrinks
     * to radio size.
     */
    private void animateLockAway(final ImageView iv_) {
        final Animator.AnimatorListener al = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends; a cancelled swell never shrinks, so the row
                // keeps the enlarged lock.
                shrinkToSizeAndRemove(iv_);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        // Scale that brings the lock image to radio-button width, e.g. radioW 40 and lockW 50
        // gives 0.8. This is a float division, so it is not truncated to 0.
        scaleToSmall = (float) radioW / (float) lockW;
        // swell up the lock before it shrinks down to the radio button
        float bigger = 1.4f;
        iv_.animate().scaleX(bigger).scaleY(bigger).setDuration(200).setListener(al);
    }


    // this method is called to command the current lock icon of the row to "pop" from one size to a smaller, thus "removing" it and replacing it with a radio button to the user.
    private void shrinkToSizeAndRemove(final ImageView iv_) {
        final Animator.AnimatorListener al = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swap to the real radio layout and reset the scale, otherwise the radio button
                // would keep the shrunken scale.
                RelativeLayout.LayoutParams richParams = new RelativeLayout.LayoutParams(radioW, radioH);
                iv_.setLayoutParams(richParams);
                iv_.setScaleX(1f);
                iv_.setScaleY(1f);
                // Always the empty radio, even if this row is the selected index; the next getView
                // shows the active state.
                iv_.setImageResource(R.drawable.button_radio);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        // Bounce shrink over 500 ms. When it ends, the view switches to radio size at scale 1, so
        // the final size comes from the layout and not from the scale.
        iv_.animate().scaleX(scaleToSmall).scaleY(scaleToSmall).setDuration(500).setListener(al).setInterpolator(new BounceInterpolator());
    }


    @Override
    public Object getItem(int position) {
        // Rows are built from position alone, so no item object or stable id is supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


}
