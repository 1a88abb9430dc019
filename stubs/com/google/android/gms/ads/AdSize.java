/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * It serves no ads and uses no network; every callback runs on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Keeps only the width, where the SDK also works out a height.
        return new AdSize(width);
    }
}
