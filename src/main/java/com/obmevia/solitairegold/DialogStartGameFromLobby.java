/*
 * Shows a popup from the lobby for one game, identified by gameID, with its thumbnail, title,
 * subtitle and the stats stored in AppRMS (games played, games won, best time). gameID indexes the
 * lobby image array and the Solitaire name, subtitle and screen arrays, so it must be a valid
 * index for all of them. OK dismisses the popup, runs the optional okListener and then starts the
 * game through screenManager with an interstitial first. Cancel cancels the popup and runs the
 * optional cancelListener. setCancelableFlag must be called before showScreen, and the listener
 * setters before a button is tapped.
 */
package com.obmevia.solitairegold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Registered as the cancel and dismiss listener, but both callbacks are empty, so a back-press
 * closes the popup without calling cancelListener.
 */
public class DialogStartGameFromLobby implements DialogInterface.OnDismissListener,
																					DialogInterface.OnCancelListener {

	private View viewDialog;
	private AlertDialog myDialog;

	private DialogOKCancelListener okListener = null;

	private DialogOKCancelListener cancelListener = null;

	/**
	 * Read only when showScreen builds the dialog.
	 */
	private boolean cancelableFlag = true;

	private MainActivity mainActivity;
	private int gameID;

	public DialogStartGameFromLobby(MainActivity mainActivity, int gameID) {
		this.mainActivity = mainActivity;
		this.gameID = gameID;
}

	public void showScreen() {
		// Popup window to Start a game from the Lobby Screen.
		AlertDialog.Builder alertDialogBuilder;
		LayoutInflater inflater;

		alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		inflater = mainActivity.getLayoutInflater();
		alertDialogBuilder.setCancelable(cancelableFlag);

		viewDialog = inflater.inflate	(R.layout.dialog_start_game, null);

		// The optional views are null-checked, so the popup still opens when the layout lacks
		// them.
		ImageView imageTouched = viewDialog.findViewById(R.id.thumbnail_image);
		if (imageTouched != null) {
			imageTouched.setImageResource(mainActivity.screenManager.getFragmentLobby().imageId[gameID]);
		}

		TextView gameTitle = viewDialog.findViewById(R.id.game_title);
		if (gameTitle != null) {
			gameTitle.setTypeface(AppG.tfUI);
			gameTitle.setText(Solitaire.gameNames[gameID]);
		}

		TextView gameSubtitle = viewDialog.findViewById(R.id.game_subtitle);
		if (gameSubtitle != null) {
			gameSubtitle.setTypeface(AppG.tfUI);
			gameSubtitle.setText(Solitaire.gameNamesSubtitle[gameID]);
		}

		TextView numPlayedLabel = viewDialog.findViewById(R.id.statsNumPlayedLabel);
		if (numPlayedLabel != null) {
			numPlayedLabel.setTypeface(AppG.tfUI);
		}

		TextView tv = viewDialog.findViewById(R.id.statsNumPlayedValue);
		if (tv != null) {
			tv.setTypeface(AppG.tfUI);
			tv.setText("" + AppRMS.getNumPlayed(gameID));
		}

		TextView numWonLabel = viewDialog.findViewById(R.id.statsNumWonLabel);
		if (numWonLabel != null) {
			numWonLabel.setTypeface(AppG.tfUI);
		}

		tv = viewDialog.findViewById(R.id.statsNumWonValue);
		if (tv != null) {
			tv.setTypeface(AppG.tfUI);
			tv.setText("" + AppRMS.getNumWon(gameID));
		}

		TextView bestTimeLabel = viewDialog.findViewById(R.id.statsBestTimeLabel);
		if (bestTimeLabel != null) {
			bestTimeLabel.setTypeface(AppG.tfUI);
		}

		tv = viewDialog.findViewById(R.id.statsBestTimeValue);
		if (tv != null) {
			tv.setTypeface(AppG.tfUI);
			// No best time yet is shown as "--" instead of a formatted time.
			tv.setText((AppRMS.getBestTime(gameID) == AppRMS.NO_BEST_TIME_YET)? "--" :
						 						Utils.convertMillisToHMmSs(AppRMS.getBestTime(gameID)));
		}

		RelativeLayout helpButton = viewDialog.findViewById(R.id.buttonHelp);
		if (helpButton != null) {
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mainActivity.screenManager.showHelpForGame(Solitaire.gameScreens[gameID]);
				}
			});
		}
		// The help text, OK and Cancel views are used without null checks, so the layout must
		// contain them.
		TextView helpText = viewDialog.findViewById(R.id.buttonHelpText);
		helpText.setTypeface(AppG.tfUI);

		RelativeLayout buttonOK = viewDialog.findViewById(R.id.buttonOK);
		tv = viewDialog.findViewById(R.id.buttonOKText);
		tv.setTypeface(AppG.tfUI);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doOKButton();
			}
		});

		RelativeLayout buttonCancel = viewDialog.findViewById(R.id.buttonCancel);
		tv = viewDialog.findViewById(R.id.buttonCancelText);
		tv.setTypeface(AppG.tfUI);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doCancelButton();
			}
		});

		alertDialogBuilder.setView(viewDialog);
		myDialog = alertDialogBuilder.create();
		myDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		myDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
		myDialog.setOnCancelListener(this);
		myDialog.setOnDismissListener(this);
		myDialog.show();
	}

	private void doCancelButton() {
		try {
			AppSound.play(AppSound.sButtonTap);
			if (myDialog != null) {
				myDialog.cancel();
			}
			if (cancelListener != null) {
				cancelListener.onDismisListener();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void doOKButton() {
		try {
			AppSound.play(AppSound.sButtonTap);
			if (myDialog != null) {
				myDialog.dismiss();
			}
			if (okListener != null) {
				okListener.onDismisListener();
			}
			// The listener runs first; the game for gameID starts only after the popup has been
			// dismissed.
			mainActivity.screenManager.startGameWithInterstitialFirst(gameID, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	}

	public void setCancelableFlag(boolean cancelableFlag) {
		this.cancelableFlag = cancelableFlag;
	}

	public void setOkListener(DialogOKCancelListener listener) {
		okListener = listener;
	}

	public void setCancelListener(DialogOKCancelListener listener) {
		cancelListener = listener;
	}
}
