/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * It serves no ads and uses no network; every callback runs on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean appMuted;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setAppMuted(boolean muted) {
        // Only stored; the SDK would mute its ads.
        appMuted = muted;
    }
}
