/*
 * Shows a help dialog with a caller-supplied title and message and a single OK button. Tapping OK
 * plays the tap sound, dismisses the dialog, then calls the optional listener. In landscape, the
 * window is resized to fixed dimension resources after it is shown.
 */
package com.obmevia.solitairegold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogHelp implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private MainActivity mainActivity;
    private View viewDialog;
    private AlertDialog dialogHelp;

    private DialogOKCancelListener okListener = null;
    private boolean cancelableFlag = true;

    /**
     * Held from construction and applied on each showScreen.
     */
    private String titleStr;
    private String msgStr;

    public DialogHelp(MainActivity act, String title, String msg) {

        mainActivity = act;
        titleStr = title;
        msgStr = msg;
    }

    public void showScreen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();
        builder.setCancelable(cancelableFlag);

        viewDialog = inflater.inflate(R.layout.dialog_help2, null);

        TextView tv = viewDialog.findViewById(R.id.helpTitle);
        tv.setText(titleStr);
        tv.setTypeface(AppG.tfUI);

        tv = viewDialog.findViewById(R.id.msgTV);
        tv.setText(msgStr);
        tv.setTypeface(AppG.tfClear);

        // OK Button
        Button btn = viewDialog.findViewById(R.id.helpButtonOK);
        btn.setTypeface(AppG.tfUI);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOKButton();
            }
        });

        builder.setView(viewDialog);
        dialogHelp = builder.create();
        dialogHelp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHelp.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        // Both listeners are empty, so cancelling closes the dialog without calling okListener.
        dialogHelp.setOnCancelListener(this);
        dialogHelp.setOnDismissListener(this);
        dialogHelp.show();

        // Orientation is checked once at show time, so rotating while the dialog is open does not
        // resize it.
        if (Global.ORIENTATION.LANDSCAPE == mainActivity.utils.getScreenOrientationRightNow()) {

            // set the size
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current attributes first, so only width and height change and the
            // animation and other settings are kept.
            params.copyFrom(dialogHelp.getWindow().getAttributes());
            params.width = mainActivity.getResources().getDimensionPixelSize(R.dimen.helpLandWindowBkgW);
            params.height = mainActivity.getResources().getDimensionPixelSize(R.dimen.helpLandWindowBkgPlusButtonRoomH);
            dialogHelp.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    // do something when the button is clicked!
    private void doOKButton() {
        // Exceptions from the sound, the dismiss or the listener are printed and swallowed.
        try {
            AppSound.play(AppSound.sButtonTap);

            if (null != dialogHelp) {
                dialogHelp.dismiss();
            }

            if (null != okListener) {
                okListener.onDismisListener();
            }
        } catch ( Exception ex1 ) {
            ex1.printStackTrace();
        }
    }

    /**
     * Read by the builder in showScreen, so set it before that call.
     */
    public void setCancelableFlag(boolean cancelable) {
        cancelableFlag = cancelable;
    }

    public void setOkListener(DialogOKCancelListener paramOKCancelListener) {
        okListener = paramOKCancelListener;
    }
}
