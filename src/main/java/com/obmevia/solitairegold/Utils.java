/*
 * Gathers app-wide helpers that all work through the MainActivity given to the constructor: toasts
 * and dialogs, background colors, time and unit conversions, random numbers, store and email
 * intents, and coin-priced special moves. Buying a special move takes three steps:
 * confirmDoSpecialMove looks up the price in getPowerupCost and checks the balance, then shows
 * either a shortfall dialog or a buy dialog whose buy button runs the caller's listener, and
 * chargeUserCostOfCheat takes the coins later. Each purchase dialog is stored in
 * alertSpecialConfirm, so one shared dismiss listener can close whichever is showing. The
 * enjoyment question leads to a store rating prompt on yes and a feedback email prompt on no.
 */
package com.obmevia.solitairegold;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;


public class Utils {

    /**
     * Sentinel price, above every real price in getPowerupCost (the highest is 500), that
     * chargeUserCostOfCheat treats as "no charge".
     */
    private static final long COST_NOT_FOUND = 10000;
    /**
     * Supplies the context, strings, window and UI thread for every helper here; it must not be
     * null.
     */
    MainActivity mainActivity;
    /**
     * One generator is created per Utils and shared by all getRandomInt calls.
     */
    Random random;
    /**
     * Last dialog built by showDialog; its OK listener reads this field when clicked, by which
     * time the assignment has happened.
     */
    private AlertDialog myAlertDialog;
    /**
     * Created lazily on first use, then only its text changes, so rapid messages replace each
     * other instead of queueing.
     */
    private Toast myToast;          // keep one and just change text as we go
    private AlertDialog helpDialog;
    /**
     * Shared by the shortfall dialog (both buttons) and the buy dialog (cancel button), so it must
     * act on the dialog stored now rather than one captured earlier.
     */
    protected View.OnClickListener alertSpecialDismissOnlyListener;
    /**
     * Overwritten by each purchase dialog, so only the most recent one can be dismissed through
     * the shared listener.
     */
    protected AlertDialog alertSpecialConfirm;        // generic dialog


