/*
 * Builds and shows the About dialog from a layout, applying fonts and wiring taps to the privacy,
 * terms, contact email, developer page and store review actions. The privacy-form section appears
 * only when AppRMS says it is required. Each button plays the tap sound before acting. The
 * cancelable flag is read when showScreen builds the dialog, while the OK listener is read only
 * when OK is tapped.
 */
package com.obmevia.solitairegold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogAbout implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private static final String TAG = "DialogAbout";
    private MainActivity mainActivity;

    private View viewDialog;
    private AlertDialog dialogAbout;

    /**
     * Read at tap time, so it may be set after showScreen.
     */
    private DialogOKCancelListener okListener = null;
    /**
     * Read only in showScreen, so it must be set before that call.
     */
    private boolean cancelableFlag = true;

    public DialogAbout(MainActivity act) {
        mainActivity = act;
    }

    public void showScreen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();
        builder.setCancelable(cancelableFlag);

        viewDialog = inflater.inflate(R.layout.dialog_about, null);

        final TextView     gdprTitle      = viewDialog.findViewById(R.id.aboutGDPRPrivacyTitle);
        final Button       gdprButton     = viewDialog.findViewById(R.id.aboutButtonGDPRPrivacy);

        // When the form is not required, both privacy-form views are set to GONE and take no space
        // in the layout.
        if (AppRMS.getIsPrivacyFormButtonRequired()) {

            gdprTitle.setTypeface(AppG.tfClear);

            gdprButton.setTypeface(AppG.tfUI);
            gdprButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSound.play(AppSound.sButtonTap);

                    // show privacy form
                    mainActivity.utils.log("DialogAbout", "launch privacy form");
                    ScreenManager.mainActivity.appGDPR.launchGDPRPrivacyForm();
                }
            });
        }
        else {

            gdprTitle.setVisibility(View.GONE);
            gdprButton.setVisibility(View.GONE);
        }

        TextView tv = viewDialog.findViewById(R.id.aboutTitle);
        tv.setTypeface(AppG.tfUI);

        tv = viewDialog.findViewById(R.id.aboutVersion);
        tv.setTypeface(AppG.tfClear);
        // The version text is filled in at runtime; the other labels keep the text from the
        // layout.
        tv.setText(mainActivity.utils.getAppVersion());

        tv = viewDialog.findViewById(R.id.aboutCopyright);
        tv.setTypeface(AppG.tfClear);

        tv = viewDialog.findViewById(R.id.aboutPrivacy);
        tv.setTypeface(AppG.tfClear);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                mainActivity.utils.launchIntentForURL(mainActivity.getString(R.string.PRIVACY_URL));
            }
        });

        tv = viewDialog.findViewById(R.id.aboutTerms);
        tv.setTypeface(AppG.tfClear);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                mainActivity.utils.launchIntentForURL(mainActivity.getString(R.string.TERMS_URL));
            }
        });

        tv = viewDialog.findViewById(R.id.aboutEmail);
        tv.setTypeface(AppG.tfClear);

        // Contact Dev Button
        tv = viewDialog.findViewById(R.id.aboutButtonContact);
        tv.setTypeface(AppG.tfUI);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                mainActivity.utils.launchEMAIL();
            }
        });

        // Other Games Button
        tv = viewDialog.findViewById(R.id.aboutOtherGamesTitle);
        tv.setTypeface(AppG.tfClear);

        Button btn = viewDialog.findViewById(R.id.aboutButtonOtherGames);
        btn.setTypeface(AppG.tfUI);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                mainActivity.utils.launchIntentForURL(mainActivity.getString(R.string.URL_FOR_DEVELOPER_PAGE));
            }
        });

        // Review Button
        tv = viewDialog.findViewById(R.id.aboutReviewTitle);
        tv.setTypeface(AppG.tfClear);
        btn = viewDialog.findViewById(R.id.aboutButtonReview);
        btn.setTypeface(AppG.tfUI);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSound.play(AppSound.sButtonTap);
                mainActivity.utils.launchPlayStore();
            }
        });

        // card license
        tv = viewDialog.findViewById(R.id.aboutCardLicense);
        tv.setTypeface(AppG.tfClear);

        // OK Button
        btn = viewDialog.findViewById(R.id.aboutButtonOK);
        btn.setTypeface(AppG.tfUI);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOKButton();
            }
        });

        builder.setView(viewDialog);
        dialogAbout = builder.create();
        // A transparent window background leaves only the layout's own background visible, and the
        // custom window animation is set on the same attributes.
        dialogAbout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAbout.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        // Both listeners are empty, so a back-press or outside-tap cancel closes the dialog
        // without calling okListener.
        dialogAbout.setOnCancelListener(this);
        dialogAbout.setOnDismissListener(this);
        dialogAbout.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    // do something when the button is clicked!
    private void doOKButton() {
        try {
            AppSound.play(AppSound.sButtonTap);
            // dialogAbout stays null until showScreen has built it.
            if (null != dialogAbout) {
                dialogAbout.dismiss();
            }

            // Runs after dismiss, so the listener is called once the dialog is already closing.
            if (null != okListener) {
                okListener.onDismisListener();
            }
        } catch ( Exception ex1 ) {
            ex1.printStackTrace();
        }
    }

    /**
     * Takes effect only for the next showScreen call.
     */
    public void setCancelableFlag(boolean cancelable) {
        cancelableFlag = cancelable;
    }

    public void setOkListener(DialogOKCancelListener paramOKCancelListener) {
        okListener = paramOKCancelListener;
    }
}
