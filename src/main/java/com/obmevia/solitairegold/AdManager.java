/*
 * Runs full-screen ads through the Mobile Ads SDK. The constructor starts SDK initialization, and
 * createAdsOnceGameIsLoaded either starts loading one rewarded and one interstitial ad or, if
 * initialization has not finished, sets a flag so the init callback loads them later. A loaded ad
 * is held in mRewardedAd or mInterstitialAd until its show callback clears the field, and the
 * dismiss or fail-to-show callbacks start the next load. For rewarded ads, rewardedAdLoadState
 * tracks loading, the lobby is told when a load attempt ends, and the coin award screen appears on
 * dismiss only if the reward was earned. For interstitials, displayInterstitialAfterGameIsOver
 * shows the ad and moves to the requested screen when it closes or fails, or at once if no ad is
 * held.
 */
package com.obmevia.solitairegold;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public class AdManager  {

    /**
     * loadRewardedVideoAd sets LOADING, and onRewardVideoLoadAttemptCompleted sets LOADED_SUCCESS
     * or LOADED_FAIL; a rewarded ad that fails to show also ends in LOADED_FAIL.
     */
    public enum REWARDED_AD_STATES{
        LOADING,
        LOADED_SUCCESS,
        LOADED_FAIL,
        INITIALIZING
    }

    /**
     * 60 * 1000 * 2 = 120,000 ms.
     */
    public static final long MILLIS_UNTIL_NEXT_INTERSTITIAL_AD = 60 * 1000 * 2;//2 minutes
    /**
     * getIsRewardedAdAvailable adds this to the timestamp saved by AppRMS.setTSRewardedAdShown to
     * decide when a new rewarded ad may be offered.
     */
    public static final long MILLIS_UNTIL_NEXT_REWARDED_AD = 60 * 1000 * 2;//2 minutes

    public static final int MAX_TIMES_PER_SESSION_TO_SHOW_INTERSTITIAL_MAIN = 3;
    public static final int MAX_TIMES_PER_SESSION_TO_SHOW_REWARD_VIDEO = 3;


    private MainActivity mainActivity;
    private static final String TAG = "AdManager";
    private boolean brandNewGame;
    /**
     * Set to true only in the SDK init callback; until then createAdsOnceGameIsLoaded defers
     * instead of loading.
     */
    public boolean readyToServeAds;
    /**
     * Records that ads were requested before init finished, so the init callback can replay the
     * request.
     */
    public boolean createAdsOnceInitialized;
    /**
     * Cleared at the start of each interstitial load and set when that load succeeds.
     */
    public boolean interstitialMainReady = false;
    public REWARDED_AD_STATES rewardedAdLoadState = REWARDED_AD_STATES.INITIALIZING;
    /**
     * Passed to the award screen through getNumCoinsForVideoReward after a rewarded ad is watched
     * to the end.
     */
    public static final int NUM_COINS_FOR_REWARDED_VIDEO = 25;
    private boolean rewardVideoAdOpened = false;
    private int gameTypeIdx;
    private static final String TEST_BANNER_AD_ID = "ca-app-pub-3940256099942544/9214589741";
    private static final String REAL_BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_MAIN_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARD_VIDEO_AD_ID = "YOUR_REWARDED_AD_UNIT_ID";
    //TEST ad ids:
    private static final String TEST_INTERSTITAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_REWARD_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Holds a loaded interstitial that has not been shown yet; null before the first successful
     * load, after a failed load and once the ad has been shown.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Holds a loaded rewarded ad that has not been shown yet; set in onAdLoaded and cleared on
     * load failure, on show and on dismiss.
     */
    public RewardedAd mRewardedAd;


    public AdManager(MainActivity mainActivity){
        this.mainActivity = mainActivity;
        this.readyToServeAds = false;
        this.createAdsOnceInitialized = false;
        // Initialization is asynchronous, so the listener below runs later and is the point where
        // ads may be loaded.
        MobileAds.initialize(mainActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                try {
                    mainActivity.utils.log(TAG, "MobileAds::onInitializationComplete...");
                    // Logs each mediation adapter's state for diagnostics only; nothing depends on
                    // the result.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                        AdapterStatus status = entry.getValue();
                        AdapterStatus.State state = status.getInitializationState();
                        mainActivity.utils.log(TAG,"key = " + entry.getKey() + ", state = " + state.name() + ", desc = " + status.getDescription() );
                    }
                    // Must be set before the replay below, because createAdsOnceGameIsLoaded
                    // returns early while this is false and would only re-set the deferral flag.
                    readyToServeAds = true;
                    if(createAdsOnceInitialized){
                        mainActivity.utils.log(TAG,"MobileAds::onInitializationComplete: creating ads now since we weren't ready before...");
                        createAdsOnceGameIsLoaded();
                    }
                    System.out.println("About to registerForAppOpenAds...");
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Starts loading both ad types, or defers until SDK init completes; safe to call before the
     * init callback has run.
     */
    public void createAdsOnceGameIsLoaded(){
        try {
            mainActivity.utils.log(TAG, "createAdsOnceGameIsLoaded: creating ads...");
            if (!readyToServeAds) {
                createAdsOnceInitialized = true;
                mainActivity.utils.log(TAG, "createAdsOnceGameIsLoaded: No ready to serve ads yet...NOT creating ads!");
                return;
            }

            //see if we need to mute ads
            try {
                // APP_SOUND defaults to true, so ads are muted only when the player turned sound
                // off; a failure here is caught on its own so the loads below still start.
                SharedPreferences prefs = mainActivity.getSharedPreferences(AppRMS.PREFS_NAME, Context.MODE_PRIVATE);
                boolean soundsOn = prefs.getBoolean(AppRMS.APP_SOUND, true);
                setMuteAdsFlag(!soundsOn);
            }catch (Exception e){e.printStackTrace();}

            // Both loads finish asynchronously in their callbacks; neither ad is ready when this
            // method returns.
            loadRewardedVideoAd();
            loadInterstitialMainAd();
            mainActivity.utils.log(TAG, "createAdsOnceGameIsLoaded: started ads loading.");
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called from onAdLoaded right after mRewardedAd is assigned, so the callback attaches to the
     * ad that will be shown; returns quietly when no ad is held.
     */
    private void setRewardedAdListeners(){
        try {
            if (mRewardedAd == null) {
                return;
            }
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    try {

                        // Clearing the field while the ad plays makes isRewardVideoLoaded return
                        // false, so the same ad cannot be shown twice.
                        mainActivity.utils.log(TAG,"Ad was shown.");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mRewardedAd = null;
                        rewardVideoAdOpened = true;
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    try {

                        // Sets the state to LOADED_FAIL and notifies the lobby, so
                        // getIsRewardedAdAvailable returns false afterwards.
                        mainActivity.utils.log(TAG,"Ad failed to show.");
                        onRewardVideoLoadAttemptCompleted(false);

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        mainActivity.utils.log(TAG,"Ad was dismissed");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mRewardedAd = null;

                        // Screen changes are posted to the UI thread; after the award check, the
                        // next rewarded ad load is started in the same runnable.
                        mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The flag is set only by onUserEarnedReward during the show, so
                                // closing early gives no coins; stamping the time starts the
                                // 2-minute wait in getIsRewardedAdAvailable.
                                if(mainActivity.mRetainedFragment.rewardGivenForFinishingAd) {
                                    mainActivity.utils.log(TAG, "About to show AwardCoinsScreen...");
                                    mainActivity.screenManager.showAwardCoinsScreen(0, getNumCoinsForVideoReward(), ScreenCollect.COLLECT_MODE.COLLECT_ONLY, true);
                                    AppRMS.setTSRewardedAdShown();
                                }

                                else{mainActivity.utils.log(TAG, "No AwardCoinsScreen");}

                                //KICKOFF the creation of the next ad
                                loadRewardedVideoAd();
                            }
                        });
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadRewardedVideoAd() {
        try {
            // Reset before each load so a true left from the previous ad cannot award coins for
            // the next one.
            mainActivity.mRetainedFragment.rewardGivenForFinishingAd = false;
            mainActivity.utils.log(TAG,"loadRewardedVideoAd()...loading real ad...");
            rewardedAdLoadState = REWARDED_AD_STATES.LOADING;
            AdRequest adRequest = new AdRequest.Builder().build();

            // Exactly one of the two callbacks below ends the attempt, and both report through
            // onRewardVideoLoadAttemptCompleted.
            RewardedAd.load(mainActivity, REWARD_VIDEO_AD_ID,adRequest,
                    new RewardedAdLoadCallback() {

                        // Called when the ad fails to load.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try
                            {
                                mainActivity.utils.log(TAG,"Rewarded Ad failed to load:" + loadAdError.getMessage());
                                mRewardedAd = null;
                                onRewardVideoLoadAttemptCompleted(false);
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Called when the ad is loaded.
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            try
                            {
                                // The field is assigned before setRewardedAdListeners runs,
                                // because that method reads it.
                                mRewardedAd = rewardedAd;
                                mainActivity.utils.log(TAG,"onAdLoaded for rewarded ad");
                                setRewardedAdListeners();
                                onRewardVideoLoadAttemptCompleted(true);
                            }
                            catch(Exception e){e.printStackTrace();}
                        }
                    });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The earned-reward callback only sets a flag; coins are granted later in
     * onAdDismissedFullScreenContent. With no ad held the player sees a "Not ready" toast instead.
     */
    public void displayRewardedVideoAd(){
        try
        {
            if(mRewardedAd !=  null) {
                mRewardedAd.show(mainActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        try {
                            mainActivity.utils.log(TAG, "The user earned the reward.");
                            mainActivity.mRetainedFragment.rewardGivenForFinishingAd = true;
                        }
                        catch(Exception e){e.printStackTrace();}
                    }
                });
            }
            else {
                mainActivity.utils.log(TAG, "The rewarded ad wasn't ready yet.");
                mainActivity.utils.showToastMessage("Not ready");
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * True exactly while a loaded rewarded ad is held and not yet shown.
     */
    public boolean isRewardVideoLoaded() {
        try
        {
            if(mRewardedAd ==  null)
                return false;
            else
                return true;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
    public int getNumCoinsForVideoReward(){
        return NUM_COINS_FOR_REWARDED_VIDEO;
    }
    /**
     * Maps the load result to rewardedAdLoadState and, only if the lobby is the current screen and
     * its fragment exists, tells the lobby so it can refresh.
     */
    private void onRewardVideoLoadAttemptCompleted(boolean success) {
        try

        {
            if (success)
                rewardedAdLoadState = REWARDED_AD_STATES.LOADED_SUCCESS;
            else
                rewardedAdLoadState = REWARDED_AD_STATES.LOADED_FAIL;

            if (ScreenManager.SCREEN.LOBBY == mainActivity.screenManager.currentScreen) {
                FragmentLobby fl = mainActivity.screenManager.getFragmentLobby();
                if (fl != null)
                    fl.onRewardVideoLoaded();
            }
        }
        catch(Exception e){e.printStackTrace();}

    }
    /**
     * Currently just starts or resumes the game at the given index through
     * takeActionAfterInterstitial.
     */
    private void doThisActionIfNotShowingAd(int idx, boolean startFresh){
        takeActionAfterInterstitial(idx, startFresh);
    }
    private void takeActionAfterInterstitial(int idx, boolean startFresh){
        mainActivity.screenManager.startOrResumeGame(idx, startFresh, true);
    }

    /**
     * With no interstitial held and showNextScreen true, the player goes straight to
     * screenToShowAfterAd. Otherwise the listeners are attached before show() so the dismiss or
     * fail callback navigates, and the per-session counter and timestamp are updated at once. The
     * catch also navigates so the player is not left stuck.
     */
    public void displayInterstitialAfterGameIsOver(boolean showNextScreen, ScreenManager.SCREEN screenToShowAfterAd){
        try
        {
            if(mInterstitialAd ==  null){
                if(showNextScreen)
                    mainActivity.screenManager.showScreen(screenToShowAfterAd);
                return;
            }

            setInterstitialListenersForAfterGameAd(showNextScreen, screenToShowAfterAd);
            mainActivity.utils.log(TAG, "EEEE displayInterstitialMain showing....");
            mainActivity.mRetainedFragment.numTimesMainInterstitialShown++;
            mInterstitialAd.show(mainActivity);
            AppRMS.setTSInterstitialAdShown();
        }
        catch(Exception e){
            e.printStackTrace();
            if(showNextScreen)
                mainActivity.screenManager.showScreen(screenToShowAfterAd);
        }
    }

    /**
     * Navigation and reloading sit in separate try blocks on dismiss, so an exception while
     * changing screens still lets the next interstitial load start.
     */
    public void setInterstitialListenersForAfterGameAd(final boolean showNextScreen_, final ScreenManager.SCREEN screenToShowAfterAd_){
        try
        {

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        if(showNextScreen_)
                            mainActivity.screenManager.showScreen(screenToShowAfterAd_);
                    }
                    catch(Exception e){e.printStackTrace();}
                    try {
                        mainActivity.utils.log(TAG,"onAdClosed");
                        loadInterstitialMainAd();
                    }
                    catch(Exception e){e.printStackTrace();}
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    try {
                        mainActivity.utils.log(TAG,"The ad failed to show.");
                        if(showNextScreen_)
                            mainActivity.screenManager.showScreen(screenToShowAfterAd_);
                        loadInterstitialMainAd();
                    }
                    catch(Exception e){e.printStackTrace();}
                }

                // Clearing the reference on show means a second call to
                // displayInterstitialAfterGameIsOver before the reload finishes skips the ad and
                // goes to the next screen.
                @Override
                public void onAdShowedFullScreenContent() {
                    try {
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        mainActivity.utils.log(TAG,"The ad was shown.");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new request and replaces mInterstitialAd only when the load succeeds.
     */
    public void loadInterstitialMainAd(){
        try {
            mainActivity.utils.log(TAG, "loadInterstitialMainAd: just started...");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialMainReady = false;
            InterstitialAd.load(mainActivity, INTERSTITIAL_MAIN_ID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            try {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                mainActivity.utils.log(TAG,"onAdLoaded: interstitial");
                                interstitialMainReady = true;
                            }
                            catch(Exception e){e.printStackTrace();}
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Leaves mInterstitialAd null, so displayInterstitialAfterGameIsOver
                            // navigates without showing an ad.
                            try {
                                mainActivity.utils.log(TAG, loadAdError.getMessage());
                                mInterstitialAd = null;
                            }
                            catch(Exception e){e.printStackTrace();}
                        }
                    });
        }
        catch(Exception excep){
            mainActivity.utils.log(TAG,"EXCEPTION LOADING INTER AD!!!!!!!!!!!!!!!!!");
            excep.printStackTrace();
        }
    }

    /**
     * Requires a successful load, a held ad, and the cooldown to have passed. Example: last shown
     * at 1,000,000 ms and now 1,090,000 gives 1,000,000 + 120,000 = 1,120,000 > 1,090,000, so
     * false; from 1,120,000 on it returns true.
     */
    public boolean getIsRewardedAdAvailable(){
        if(AdManager.REWARDED_AD_STATES.LOADED_SUCCESS != mainActivity.adManager.rewardedAdLoadState){
            return false;
        }
        if(!isRewardVideoLoaded()){
            return false;
        }

        long currTime = System.currentTimeMillis();

        if( (AppRMS.getTSRewardedAdShown() + AdManager.MILLIS_UNTIL_NEXT_REWARDED_AD) > currTime)
            return false;

        return true;
    }


    /**
     * setAppMuted applies to every ad the SDK plays, not just one ad.
     */
    public void setMuteAdsFlag(boolean b){
        try{
            MobileAds.setAppMuted(b);
        }
        catch(Exception e){e.printStackTrace();}
    }

    /**
     * Static, so banner code can read the unit id without an AdManager instance.
     */
    public static String getBannerAdID(){
        return REAL_BANNER_AD_ID;
    }

}
