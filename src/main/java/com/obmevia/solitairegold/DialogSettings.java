/*
 * Builds and shows the settings popup, either in a game or from the lobby. Sound effects and
 * auto-move are written to AppRMS as soon as they are tapped, while the orientation choice is held
 * in orientationToSetOnDismiss and saved only when OK is pressed. showScreen inflates the layout,
 * wires its controls and keeps the dialog in myDialog. The theme button opens a second dialog
 * (cardDeckDialog) whose list picks or buys card backs, and the Quit button opens a third dialog
 * that asks the player to confirm. The cameFromLobby flag is fixed in the constructor; it swaps
 * Help for About, hides Quit and skips redrawing game stacks.
 */
package com.obmevia.solitairegold;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Registered as the cancel and dismiss listener of the main dialog, but both callbacks do nothing;
 * the OK and cancel listeners set through the setters are called from the button handlers instead.
 */
public class DialogSettings implements DialogInterface.OnDismissListener,
		DialogInterface.OnCancelListener {
	private View viewDialog;
	private AlertDialog myDialog;
	private AlertDialog cardDeckDialog;
	private AlertDialog alertConfirmQuitDialog;

	/**
	 * True when the dialog is opened from the lobby, where no game screen exists; the Help, Quit
	 * and theme OK handlers read it.
	 */
	private boolean cameFromLobby;

	/**
	 * Called after OK closes the dialog; null means there is no callback.
	 */
	private DialogOKCancelListener okListener = null;

	/**
	 * Called when Quit closes the dialog, before the quit confirmation appears.
	 */
	private DialogOKCancelListener cancelListener = null;

	/**
	 * Read only while showScreen builds the dialog, so changing it afterwards has no effect on a
	 * dialog already shown.
	 */
	private boolean cancelableFlag = true;

	private MainActivity mainActivity;
	private View dialogViewTheme;
	/**
	 * Pending orientation: it is loaded from AppRMS when the dialog opens and changed by each
	 * orientation tap, but written back to AppRMS only in doOKButton. Quit or a back-press
	 * therefore leaves the stored setting unchanged.
	 */
	private AppRMS.ORIENTATION_SETTING orientationToSetOnDismiss;
	/**
	 * Index into Solitaire.gameScreens used by the in-game Help button; it stays 0 unless
	 * setGameTypeForHelp is called before Help is tapped.
	 */
	private int gameTypeForHelp;

	public DialogSettings(MainActivity mainActivity, boolean cameFromLobby) {
		this.mainActivity = mainActivity;
		this.cameFromLobby = cameFromLobby;
	}

	public void showScreen() {
		AlertDialog.Builder alertDialogBuilder;
		LayoutInflater inflater;

		alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		inflater = mainActivity.getLayoutInflater();
		alertDialogBuilder.setCancelable(cancelableFlag);

		viewDialog = inflater.inflate	(R.layout.dialog_settings, null);

		TextView textSound = viewDialog
				.findViewById(R.id.settingsSound);
		Typeface tf = AppG.tfUI;
		textSound.setTypeface(tf);
		final ImageView soundIV = viewDialog
				.findViewById(R.id.settingsSoundIV);
		// The icon shows the stored sound setting when the dialog opens.
		setSoundRadioButton(soundIV, AppRMS.getAreSoundEffectsEnabled());
		soundIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSoundEffectsOnUIAndRMSAndAdManager();
			}
		});

		TextView textAutoMove = viewDialog
				.findViewById(R.id.settingsAutoMove);
		tf = AppG.tfUI;
		textAutoMove.setTypeface(tf);
		final ImageView autoMoveIV = viewDialog.findViewById(R.id.settingsAutoMoveIV);
		setAutoMoveRadioButton(autoMoveIV, AppRMS.getAutoMoveIdx());

		autoMoveIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips between YES_IDX and NO_IDX and saves at once; any stored value other than
				// YES_IDX also becomes YES_IDX.
				int newAutoMoveIdx = (AppRMS.getAutoMoveIdx() == AppRMS.YES_IDX ? AppRMS.NO_IDX : AppRMS.YES_IDX);
				AppRMS.setVal(AppRMS.AUTO_MOVE_IDX, newAutoMoveIdx);
				setAutoMoveRadioButton(autoMoveIV, newAutoMoveIdx);
			}
		});

		TextView textOrientation = viewDialog.findViewById(R.id.settingsOrientation);
		textOrientation.setTypeface(AppG.tfUI);
		final ImageView orientationAutoIV = viewDialog.findViewById(R.id.settingsOrientationAutoIV);
		final ImageView orientationPortraitIV = viewDialog.findViewById(R.id.settingsOrientationPortraitIV);
		final ImageView orientationLandscapeIV = viewDialog.findViewById(R.id.settingsOrientationLandscapeIV);
		// Loads the pending orientation from storage so the highlighted icon matches the current
		// setting.
		orientationToSetOnDismiss = AppRMS.getOrientationSetting();
		setOrientationButton(orientationToSetOnDismiss);

		orientationAutoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOrientationButton(AppRMS.ORIENTATION_SETTING.AUTO);
			}
		});
		orientationPortraitIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOrientationButton(AppRMS.ORIENTATION_SETTING.PORTRAIT);
			}
		});
		orientationLandscapeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOrientationButton(AppRMS.ORIENTATION_SETTING.LANDSCAPE);
			}
		});

		final TextView buttonTextTheme = viewDialog.findViewById(R.id.buttonThemeText);
		// The theme button is optional in the layout; when it is absent, the deck picker cannot be
		// opened from this dialog.
		if (buttonTextTheme != null) {
			buttonTextTheme.setTypeface(AppG.tfUI);
			buttonTextTheme.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					launchPickThemeScreen();
				}
			});
		}


		RelativeLayout buttonHelp = viewDialog
				.findViewById(R.id.buttonHelp);
		buttonHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// From the lobby there is no current game, so About is shown instead of help for a
				// game.
				if (cameFromLobby) {
					showAboutInfo();
				} else {
					mainActivity.screenManager.showHelpForGame(Solitaire.gameScreens[gameTypeForHelp]);
				}
			}
		});
		tf = AppG.tfUI;
		TextView buttonHelpText = viewDialog
				.findViewById(R.id.buttonHelpText);
		buttonHelpText.setTypeface(tf);
		if (cameFromLobby) {
			// Relabels the help button so it matches the About action chosen in its click handler.
			buttonHelpText.setText(mainActivity.getString(R.string.ABOUT));
		}

		final RelativeLayout buttonOK = viewDialog
				.findViewById(R.id.buttonOK);
		Typeface tf2 = AppG.tfUI;
		TextView buttonOKText = viewDialog
				.findViewById(R.id.buttonOKText);
		buttonOKText.setTypeface(tf2);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doOKButton();
			}
		});

		RelativeLayout buttonQuit = viewDialog
				.findViewById(R.id.buttonQuit);
		if (cameFromLobby) {
			// There is no game to quit in the lobby, so GONE removes the button from the layout.
			buttonQuit.setVisibility(View.GONE);
		} else {
			buttonQuit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppSound.play(AppSound.sButtonTap);
					// The settings dialog is closed and the cancel listener notified before the
					// confirmation opens. Cancel in the confirmation therefore leaves no settings
					// dialog open, and the pending orientation is never saved.
					if (myDialog != null) {
						myDialog.cancel();
					}
					if (cancelListener != null) {
						cancelListener.onDismisListener();
					}
					confirmQuitGame();
				}
			});
			tf2 = AppG.tfUI;
			buttonOKText = viewDialog
					.findViewById(R.id.buttonQuitText);
			buttonOKText.setTypeface(tf2);
		}

		alertDialogBuilder.setView(viewDialog);
		myDialog = alertDialogBuilder.create();
		// Removes the default dialog background so that only the inflated layout is drawn.
		myDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		myDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
		myDialog.setOnCancelListener(this);
		myDialog.setOnDismissListener(this);
		myDialog.show();
	}

	/**
	 * Reads the stored sound flag, saves its inverse, updates the icon found through viewDialog,
	 * and passes the new state to the ad manager. viewDialog must already have been inflated by
	 * showScreen.
	 */
	private void toggleSoundEffectsOnUIAndRMSAndAdManager() {
		try {
			boolean newSetting;
			newSetting = !AppRMS.getAreSoundEffectsEnabled();
			AppRMS.setAllowSoundEffects(newSetting);
			ImageView soundIV = viewDialog.findViewById(R.id.settingsSoundIV);
			setSoundRadioButton(soundIV, newSetting);
			// Ads are muted while sound effects are off, as AdManager mutes them at start.
			mainActivity.adManager.setMuteAdsFlag(!newSetting);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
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
			// The dialog is dismissed and okListener runs before the orientation is saved, so the
			// listener still sees the old orientation in AppRMS.
			AppSound.play(AppSound.sButtonTap);
			if (myDialog != null) {
				myDialog.dismiss();
			}
			if (okListener != null) {
				okListener.onDismisListener();
			}
			AppRMS.setOrientationSetting(orientationToSetOnDismiss);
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

	/**
	 * Records the choice as pending and highlights one of the three icons; nothing is saved here.
	 */
	private void setOrientationButton(AppRMS.ORIENTATION_SETTING orientationSetting) {
		try {
			orientationToSetOnDismiss = orientationSetting;
			ImageView autoIV = viewDialog.findViewById(R.id.settingsOrientationAutoIV);
			ImageView portraitIV = viewDialog.findViewById(R.id.settingsOrientationPortraitIV);
			ImageView landscapeIV = viewDialog.findViewById(R.id.settingsOrientationLandscapeIV);
			switch (orientationSetting) {
				case AUTO:			autoIV.setImageResource(R.drawable.orientation_auto_active);
									portraitIV.setImageResource(R.drawable.orientation_portrait);
									landscapeIV.setImageResource(R.drawable.orientation_landscape);
			    					break;
				case PORTRAIT:		autoIV.setImageResource(R.drawable.orientation_auto);
									portraitIV.setImageResource(R.drawable.orientation_portrait_active);
									landscapeIV.setImageResource(R.drawable.orientation_landscape);
									break;
				case LANDSCAPE:		autoIV.setImageResource(R.drawable.orientation_auto);
									portraitIV.setImageResource(R.drawable.orientation_portrait);
									landscapeIV.setImageResource(R.drawable.orientation_landscape_active);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setSoundRadioButton(ImageView radioButton, boolean isTurnOn) {
		try {
			if (isTurnOn) {
				radioButton.setImageResource(R.drawable.button_radio_active);
			} else {
				radioButton.setImageResource(R.drawable.button_radio);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setAutoMoveRadioButton(ImageView radioButton, int autoMoveIdx) {
		try {
			// Values other than YES_IDX and NO_IDX leave the image as it was.
			if (autoMoveIdx == AppRMS.YES_IDX) {
				radioButton.setImageResource(R.drawable.button_radio_active);
			}
			else if (AppRMS.NO_IDX == autoMoveIdx) {
				radioButton.setImageResource(R.drawable.button_radio);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens a separate deck dialog on top of the settings dialog. Its view is kept in
	 * dialogViewTheme so that animateRadioButtonUnlock can find the list after a purchase.
	 */
	public void launchPickThemeScreen() {
		try {
			AlertDialog.Builder alertDialogBuilder;
			LayoutInflater inflater;

			alertDialogBuilder = new AlertDialog.Builder(mainActivity);
			inflater = mainActivity.getLayoutInflater();
			alertDialogBuilder.setCancelable(true);
			dialogViewTheme = inflater.inflate(R.layout.dialog_pick_theme, null);

			RelativeLayout buttonOK	 =	dialogViewTheme.findViewById(R.id.buttonOK);
			Typeface tf2 = AppG.tfUI;
			TextView buttonOKText = dialogViewTheme.findViewById(R.id.buttonOKText);
			buttonOKText.setTypeface(tf2);
			buttonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Deck choices are already saved on each tap, so OK only closes the
						// dialog. In a game it also reloads the card bitmaps and redraws the
						// stacks to show the new deck.
						cardDeckDialog.dismiss();
						if (!cameFromLobby) {
							// Careful here.  If we came from the Lobby screen, we don't have the gamescreen views.
							AppG.loadCardBitmaps();
							mainActivity.screenManager.superGame.refreshStacks();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});


			final ListView deckListView 	= dialogViewTheme.findViewById(R.id.deckSelectionLV);
			final AdapterDeckPicker adapterDeckPicker	= new AdapterDeckPicker(mainActivity);
			// The adapter highlights the card back that is currently saved.
			adapterDeckPicker.cardBackIdx = AppRMS.getCardBackIdx();
			deckListView.setAdapter(adapterDeckPicker);
			deckListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

					//First check here to see if this deck has been locked.
					if (AppRMS.getIsCardBackLocked(position)) {
						askUserToBuyDeck(position);	// If OK, charge user.
					}
					else {	//If not locked, it must be available.  Allow user to select it.
						AppRMS.setCardBackIdx(position);
						adapterDeckPicker.cardBackIdx = AppRMS.getCardBackIdx();
						// Card backs come in pairs per deck style: positions 0 and 1 use
						// CARD_DECK_STD_IDX, 2 and 3 use CARD_DECK_MDN_IDX, and 4 and 5 use
						// CARD_DECK_SUN_IDX. Any other position changes only the back and keeps
						// the previous deck.
						if ((position == 0) || (1 == position)) {
							AppRMS.setCardDeckIdx(Card.CARD_DECK_STD_IDX);
						} else if (2 == position || 3 == position) {
							AppRMS.setCardDeckIdx(Card.CARD_DECK_MDN_IDX);
						} else if (4 == position || 5 == position) {
							AppRMS.setCardDeckIdx(Card.CARD_DECK_SUN_IDX);
						}
						adapterDeckPicker.notifyDataSetChanged(); // causes ListView to refresh
					}
				}
			});

			alertDialogBuilder.setView(dialogViewTheme);
			cardDeckDialog = alertDialogBuilder.create();
			cardDeckDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cardDeckDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
			cardDeckDialog.show();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showAboutInfo() {
		DialogAbout aboutScreen = new DialogAbout(mainActivity);
		aboutScreen.showScreen();
	}

	/**
	 * The confirmation goes through Utils. On Yes the back is unlocked, the cost is charged and
	 * the list is refreshed, but the back is not selected, so the player taps it again to use it.
	 */
	private void askUserToBuyDeck(final int cardBackIdx) {
		View.OnClickListener yesButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					AppSound.play(AppSound.sButtonTap);
					AppRMS.unlockCardBack(cardBackIdx);
					mainActivity.utils.chargeUserCostOfCheat(Utils.SPECIAL_MOVE_TYPE.BUY_CARD_BACK, -1);
					mainActivity.utils.alertSpecialConfirm.dismiss();
					animateRadioButtonUnlock();
					AppSound.play(AppSound.sFreeCellAdded);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		mainActivity.utils.confirmDoSpecialMove(Utils.SPECIAL_MOVE_TYPE.BUY_CARD_BACK, yesButtonClick);
	}

	/**
	 * Re-reads the lock states into the adapter and redraws the list; it returns quietly if the
	 * list or its adapter is missing.
	 */
	private void animateRadioButtonUnlock() {
		try {
			ListView deckListView = dialogViewTheme.findViewById(R.id.deckSelectionLV);
			if (deckListView == null) return;
			AdapterDeckPicker adapterDeckPicker	= (AdapterDeckPicker) deckListView.getAdapter();
			if (adapterDeckPicker == null) return;
			adapterDeckPicker.refreshLockedStatus();
			adapterDeckPicker.notifyDataSetChanged();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setGameTypeForHelp(int gameType) {
		gameTypeForHelp = gameType;
	}

	/**
	 * Stores the confirmation dialog so both button handlers can dismiss it; the Quit choice then
	 * ends the current game through superGame.
	 */
	private void confirmQuitGame() {
		View.OnClickListener okButtonClick = new View.OnClickListener() {
			public void onClick(View v) {
				AppSound.play(AppSound.sButtonTap);
				alertConfirmQuitDialog.dismiss();
				mainActivity.screenManager.superGame.quitGameAndShowGameOverScreen(false, true);
			}
		};
		View.OnClickListener cancelButtonClick = new View.OnClickListener() {
			public void onClick(View v) {
				AppSound.play(AppSound.sButtonTap);
				alertConfirmQuitDialog.dismiss();
			}
		};

		alertConfirmQuitDialog =
				mainActivity.utils.askDialogQuestion(mainActivity.getString(R.string.QUIT_GAME_CONFIRMATION),
																						mainActivity.getString(R.string.QUIT_GAME_MSG),
																						mainActivity.getString(R.string.QUIT), okButtonClick,
																						mainActivity.getString(R.string.CANCEL), cancelButtonClick);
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
