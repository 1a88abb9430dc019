/*
 * Runs the User Messaging Platform consent flow and stores the outcome in AppRMS preferences.
 * askUserForGDPRPermissions starts an asynchronous consent info update. Its success callback
 * records whether a privacy options entry is required, then loads and shows the consent form if
 * one is needed, and that form's callback can start the Mobile Ads SDK. Right after issuing the
 * request, the same method checks consent stored from an earlier session, so ads can start in
 * parallel. launchGDPRPrivacyForm reopens the privacy options form on demand.
 */
package com.obmevia.solitairegold;

import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

class AppGDPR {
    private static final String TAG = "AppGDPR";
    private static final String TEST_DEVICE_PIXEL_7 = "7ADBB1BAC2CD1DFEA99D8DDD1D6E657D";
    private static final String TEST_DEVICE_EMULATOR_720dp = "B3EEABB8EE11C2BE770B684D95219ECB";
    private static final String TEST_DEVICE_PIXEL_7_OLD = "82AB8789EDD7064F3F86330E3C054067";
    /**
     * Serves as the Activity for every UMP call and provides logging and the ads SDK start-up.
     */
    private MainActivity mainActivity;
    /**
     * Set in askUserForGDPRPermissions before the update request is issued. The private helpers
     * read it, and they run only from that request's success callback, so it is never null there.
     */
    private ConsentInformation consentInformation;

    public AppGDPR(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void askUserForGDPRPermissions() {
        mainActivity.utils.log(TAG, "askUserForGDPRPermissions...");

        // Use your test device ID
        ConsentDebugSettings debugSettings =
            new ConsentDebugSettings.Builder(mainActivity)
                .addTestDeviceHashedId(TEST_DEVICE_PIXEL_7)
                .addTestDeviceHashedId(TEST_DEVICE_EMULATOR_720dp)
                .setDebugGeography(4)
                .build();

        // Set tag for under age of consent. false means users are not under age of consent.
        ConsentRequestParameters parmsDEBUG = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentRequestParameters parmsPRODUCTION = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation =
                UserMessagingPlatform.getConsentInformation(mainActivity);

        // The update completes asynchronously. On failure the error is only logged, so the AppRMS
        // flag keeps the value written further down in this method.
        consentInformation.requestConsentInfoUpdate(
                mainActivity,
                parmsPRODUCTION, //  parmsPRODUCTION or parmsDEBUG
                () -> {
                    //Launch GDPR Form
                    rememberPrivacyButtonShowFlag();
                    launchGDPRPrivacyFormIfRequired();
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("!!!!!requestConsentInfoUpdate Failure: %s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // At this point canRequestAds reflects consent saved in a previous session, because
            // the update above may not have finished yet.
            mainActivity.utils.log(TAG, "askUserForGDPRPermissions: consentInformation.canRequestAds is true");
            // This call is also made from launchGDPRPrivacyFormIfRequired after the form finishes,
            // so both paths can reach it in one run.
            mainActivity.initializeMobileAdsSdkIfWeHaveNotDoneItYet();
            AppRMS.setCanRequestAds(true);
        } else {
            mainActivity.utils.log(TAG, "askUserForGDPRPermissions: consentInformation.canRequestAds is false");
            // False is written explicitly, so the stored flag matches the current status in both
            // branches.
            AppRMS.setCanRequestAds(false);
        }
    }

    private void rememberPrivacyButtonShowFlag() {
        // Set boolean preference used to show/hide the Privacy Forms option
        ConsentInformation.PrivacyOptionsRequirementStatus status =  consentInformation.getPrivacyOptionsRequirementStatus();
        // Any status other than REQUIRED, such as NOT_REQUIRED or UNKNOWN, stores false.
        if(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED == status) {
            mainActivity.utils.log(TAG, "privacyButtonRequired");
            AppRMS.setPrefIsPrivacyFormButtonRequiredFlag(true);
        } else {
            AppRMS.setPrefIsPrivacyFormButtonRequiredFlag(false);
        }
    }

    /**
     * Shows the privacy options form whenever it is called. A dismissal error is only logged, and
     * no AppRMS flag is updated here.
     */
    public void launchGDPRPrivacyForm() {
        UserMessagingPlatform.showPrivacyOptionsForm(
                mainActivity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (formError != null) {
                            // Log the error reported on dismissal.
                            int errCode = formError.getErrorCode();
                            String errMsg = formError.getMessage();
                            mainActivity.utils.log(TAG, "Error showing consent form. ec: " + errCode + ", msg: " + errMsg);
                        }
                    }
                });
    }

    private void launchGDPRPrivacyFormIfRequired() {
        // The platform shows the form only when the consent status requires one. Otherwise the
        // callback runs without showing anything.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            mainActivity,
            formError -> {
                if (formError != null) {
                    Log.w(TAG, String.format("!!!!loadAndShowConsentFormIfRequired ERROR: %s: %s",
                            formError.getErrorCode(), formError.getMessage()));
                }

                // Consent gathering has finished.
                if (consentInformation.canRequestAds()) {
                    // Only the true case is recorded here. A false result leaves the value already
                    // set in askUserForGDPRPermissions.
                    mainActivity.initializeMobileAdsSdkIfWeHaveNotDoneItYet();
                    AppRMS.setCanRequestAds(true);
                }
            });
    }
}