    public Utils(MainActivity activity) {
        mainActivity = activity;
        random = new Random();

        // Custom buttons in the inflated layout do not close the dialog by themselves, so this
        // listener plays the tap sound and dismisses explicitly.
        alertSpecialDismissOnlyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppSound.play(AppSound.sButtonTap);
                    // The field may still be null if askDialogQuestion failed and returned null.
                    if(null != alertSpecialConfirm)
                        alertSpecialConfirm.dismiss();
                }
                catch (Exception expAlert) {
                    expAlert.printStackTrace();
                }
            }

        };
    }

    /**
     * Keys the price in getPowerupCost, the text chosen in confirmDoSpecialMove, and the spend
     * recorded by AppRMS.spendCoins.
     */
    public enum SPECIAL_MOVE_TYPE {
        FREE_ACE,
        FREE_CARD,
        FREE_CARD_GOLF,
        FREE_CARD_PYR_GOLF,
        RESTART,
        BONUS_FLIP,
        FREE_CELL,
        POKER_SWAP,
        BUY_CARD_BACK,
        BUY_STATS
    }


    /**
     * Posts the work to the UI thread, so callers off that thread can use it too.
     */
    public void showToastMessage(final String msg) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                try {

                    // The first message is passed to makeText, and setText below then sets the
                    // same text again, which also covers later calls.
                    if (myToast == null)
                        myToast = Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT);

                    myToast.setText(msg);
                    myToast.show();
                }
                catch (Exception expToast) {
                    expToast.printStackTrace();
                }
            }

        });


    }

    /**
     * Uses the platform dialog builder rather than the appcompat one used elsewhere; the OK
     * listener is empty because a builder button already closes the dialog when pressed.
     */
    public void showSystemDialog(String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(mainActivity.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    public void showHelpDialog(final String title, final String message) {
        DialogHelp qAlert = new DialogHelp(mainActivity, title, message);
        qAlert.showScreen();
    }

    /**
     * Shows a message with a single button that closes the dialog.
     */
    public void showDialog(final String title, final String message) {
        try {

            View.OnClickListener buttonOkListener = new View.OnClickListener() {
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }

            };


            // The OK label and listener go into the cancel slot while the OK slot gets nulls, so
            // askDialogQuestion hides its OK button and only one button remains.
            myAlertDialog = askDialogQuestion(title, message, null, null,
                    mainActivity.getString(R.string.OK), buttonOkListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background index 1 gives red, 2 gives blue, and 0 or any other value falls back to green; a
     * null layer is ignored.
     */
    public void setGameBackground(RelativeLayout layer) {
        if (null == layer)
            return;

        try {

            switch (Global.backgroundIdx) {
                case 1:
                    layer.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.backgroundRed));
                    break;

                case 2:
                    layer.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.backgroundBlue));
                    break;

                case 0:
                default:
                    layer.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.pokerGreen));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new formatter is built on each call with the pattern given, in the default locale and time
     * zone; for example the pattern "HH:mm" turns a timestamp into its local hour and minute.
     */
    public static String getDate(final long timestamp, final String pFormatString) {
        final SimpleDateFormat formatter = new SimpleDateFormat(pFormatString);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }

    /**
     * Splits elapsed milliseconds into hours, minutes and seconds; hours wrap at 24, so 90061000
     * ms gives 90061 s, then 1 s, 1501 min mod 60 = 1, and 25 h mod 24 = 1, which prints
     * "1:01:01".
     */
    public static String convertMillisToHMmSs(long millis) {
        long totalSecond = millis / 1000;
        long modulo = 60;
        long seconds = totalSecond % modulo;
        long minutes = (totalSecond / modulo) % modulo;
        long hours = ((totalSecond / modulo) / modulo) % 24;


        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * Returns a value from 0 to maxValue - 1; Random.nextInt throws IllegalArgumentException when
     * maxValue is zero or negative.
     */
    public int getRandomInt(int maxValue) {
        return random.nextInt(maxValue);
    }


    /******************************
     *
     * display simple question popup
     *
     * *******************************/
    public AlertDialog askDialogQuestion(final String title, final String message, final String okButtonText,
                                         final View.OnClickListener buttonOkListener, final String cancelButtonText,
                                         final View.OnClickListener buttonCancelListener) {
        try {


            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            LayoutInflater inflater = mainActivity.getLayoutInflater();
            builder.setCancelable(true);        // back key will dismiss

            // Inflated with no parent, so the dialog window supplies the layout parameters once
            // setView attaches it.
            View theView = inflater.inflate(R.layout.dialog_question, null);

            TextView tv = theView.findViewById(R.id.titleTV);
            if (null != tv) {
                // title
                if (null == title)
                    tv.setVisibility(View.GONE);
                else {
                    tv.setTypeface(AppG.tfUI);
                    tv.setText(title);
                }
            }

            // message
            tv = theView.findViewById(R.id.msgTV);
            if (null != tv) {
                tv.setTypeface(AppG.tfUI);
                tv.setText(message);
            }

            // The cancel button is always shown and wired, even when its listener or text is null.
            RelativeLayout rl = theView.findViewById(R.id.buttonCancel);
            if (null != rl) {
                rl.setOnClickListener(buttonCancelListener);
            }

            // cancel may be fixed
            tv = theView.findViewById(R.id.buttonCancelText);
            if (null != tv) {
                tv.setTypeface(AppG.tfUI);
                tv.setText(cancelButtonText);
            }

            // ok button listener may be null if no button used
            rl = theView.findViewById(R.id.buttonOK);
            // The OK button is hidden unless both its text and its listener are given.
            if (null == okButtonText || null == buttonOkListener)
                rl.setVisibility(View.GONE);
            else {
                if (null != rl)
                    rl.setOnClickListener(buttonOkListener);

                tv = theView.findViewById(R.id.buttonOKText);
                if (null != tv) {
                    tv.setTypeface(AppG.tfUI);
                    tv.setText(okButtonText);
                }
            }

            builder.setView(theView);

            // Create the AlertDialog object and return it
            final AlertDialog alertDialog = builder.create();

            // make dialog transparent background so stroke shows
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // add window animation
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
            alertDialog.show();


            return alertDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The user's balance goes into the second placeholder and the cost into the first, and both
     * buttons only close the dialog.
     */
    protected void tellUserNotEnoughMoneyForAction(long costOfAction, long userCoins) {
        String title = mainActivity.getString(R.string.NOT_ENOUGH_TITLE);
        String msg = mainActivity.getString(R.string.NOT_ENOUGH_MONEY_FOR_ITEM);
        msg = msg.replace(Global.PLACEHOLDER_NUM2, "" + userCoins).replace(Global.PLACEHOLDER_NUM, "" + costOfAction);

        alertSpecialConfirm = mainActivity.utils.askDialogQuestion(title, msg,
                mainActivity.getString(R.string.OK), alertSpecialDismissOnlyListener,
                mainActivity.getString(R.string.CANCEL), alertSpecialDismissOnlyListener);
    }



    /**
     * Nothing is charged here: when the balance is too low a shortfall dialog is shown and the
     * method stops, otherwise a buy dialog is shown whose buy button runs cheatNow, which is
     * expected to perform the move and then call chargeUserCostOfCheat.
     */
    protected void confirmDoSpecialMove(SPECIAL_MOVE_TYPE cheatType, View.OnClickListener cheatNow) {
        String title = "";
        String msg = "";

        // Read before the balance check so the same price is used in the check and in the message
        // text.
        long costOfAction = getPowerupCost(cheatType);

        long userCoins = AppRMS.getNumCoins();
        if(!AppRMS.hasEnoughMoneyToBuyItem(costOfAction)) {
            tellUserNotEnoughMoneyForAction(costOfAction, userCoins);
            return;
        }

        if (SPECIAL_MOVE_TYPE.FREE_ACE == cheatType) {
            title = mainActivity.getString(R.string.FREE_ACE_TITLE);
            msg = mainActivity.getString(R.string.BUY_POWERUP_FREE_ACE_MSG);
        } else if (SPECIAL_MOVE_TYPE.FREE_CARD == cheatType ||
                SPECIAL_MOVE_TYPE.FREE_CARD_GOLF == cheatType ||
                SPECIAL_MOVE_TYPE.FREE_CARD_PYR_GOLF == cheatType) {
            title = mainActivity.getString(R.string.FREE_CARD_TITLE);
            msg = mainActivity.getString(R.string.BUY_POWERUP_FREE_CARD_MSG);
        } else if (SPECIAL_MOVE_TYPE.RESTART == cheatType) {
            title = mainActivity.getString(R.string.RESTART_CURRENT_GAME);
            msg = mainActivity.getString(R.string.BUY_POWERUP_RESTART_MSG);
        } else if (SPECIAL_MOVE_TYPE.FREE_CELL == cheatType) {
            title = mainActivity.getString(R.string.FREE_CELL_TITLE);
            msg = mainActivity.getString(R.string.BUY_POWERUP_FREE_CELL_MSG);
        } else if (SPECIAL_MOVE_TYPE.POKER_SWAP == cheatType) {
            title = mainActivity.getString(R.string.POKER_SWAP_TITLE);
            msg = mainActivity.getString(R.string.POKER_SWAP_MSG);
        } else if(SPECIAL_MOVE_TYPE.BUY_CARD_BACK == cheatType) {
            title = mainActivity.getString(R.string.BUY_DECK_TITLE);
            msg = mainActivity.getString(R.string.BUY_DECK_MSG);
        } else if(SPECIAL_MOVE_TYPE.BUY_STATS == cheatType) {
            title = mainActivity.getString(R.string.BUY_STATS_TITLE);
            msg = mainActivity.getString(R.string.BUY_STATS_MSG);
        }



        msg = msg.replace(Global.PLACEHOLDER_NUM2, "" + userCoins).replace(Global.PLACEHOLDER_NUM, "" + costOfAction);


        alertSpecialConfirm = mainActivity.utils.askDialogQuestion(title, msg,
                mainActivity.getString(R.string.BUY_SPECIAL), cheatNow,
                mainActivity.getString(R.string.CANCEL), alertSpecialDismissOnlyListener);
    }



    /**
     * Spends coins only when the price is below the sentinel, so a type without a price is never
     * charged; useCounter is passed through to the spending record unchanged.
     */
    protected void chargeUserCostOfCheat(SPECIAL_MOVE_TYPE cheatType, int useCounter) {
        // only charge when we actually make the move

        long costOfAction = getPowerupCost(cheatType);
        if(costOfAction < COST_NOT_FOUND)
            AppRMS.spendCoins(costOfAction, cheatType, useCounter);
    }

    /**
     * Every constant of SPECIAL_MOVE_TYPE has its own case, so each current type gets a real
     * price; for example RESTART costs 10 and BUY_CARD_BACK costs 500.
     */
    protected long getPowerupCost(SPECIAL_MOVE_TYPE cheatType) {
        switch (cheatType) {
            case FREE_ACE:
                return 100L;

            case FREE_CARD:
                return 20L;

            case FREE_CARD_GOLF:
            case FREE_CARD_PYR_GOLF:
            case RESTART:
                return 10L;

            case BONUS_FLIP:
            case FREE_CELL:
                return 20L;

            case POKER_SWAP:
                return 10L;

            case BUY_CARD_BACK:
                return 500L;

            case BUY_STATS:
                return 200L;

            default:
                return COST_NOT_FOUND;
        }

    }

    public void log(String tag, String s) {
        Log.d(tag, s);
    }

    /**
     * The question cannot be cancelled, so the user must answer and one of the two report calls
     * always runs; yes leads to the store rating prompt and no to the feedback prompt.
     */
    public void askIfWeAreWorthy() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.WE_WANT_TO_KNOW));
                    builder.setMessage(mainActivity.getString(R.string.ARE_YOU_ENJOYING));
                    builder.setCancelable(false);

                    builder.setPositiveButton(mainActivity.getString(R.string.YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptWorthy(true);

                            askForReview();
                        }
                    });

                    builder.setNegativeButton(mainActivity.getString(R.string.NO), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptWorthy(false);

                            askForFeedback();
                        }
                    });

                    builder.show();
                }
            });

            // Recorded as soon as the dialog is posted to the UI thread, not when the user
            // answers, so closing the app early still counts as asked.
            AppRMS.setDataReviewQuestionAsked();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The second step after a yes: sure reports the answer and opens the store page, while no
     * thanks only reports it.
     */
    private void askForReview() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.GREAT));
                    builder.setMessage(mainActivity.getString(R.string.GLAD_YOU_LIKE_IT));
                    builder.setCancelable(false);

                    builder.setPositiveButton(mainActivity.getString(R.string.SURE), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptRating(true);
                            launchPlayStore();
                        }
                    });

                    builder.setNegativeButton(mainActivity.getString(R.string.NO_THANKS), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptRating(false);
                        }
                    });


                    builder.show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The second step after a no: sending feedback reports the answer and opens an email composer,
     * while declining only reports it.
     */
    private void askForFeedback() {
        try {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getString(R.string.SORRY_TO_HEAR_THAT));
                    builder.setMessage(mainActivity.getString(R.string.HOW_CAN_WE_IMPROVE));
                    builder.setCancelable(false);

                    builder.setPositiveButton("Send feedback", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptFeedback(true);

                            launchEMAIL();
                        }
                    });


                    builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mainActivity.appTracker.reportPromptFeedback(false);

                        }
                    });

                    builder.show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the app's own package name as the store listing id.
     */
    public void launchPlayStore() {
        String id = mainActivity.getPackageName();


        try {
            // try the market app first
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + id));

            mainActivity.startActivity(intent);


        } catch (ActivityNotFoundException e) {
            // Market is not installed, go to web
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + id));

            mainActivity.startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Builds a plain-text email with device maker, model, OS release and app version in the body,
     * and lets the user pick the app through a chooser.
     */
    public void launchEMAIL() {
        Intent i = new Intent(Intent.ACTION_SEND);

        String version = Build.VERSION.RELEASE;
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;
        String versionName = "";

        // If the package lookup fails, the version name stays empty and the email is still sent.
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }

        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Solitaire Buddy Gold feedback");
        i.putExtra(Intent.EXTRA_TEXT, "[Please tell us]\r\n\r\n----------\r\n" +
                "Device Name: " +
                manu + " " + model + "\r\n" +
                "Device Version: " + version + "\r\n" +
                "Application Version: " + versionName);
        mainActivity.startActivity(Intent.createChooser(i, "Contact us"));
    }

    /**
     * Returns "V " followed by the installed version name, or a fixed fallback label when the
     * lookup throws.
     */
    public String getAppVersion() {
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            return "V " + pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "v1.0e";
        }
    }

    /**
     * Any failure, such as a malformed link or no app able to open it, is only logged.
     */
    public void launchIntentForURL(String link) {
        try {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            mainActivity.startActivity(linkIntent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;

        return result;
    }

    /**
     * Compares the current display size, so a 1080x1920 screen gives portrait; a square screen
     * counts as landscape, and any error also gives portrait.
     */
    public Global.ORIENTATION getScreenOrientationRightNow() {
        try {
            Display display = mainActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;

            if (screenWidth < screenHeight)
                return Global.ORIENTATION.PORTRAIT;

            return Global.ORIENTATION.LANDSCAPE;
        }
        catch (Exception e) {
            e.printStackTrace();
            return Global.ORIENTATION.PORTRAIT;
        }
    }

    /**
     * Multiplies by the display density and then truncates; at density 2.625, 10 dp gives 26.25
     * and returns 26.
     */
    public int convertDPToPixels(int dpValue) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mainActivity.getResources().getDisplayMetrics());
    }


    public float convertPixelsToDP(float pixels) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, pixels, mainActivity.getResources().getDisplayMetrics());
    }

}
