/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
 * members this app calls. It shows no form and uses no network; callbacks run on the main thread.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
