/*
 * Plays short game sound effects through one SoundPool held in static state. initialize must run
 * first: it builds the pool, loads each effect into the array slot named by its s-constant index,
 * and prepares a background thread that can run once. play looks up the loaded sample for an
 * index, respects the user's sound-effects setting, and records the returned stream so
 * stopPlayingAllSounds can stop it. releaseSoundPool hands the stop-and-release work to that
 * thread.
 */
package com.obmevia.solitairegold;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

public class AppSound
{
    private static final String TAG = "AppSound";

    private static SoundPool soundPool;

    /**
     * Indexed by the s-constants below; each slot holds the sample ID returned by SoundPool.load.
     * Only indices 0 to 8 are filled, and the rest stay 0.
     */
    private static int[] soundPlayerSoundIDs = new int[20];
    /**
     * Holds the last stream started for each sound index; playing the same index again overwrites
     * it, so only the latest stream per sound can be stopped.
     */
    private static int[] streamIDs = new int[20];

    private static int numSounds = 20;

    final private static float volume = 1.0f;

    /**
     * Sound indices passed to play; each must stay below 20, the length of both arrays, and must
     * match the slot that initialize loads for it.
     */
    public static int sButtonTap = 0;
    public static int sShuffle = 1;
    public static int sWrongCard = 2;
    public static int sCard = 3;
    public static int sCoinMagic = 4;
    public static int sCoinsAwarded = 5;
    public static int sFreeCellAdded = 6;
    public static int sCoinsCollecting = 7;
    public static int sCoinsReadyToCollect = 8;

    private static Thread releaseThread;
    private static Runnable releaseRunnable;

    public static void initialize(Context con)
    {
        try
        {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attrs)
                    .setMaxStreams(10)
                    .build();

            // Load the sounds
            soundPlayerSoundIDs[sButtonTap] = soundPool.load(con, R.raw.sound_page_turn, 1);
            soundPlayerSoundIDs[sShuffle] = soundPool.load(con, R.raw.sound_shuffle, 1);

            soundPlayerSoundIDs[sWrongCard] = soundPool.load(con, R.raw.sound_button3, 1);
            soundPlayerSoundIDs[sCard] = soundPool.load(con, R.raw.sound_card_flip2, 1);

            soundPlayerSoundIDs[sCoinMagic] = soundPool.load(con, R.raw.sound_coins_ready_2, 1);
            soundPlayerSoundIDs[sCoinsAwarded] = soundPool.load(con, R.raw.sound_coin_add_to_bank, 1);
            soundPlayerSoundIDs[sFreeCellAdded] = soundPool.load(con, R.raw.sound_win_r, 1);

            soundPlayerSoundIDs[sCoinsCollecting] = soundPool.load(con, R.raw.sound_coins_collecting, 1);
            soundPlayerSoundIDs[sCoinsReadyToCollect] = soundPool.load(con, R.raw.sound_coins_ready_3, 1);

            // Release is done on a separate thread; the Thread object is built once here and a
            // Thread can only be started once. It releases this pool, not one built after it.
            final SoundPool pool = soundPool;
            releaseRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (releaseRunnable)
                    {
                        try
                        {
                            // Stops every recorded stream while soundPool still refers to the
                            // pool, before it is released.
                            stopPlayingAllSounds();

                            if (pool != null)
                            {
                                pool.release();
                            }

                            // The shared field is cleared only if it still points at the pool
                            // captured here, so a pool created by a later initialize stays in
                            // place.
                            if (soundPool == pool) soundPool = null;
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };

            releaseThread = new Thread(releaseRunnable);
        }

        catch (Exception e)
        {
            System.out.println(e);
        }

        return;
    }

    public static void play(int id)
    {
        try
        {
            Log.d(TAG, "playSound: " + id);

            // With effects turned off nothing plays, and streamIDs keeps its old value.
            if (!AppRMS.getAreSoundEffectsEnabled())
            {
                return;
            }

            float volumeToUse = volume;

            // The coins-ready sound plays at 0.3 on both channels instead of the full 1.0.
            if (sCoinsReadyToCollect == id)
            {
                volumeToUse = 0.3f;
            }

            // Priority 0, no loop and normal rate 1.0; this needs initialize to have built
            // soundPool.
            streamIDs[id] = soundPool.play(soundPlayerSoundIDs[id], volumeToUse, volumeToUse, 0, 0, 1.0f);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }

    public static void stopPlayingAllSounds()
    {
        try
        {
            // Walks all 20 slots, including ones never played, whose stream ID is still 0.
            for (int i = 0; i < soundPlayerSoundIDs.length; i++)
            {
                if (soundPool != null)
                {
                    soundPool.stop(streamIDs[i]);
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }

    public static void releaseSoundPool()
    {
        try
        {
            // Starting the prepared thread frees the pool away from the caller's thread.
            if (soundPool != null)
            {
                releaseThread.start();
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return;
    }
}
