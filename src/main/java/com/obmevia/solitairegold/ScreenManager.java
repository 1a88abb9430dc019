/*
 * Routes the app between splash, lobby, coin-collect and game screens by swapping fragments in one
 * container, and keeps currentScreen so that touches and back presses reach the matching handler.
 * Starting a game takes two steps. First, startOrResumeGame builds the Solitaire subclass for a
 * gameType index, and switchToGameScreen stores that index and the brand-new flag before showing
 * the game fragment. Later, once that fragment's view exists, onGameScreenViewCreated draws the
 * game and calls startGame with the stored values. The coin screen lives in screenCollect, which
 * showAwardCoinsScreen must create before COLLECT is shown.
 */
package com.obmevia.solitairegold;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public class ScreenManager {
    public static final String TAG = "ScreenManager";

    public static final String FRAGMENT_ID_GAME = "fid_game";
    public static final String FRAGMENT_ID_LOBBY = "fid_lobby";

    /**
     * The game being played, or null until startOrResumeGame builds one; touch and back handling
     * for game screens call it without a null check, so a game screen should only become current
     * once it is set.
     */
    public Solitaire superGame; // base class
    /**
     * Written by switchToGameScreen and read back in onGameScreenViewCreated, because the fragment
     * manager creates the game view after showScreen has returned.
     */
    private int nextGameTypeIdx; // tracks next game to show (to be used by callbacks etc.)
    private boolean nextGameIsBrandNewFlag; // tracks whether the next game will be brand new (to be used by callbacks etc.)

    /**
     * Static, so every ScreenManager shares one activity, and each constructor call replaces it.
     */
    static MainActivity mainActivity;

    /**
     * Created by showAwardCoinsScreen; the COLLECT branches of showScreen, handleTouch and
     * onBackPressed use it directly.
     */
    public ScreenCollect screenCollect;

    /**
     * Game values are reached through Solitaire.gameScreens by gameType index, and showScreen
     * sends any value other than SPLASH, COLLECT and LOBBY to the game fragment.
     */
    public enum SCREEN {
        SPLASH,
        LOBBY,
        KLONDIKE_3,
        KLONDIKE_1,
        FREE_CELL,
        GOLF,
        PYRAMID,
        PYRAMID_GOLF,
        SPIDER_1,
        SPIDER_2,
        SPIDER_4,
        BLACK_WIDOW,
        BEETLE,
        POKER,
        SPIDERETTE,
        WILLOWISP,
        COLLECT,
        START_GAME
    }

    public SCREEN currentScreen = SCREEN.LOBBY;

    public ScreenManager(MainActivity mainActivity0) {
        mainActivity = mainActivity0;
    }


    // Shows the Collect Coins screen, returning to the lobby when it is dismissed.
    public void showAwardCoinsScreen(int gameJustEnded, int coinsToAward,
                                     ScreenCollect.COLLECT_MODE coinCollectMode,
                                     boolean originatedFromOutsideGame) {
        // create the collect screen and where to jump to when dismissing it
        screenCollect = new ScreenCollect(mainActivity, coinsToAward, coinCollectMode);
        // Dismissing always returns to LOBBY; the outside-game flag is passed along for the
        // collect screen to use.
        screenCollect.setScreenToShowWhenDismissing(ScreenManager.SCREEN.LOBBY, originatedFromOutsideGame);
        screenCollect.setGameTypeJustEnded(gameJustEnded);
        // show it!
        showScreen(ScreenManager.SCREEN.COLLECT);
    }


    /**
     * currentScreen is set before the transaction, so input is routed to the new screen even if
     * the switch throws; exceptions are printed and swallowed. commit() only schedules the
     * transaction, so the fragment is not in place when this returns.
     */
    public void showScreen(ScreenManager.SCREEN screenToShow) {
        try {
            Log.d(TAG, "showScreen: " + screenToShow.name());
            currentScreen = screenToShow;

            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // the code below handles showing the matching fragment (games go into the game fragment)
            switch (currentScreen) {
                // Splash is not added to the back stack, unlike lobby and game screens.
                case SPLASH:
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerView, FragmentSplash.class, null)
                            .setReorderingAllowed(true)
                            .commit();
                    break;
                // No fragment transaction here; the collect screen shows itself.
                case COLLECT:
                    screenCollect.showScreen();
                    break;
                case LOBBY:
                    // Tagged so that getFragmentLobby can find it later.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerView, FragmentLobby.class, null, FRAGMENT_ID_LOBBY)
                            .setReorderingAllowed(true)
                            .addToBackStack(null)
                            .commit();
                    break;
                // Every game type shares FragmentGame; creation of its view leads to
                // onGameScreenViewCreated.
                default:
                    mainActivity.utils.log(TAG, "ScreenManager: showScreen() setting fragment to game screen...");
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerView, FragmentGame.class, null, FRAGMENT_ID_GAME)
                            .setReorderingAllowed(true)
                            .addToBackStack(null)
                            .commit();

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the game into the new view first and only then runs startGame with the values saved by
     * switchToGameScreen; without a game it only logs.
     */
    public void onGameScreenViewCreated(View view, LayoutInflater inflater) {
        if (superGame != null) {
            superGame.showScreen(view, inflater);
            startGame(nextGameTypeIdx, nextGameIsBrandNewFlag);
        } else {
            Log.d(TAG, "onGameScreenViewCreated: null superGame");
        }
    }


    /**
     * Returns whether the touch was consumed: the splash consumes every touch, the lobby consumes
     * none, and collect and game screens decide for themselves.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        boolean returnValue = false;
        switch (currentScreen) {
            case SPLASH:
                returnValue = true;
                break;
            case LOBBY:
                returnValue = false;
                break;
            case COLLECT:
                returnValue = screenCollect.handleTouch(motionEvent);
                break;
            default:
                returnValue = superGame.handleTouch(motionEvent);
                break;
        }
        return returnValue;
    }


    /**
     * Klondike 1 and 3 share one help text, as do Spider 1, 2 and 4; for SPLASH, LOBBY, COLLECT or
     * START_GAME, title and body stay as initialised and the dialog is still shown.
     */
    public void showHelpForGame(SCREEN currentGameScreenDisplay) {
        String title = "";
        String body = "";

        switch (currentGameScreenDisplay) {
            case KLONDIKE_3:
            case KLONDIKE_1:
                title = mainActivity.getString(R.string.klondikeHelpTitle);
                body = mainActivity.getString(R.string.klondikeHelpText);
                break;
            case FREE_CELL:
                title = mainActivity.getString(R.string.freeCellHelpTitle);
                body = mainActivity.getString(R.string.freeCellHelpText);
                break;
            case GOLF:
                title = mainActivity.getString(R.string.golfHelpTitle);
                body = mainActivity.getString(R.string.golfHelpText);
                break;
            case PYRAMID:
                title = mainActivity.getString(R.string.pyramidHelpTitle);
                body = mainActivity.getString(R.string.pyramidHelpText);
                break;
            case PYRAMID_GOLF:
                title = mainActivity.getString(R.string.pyramidGolfHelpTitle);
                body = mainActivity.getString(R.string.pyramidGolfHelpText);
                break;
            case SPIDER_1:
            case SPIDER_2:
            case SPIDER_4:
                title = mainActivity.getString(R.string.spiderHelpTitle);
                body = mainActivity.getString(R.string.spiderHelpText);
                break;
            case BLACK_WIDOW:
                title = mainActivity.getString(R.string.blackWidowHelpTitle);
                body = mainActivity.getString(R.string.blackWidowHelpText);
                break;
            case BEETLE:
                title = mainActivity.getString(R.string.beetleHelpTitle);
                body = mainActivity.getString(R.string.beetleHelpText);
                break;
            case POKER:
                title = mainActivity.getString(R.string.pokerHelpTitle);
                body = mainActivity.getString(R.string.pokerHelpText);
                break;
            case SPIDERETTE:
                title = mainActivity.getString(R.string.spideretteHelpTitle);
                body = mainActivity.getString(R.string.spideretteHelpText);
                break;
            case WILLOWISP:
                title = mainActivity.getString(R.string.willowispHelpTitle);
                body = mainActivity.getString(R.string.willowispHelpText);
                break;
        }
        mainActivity.utils.showHelpDialog(title, body);
    }


    /**
     * Serialises the current game through createGameSaveArray into AppRMS; with no game it does
     * nothing, and any exception is dropped so that a failed save never reaches the caller.
     */
    public void saveCurrentGame() {
        try {
            if (superGame != null) {
                AppRMS.saveGame(superGame.createGameSaveArray());
            }
        } catch (Exception e) {
        }
    }


    public void startGameWithInterstitialFirst(int gameTypeToStart, boolean isBrandNew) {
        // start a new or resumed game and show its screen;
        // after that the onGameScreenViewCreated() callback will also be called
        startOrResumeGame(gameTypeToStart, isBrandNew, true);
    }


    /**
     * If there is no ad manager, if no interstitial is ready, or if anything throws, the fallback
     * screen is shown only when gameOver is true, so with gameOver false and no ad nothing
     * happens. Otherwise the ad manager receives both arguments and handles navigation.
     */
    public void showInterstitialAfterGameIsOver(boolean gameOver, ScreenManager.SCREEN screenToShowIfNoAd) {
        try {
            if (mainActivity.adManager == null) {
                if (gameOver) {
                    mainActivity.screenManager.showScreen(screenToShowIfNoAd);
                }
            } else if (mainActivity.adManager.interstitialMainReady) {
                mainActivity.adManager.displayInterstitialAfterGameIsOver(gameOver, screenToShowIfNoAd);
            } else {
                if (gameOver) {
                    mainActivity.screenManager.showScreen(screenToShowIfNoAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (gameOver) {
                mainActivity.screenManager.showScreen(screenToShowIfNoAd);
            }
        }
    }


    public void startOrResumeGame(int gameType, boolean isBrandNew, boolean showGameScreen) {
        try {
            Log.d(TAG, "startOrResumeGame");
            // Runs for resumed games too, before the game object is built.
            AppRMS.resetGameScoreAndCoins(gameType);
            // The games know what to do depending on the gameType parameter.
            if (gameType == 0) {
                // Index map: 0 and 1 are Klondike, 2 FreeCell, 3 Golf, 4 Pyramid, 5 PyramidGolf, 6
                // to 10 Spider, 11 Poker, 12 and 13 Spiderette. Any other index leaves superGame
                // holding the previous game.
                superGame = new GameKlondike(mainActivity, gameType);
            } else if (gameType == 1) {
                superGame = new GameKlondike(mainActivity, gameType);
            } else if (gameType == 2) {
                superGame = new GameFreeCell(mainActivity);
            } else if (gameType == 3) {
                superGame = new GameGolf(mainActivity);
            } else if (gameType == 4) {
                superGame = new GamePyramid(mainActivity);
            } else if (gameType == 5) {
                superGame = new GamePyramidGolf(mainActivity);
            } else if (gameType == 6) {
                // For the Spider and Spiderette indexes, a brand-new game stores 0 free cells,
                // while a resumed one keeps the stored count; for example, gameType 7 with
                // isBrandNew true builds GameSpider(7) and sets its free cells to 0.
                superGame = new GameSpider(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 7) {
                superGame = new GameSpider(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 8) {
                superGame = new GameSpider(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 9) {
                superGame = new GameSpider(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 10) {
                superGame = new GameSpider(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 12) {
                superGame = new GameSpiderette(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 13) {
                superGame = new GameSpiderette(mainActivity, gameType);
                if (isBrandNew) {
                    AppRMS.setNumFreeCellsAvailable(gameType, 0);
                }
            } else if (gameType == 11) {
                superGame = new GamePoker(mainActivity, gameType);
            }
            Log.d(TAG, "showingScreen...");
            // When false, the game is built but not shown, and switchToGameScreen must be called
            // later to display and start it.
            if (showGameScreen) {
                switchToGameScreen(gameType, isBrandNew);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gameType indexes Solitaire.gameScreens, so it must be within that array. The values are
     * stored before showScreen because the view callback reads them afterwards.
     */
    public void switchToGameScreen(int gameType, boolean isBrandNew) {
        nextGameTypeIdx = gameType;
        nextGameIsBrandNewFlag = isBrandNew;
        showScreen(Solitaire.gameScreens[gameType]);
    }


    // this is called after the game screen has been shown
    private void startGame(int gameType, boolean isBrandNew) {
        // Order matters: the game-specific start runs first. For a new game the retained undo logs
        // are cleared before being read back, so the game does not get the previous game's logs.
        // Only then are coins checked, statistics updated and the bank loaded from AppRMS for the
        // game's own type.
        if (superGame != null) {
            superGame.doGameSpecificStart(isBrandNew);
            if (isBrandNew) {
                mainActivity.mRetainedFragment.setUndoLogs(null, null);
            }
            superGame.setMoveLogAndUndoLog(mainActivity.mRetainedFragment.getMoveLog(), mainActivity.mRetainedFragment.getUndoLog());
            superGame.checkIfUserScoredCoins();
            superGame.updateStatistics();
            superGame.bank.setCoins(AppRMS.getGameCoinScore(superGame.gameType));
        }
        // The new-game report is sent even when no game object exists.
        if (isBrandNew) {
            Log.d(TAG, "brandNewGame: " + isBrandNew);
            mainActivity.appTracker.reportNewGameStart(gameType);
        }
    }


    /**
     * Back on the splash or lobby does nothing here; collect and game screens decide for
     * themselves, and exceptions are printed and swallowed.
     */
    public void onBackPressed() {
        try {
            switch (currentScreen) {
                case SPLASH:
                    break;
                case LOBBY:
                    break;
                case COLLECT:
                    screenCollect.onBackPressed();
                    break;
                default:
                    superGame.onBackPressed(); // each game type handles the back button itself
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showStartGameDialog(int gameTypeIdx) {
        new DialogStartGameFromLobby(mainActivity, gameTypeIdx).showScreen();
    }

    /**
     * Changes where touches and back presses go without any fragment transaction, for when the
     * displayed fragment already matches.
     */
    public void setCurrentScreenWithoutReloading(SCREEN screen) {
        currentScreen = screen;
    }

    /**
     * Looks up the tag set in showScreen; because commit is asynchronous, this can return null
     * right after showScreen or before any game screen has been shown.
     */
    public FragmentGame getFragmentGame() {
        return (FragmentGame) mainActivity.getSupportFragmentManager().findFragmentByTag(ScreenManager.FRAGMENT_ID_GAME);
    }

    public FragmentLobby getFragmentLobby() {
        return (FragmentLobby) mainActivity.getSupportFragmentManager().findFragmentByTag(ScreenManager.FRAGMENT_ID_LOBBY);
    }


}
