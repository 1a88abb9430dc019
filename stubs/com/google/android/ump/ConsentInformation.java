/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
 * members this app calls. It shows no form and uses no network; callbacks run on the main thread.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Remembers in the app's preferences that an update has run; from then on ads may be requested,
 * in this and later sessions, as with consent given once.
 */
public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String KEY_UPDATED = "consent_info_updated";
    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Always succeeds; failure is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                prefs.edit().putBoolean(KEY_UPDATED, true).apply();
                success.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return prefs.getBoolean(KEY_UPDATED, false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // Fixed at REQUIRED, where the SDK decides by region.
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
