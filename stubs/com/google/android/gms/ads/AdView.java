/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * It serves no ads and uses no network; every callback runs on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty banner view: loading an ad shows nothing. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
