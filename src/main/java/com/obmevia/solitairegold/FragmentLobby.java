package com.obmevia.solitairegold;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentLobby#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentLobby extends Fragment {
    private static final String TAG = "FragmentLobby";

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //fields
    private String mParam1; //NOT USED
    private String mParam2; //NOT USED

    // Thumbnail images, in the same order as the game names
    public int[] imageId = {
            R.drawable.thumb_klondike_3,
            R.drawable.thumb_klondike_1,
            R.drawable.thumb_free_cell,
            R.drawable.thumb_golf,
            R.drawable.thumb_pyr,
            R.drawable.thumb_pyr_golf,
            R.drawable.thumb_spider_1,
            R.drawable.thumb_spider_2,
            R.drawable.thumb_spider_4,
            R.drawable.thumb_black_widow,
            R.drawable.thumb_beetle,
            R.drawable.thumb_poker,
            R.drawable.thumb_spiderette,
            R.drawable.thumb_will
    };

    //MAPPING gameIds is the same order as name list. If any game added to the menu both lists are to be changed.
    int[] gameIds = {
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13
        };

    //A photo gallery implemented as a GridView
    GridView grid; //the photo grid in the screen

    //The do/don't-start-the-game dialog
    AlertDialog startGameDialog;

    //The dialog that offers user the option to get a reward video
    private AlertDialog askIfWatchVideoDialog;

    //The bank
    private Bank bank;

    public FragmentLobby() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentLobby.
     */
    public static FragmentLobby newInstance(String param1, String param2) {
        FragmentLobby fragment = new FragmentLobby();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment. This is the very early stage of the GUI set-up.
        View view;
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            view = inflater.inflate(R.layout.fragment_lobby, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_lobby_landscape, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            //Position the top logo image lower if needed to be below the safe region
            ImageView suitsLogoImageView = view.findViewById(R.id.suits_logo);
            // This cast requires the suits_logo parent in the portrait layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) suitsLogoImageView.getLayoutParams();
            // The top margin pushes the logo below the safe region at the top of the screen.
            mlp.setMargins(0, AppG.getSafeTop(), 0, 0);
        }

        //The photo gallery display
        CustomGrid customGrid = new CustomGrid(getContext(), Solitaire.gameNamesOneLine, imageId);
        grid = view.findViewById(R.id.grid);
        grid.setAdapter(customGrid);

        //The tap-to-select display
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position maps straight into gameIds, so gameIds, imageId and
            // Solitaire.gameNamesOneLine must keep the same length and order.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //Tap has occurred
                AppSound.play(AppSound.sButtonTap);

                //Show dialog for the user to select to start game or not
                ScreenManager.mainActivity.screenManager.showStartGameDialog(gameIds[position]);
            }
        });

        int desiredBottomMarginInPixels = AppG.getBottomHConvertedToPixels();
        int desiredTopMarginInPixels = AppG.getTopHConvertedToPixels();

        //Portrait - AdView must be specifically positioned
        if (Global.ORIENTATION.PORTRAIT == Global.orientation) {
            //Make two adjustments to the ad, its visibility and its position
            AdView lobbyAdView = view.findViewById(R.id.lobbyAdView);

            //Set the visibility of the ad based upon whether ads can be requested
            boolean canRequestAd = AppRMS.getCanRequestAds();
            // When ads cannot be requested, no request is built and the view is hidden instead.
            if (canRequestAd) {
                //Set the margin to the make the ad appear in the correct position
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lobbyAdView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, desiredBottomMarginInPixels);

                //Request an ad
                try {
                    // A failure while building or loading the ad is logged and not rethrown, so
                    // the rest of the lobby still sets up.
                    AdRequest adRequest;
                    adRequest = new AdRequest.Builder().build();
                    lobbyAdView.loadAd(adRequest);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // GONE, not INVISIBLE, so the ad no longer takes up layout space.
                lobbyAdView.setVisibility(View.GONE);
            }
        }
        else if (Global.ORIENTATION.LANDSCAPE == Global.orientation) {
            // In landscape, the grid's parent must be a LinearLayout for this cast to hold.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) grid.getLayoutParams();
            layoutParams.setMargins(0, desiredTopMarginInPixels, AppG.rightSystemNavW, desiredBottomMarginInPixels);
        }

        //The menu button
        ImageView settingsButton = view.findViewById(R.id.menuButton);
        // The menu button exists only in some layouts, so it is looked up and wired only when
        // present.
        if (null != settingsButton) {
            //Set menu button handler
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSettings();
                }
            });
        }

        //The Daily Reward button and time display
        updateDailyRewardButton();

        //The Video Reward button
        videoRewardIV = view.findViewById(R.id.videoRewardButton);
        // This must come after videoRewardIV is assigned; the handler setup returns early while
        // the field is null.
        setHandlerForVideoRewardButton();

        //The Bank
        rlGame = view.findViewById(R.id.rlGame); //The bank sets up and displays within this
        // The bank draws into rlGame, so rlGame has to be found before the Bank is built and
        // before updateBankValueDisplay uses it.
        bank = new Bank(ScreenManager.mainActivity, rlGame, R.id.bank_coin_iv, R.id.bank_rays);
        updateBankValueDisplay();

        //Grab a reference to the advert text
        TextView txtViewAdvert = view.findViewById(R.id.lobbyAdvertTV);
        txtViewAdvert.setTypeface(AppG.tfUI);
    } //onViewCreated

    /**
     * This can be called from outside the lobby's view lifecycle. getView() is null before
     * onCreateView and after the view is destroyed, so the method then does nothing.
     */
    public void updateDailyRewardButton() {
        try {
            View view = getView();
            if (null == view) {
                return;
            }

            //Grab a reference to the rest of the screen items
            ImageView dailyRewardImageView = view.findViewById(R.id.dailyRewardButton);

            //See if the chest is available or if we need the reward locked closed
            boolean isDailyRewardAvailable = AppRMS.getIsDailyRewardAvailable();
            // The chest image and its click action are set together, so the button always matches
            // the reward state read here.
            if (isDailyRewardAvailable) {
                dailyRewardImageView.setImageResource(R.drawable.btn_chest);

                // set a handler to show the daily reward
                dailyRewardImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //User has pressed the daily reward button
                        AppSound.play(AppSound.sButtonTap);

                        ScreenManager.mainActivity.appTracker.reportDailyRewardButtonPress();

                        showDailyRewardScreen();
                    }
                });
            } else {
                dailyRewardImageView.setImageResource(R.drawable.chest_disabled_b);
                dailyRewardImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //User has pressed the daily reward button
                        AppSound.play(AppSound.sButtonTap);

                        //Tell the user there is no more reward available today
                        String title = ScreenManager.mainActivity.getString(R.string.NO_MORE_REWARDS_TITLE);
                        String message = ScreenManager.mainActivity.getString(R.string.NO_MORE_REWARDS_MSG);
                        ScreenManager.mainActivity.utils.showDialog(title, message);

                    }
                });
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    } //updateDailyRewardButton

    public void updateBankValueDisplay() {
        try {
            //Update the bank
            int coins = (int) AppRMS.getNumCoins();
            bank.setCoins(coins);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    } //updateBankValueDisplay

    public boolean handleTouch(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();

            int nStatusBarAdjustmentInPixels = ScreenManager.mainActivity.utils.getStatusBarHeight();
            y += nStatusBarAdjustmentInPixels; //now y is in 'absolute' coordinate frame

            int action = event.getAction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    } //handleTouch

    public void onBackPressed() {
        //Player wants to exit the app
        try {
            System.exit(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    } //onBackPressed

    private void showDailyRewardScreen() {
        //Randomly pick one of nine prize amounts
        int rewardIndex = ScreenManager.mainActivity.utils.getRandomInt(9);
        int rewards[] = {10, 15, 20, 25, 25, 25, 30, 30, 50};
        int rewardAmt = rewards[rewardIndex];

        //Start the reward process
        ScreenCollect.COLLECT_MODE mode = ScreenCollect.COLLECT_MODE.DAILY_REWARD;
        boolean originatedFromOutsideGame = true;
        // No game ended, so game type 0 stands in; the collect screen goes back to the lobby when
        // it is dismissed.
        ScreenManager.mainActivity.screenManager.showAwardCoinsScreen(0, rewardAmt, mode, originatedFromOutsideGame);
    } //showDailyRewardScreen

    private void setHandlerForVideoRewardButton() {
        try {
            //This function is performing operations relevant to the lobby screen, disregard all operations
            //when not relevant to the current screen
            if (ScreenManager.mainActivity.screenManager.currentScreen != ScreenManager.SCREEN.LOBBY) {
                return;
            }

            if (null == videoRewardIV) {
                return;
            }

            //Check whether a reward video ad is loaded
            boolean rewardAdLoaded = false;
            // adManager may not exist yet, so the ad counts as not loaded until it does.
            if (null != ScreenManager.mainActivity.adManager) {
                rewardAdLoaded = ScreenManager.mainActivity.adManager.isRewardVideoLoaded();
            }

            if (rewardAdLoaded) {
                //The ad has loaded. The software needs to offer the option for the user to watch the video ad, and in return they will get a reward.
                videoRewardIV.setImageResource(R.drawable.btn_video);
                videoRewardIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            //User has pressed the rewarded video button
                            AppSound.play(AppSound.sButtonTap);

                            //Ask the user if they want to watch the reward video ad
                            askUserIfTheyWantToWatchVideoRewardAd();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } //OnClick
                }); //setOnClickListener
            } //if ad is loaded

            else { //ad is not loaded
                //Change the button into a disabled state
                setButtonRewardVideoToDisabled();
            }
        } //try
        catch (Exception ex) {
            ex.printStackTrace();
        }
    } //setHandlerForVideoRewardButton

    private void askUserIfTheyWantToWatchVideoRewardAd() {
        //Display the dialog using the utility function
        View.OnClickListener handlerForYes = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    //User has pressed the yes button
                    AppSound.play(AppSound.sButtonTap);

                    //Dismiss the dialog
                    askIfWatchVideoDialog.dismiss();

                    // The button is disabled before the ad is shown, so a second tap cannot start
                    // another video from the same loaded ad.
                    setButtonRewardVideoToDisabled();

                    //Start playing the admob video
                    ScreenManager.mainActivity.adManager.displayRewardedVideoAd();
                    ScreenManager.mainActivity.appTracker.reportWatchVideoButtonPress();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            } //onClick
        }; //handlerForYes

        View.OnClickListener handlerForNo = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    //User has pressed the no button
                    AppSound.play(AppSound.sButtonTap);

                    //Dismiss the dialog
                    askIfWatchVideoDialog.dismiss();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            } //onClick
        }; //handlerForNo

        String title = ScreenManager.mainActivity.getString(R.string.ASK_WATCH_VIDEO_TITLE);
        // The video's reward fills the format placeholder in ASK_WATCH_VIDEO_MSG.
        String message = ScreenManager.mainActivity.getString(R.string.ASK_WATCH_VIDEO_MSG
                , AdManager.NUM_COINS_FOR_REWARDED_VIDEO);
        String yesText = ScreenManager.mainActivity.getString(R.string.YES);
        String noText = ScreenManager.mainActivity.getString(R.string.NO);

        // The handlers above read askIfWatchVideoDialog only when a button is tapped, by which
        // time this assignment has run.
        askIfWatchVideoDialog = ScreenManager.mainActivity.utils
                .askDialogQuestion(title, message, yesText, handlerForYes, noText, handlerForNo);
    } //askUserIfTheyWantToWatchVideoRewardAd

    /**
     * The button stays tappable while disabled so the user gets an explanation instead of no
     * response.
     */
    public void setButtonRewardVideoToDisabled() {
        try {
            videoRewardIV.setImageResource(R.drawable.video_disabled_b);

            videoRewardIV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        //User has pressed the disabled video reward button
                        AppSound.play(AppSound.sButtonTap);

                        //Let the user know there is no reward video available yet
                        String title = ScreenManager.mainActivity.getString(R.string.NO_REWARD_AD_TITLE);
                        String message = ScreenManager.mainActivity.getString(R.string.NO_REWARD_AD_MSG);
                        ScreenManager.mainActivity.utils.showDialog(title, message);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } //onClick
            })
            ; //setOnClickListener
        } //try
        catch (Exception ex) {
            ex.printStackTrace();
        }
    } //setButtonRewardVideoToDisabled

    public void onRewardVideoLoaded() {
        //Update the video reward button on the UI thread
        ScreenManager.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setHandlerForVideoRewardButton();
            }
        });
    } //onRewardVideoLoaded

    private void showSettings() {
        DialogSettings dialogSettings = new DialogSettings(ScreenManager.mainActivity, true);
        dialogSettings.showScreen();
    } //showSettings

    public AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // On API 30 (R) and later, the current window bounds are used. In multi-window mode they
        // can be narrower than the full display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidthPixels =
                    ScreenManager.mainActivity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }

        // The adaptive banner API takes the width in dp. For example, 1080 px at density 2.625
        // gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ScreenManager.mainActivity, adWidth);
    } //getAdSize

    //fields
    private AlertDialog collectDialog;

    //The reward video button
    private ImageView videoRewardIV;

    //The layout the bank displays within
    private RelativeLayout rlGame;
 }
