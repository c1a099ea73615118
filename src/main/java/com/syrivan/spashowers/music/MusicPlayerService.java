package com.syrivan.spashowers.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.SettingsStore;
import app.steam.command.SteamController;

import com.syrivan.spashowers.data.AppData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Service around one shared static MediaPlayer. Because its fields are static, player state
 * survives across instances of this service within the process.
 */
public class MusicPlayerService extends Service implements
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    public static Context appContext;

    public static boolean isActive = false;

    public static boolean autoPlay = true;

    /**
     * A value of -1 means nothing is pending. applyPendingPosition only consumes values of 0 or
     * more.
     */
    public static int pendingPosition = -1;

    //List to save a shuffled playlist
    public static ArrayList<Integer> shuffledList;

    //Media player
    public static final MediaPlayer player = new MediaPlayer();
    //IBinder returned to bound clients
    public final IBinder musicBound = new MusicBinder();

    @Override
    public void onLowMemory() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //Get the AudioManager
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return START_STICKY;
    }

    //Binder class
    public class MusicBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBound;
    }

    /**
     * Prepare tracks for playback
     */
    public static void prepareTrack() {

        // Paths of the tracks to play
        List<String> listPath = SettingsStore.instance.getTrackPaths();

        // Open file from path
        if (!listPath.isEmpty()) {

            // Shuffle is off by default
            boolean isRandom = false;

            // Check if hotel mode is activated
            if (SettingsStore.instance.storage.isHotelMode()) {

                // In hotel mode, shuffle comes from the stored preference and is off when the key
                // is absent.
                isRandom = SettingsStore.instance.storage.preferences.getBoolean("hotelmode_is_shuffle", false);
            } else {

                // Outside hotel mode, shuffleEnabled decides shuffle. If it is set, shuffledList must
                // already cover the current position.
                isRandom = AppData.shuffleEnabled;
            }

            // Pick the shuffled or the plain track position
            String path = isRandom
                    ? listPath.get(shuffledList.get(SettingsStore.instance.getCurrentTrackPosition()))
                    : listPath.get(SettingsStore.instance.getCurrentTrackPosition());

            // If media is playing stop it
            if (isActive && player.isPlaying()) {
                // Only stops when the service is marked active. Otherwise reset alone clears the
                // player.
                stopPlayback();
            }

            // Reset player and set Path
            player.reset();

            try {
                // Failures here are only printed, and the player is then not prepared.
                player.setDataSource(path);
                // Returns at once. The player is ready only after asynchronous preparation finishes.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyPendingPosition() {

        // The position is applied only once the store reports it is ready for seeking. Until then
        // it stays pending for a later call.
        if (pendingPosition >= 0 && SettingsStore.instance.isHotelModeActive()) {

            SettingsStore.instance.setCurrentTrackPosition(pendingPosition);

            // Cleared so the same position is not applied twice.
            pendingPosition = -1;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Stop and reset the player
        if (isActive) {
            // The player is reset only when the service was active, and isActive is cleared
            // afterwards.
            if (player.isPlaying()) {
                stopPlayback();
            }
            player.reset();
            isActive = false;
        }
    }

    public static void stopPlayback() {
        if (player.isPlaying()) {
            // The response listener is cleared before stopping, and only if something was playing.
            SteamController.instance.audioOff(null);

            player.stop();
        }
    }

    public static void pausePlayback() {
        if (player.isPlaying()) {
            player.pause();
            SteamController.instance.audioOff(null);
            // The state is broadcast only when a pause actually happened.
            broadcastPlayerState();
        }
    }


    /**
     * Builds an index list with one entry per track, keeping the current track at its own index.
     * With a total count of 0, nextInt throws IllegalArgumentException. The hotel count is the
     * number of tab-separated entries in the stored title list.
     */
    public static void shuffleTracks() {

        // Number of tracks in hotel mode or in the current list
        int totalCount = SettingsStore.instance.storage.isHotelMode()
                ? Arrays.asList(TextUtils.split(SettingsStore.instance.storage.preferences.getString("hotelmode_title_name_list", ""), "\t")).size()
        : AppData.nameList.size();

        Random rand = new Random();

        //Take a random value
        int random = rand.nextInt(totalCount);

        //Create a list with shuffeld numbers
        ArrayList<Integer> newShuffledList = new ArrayList<Integer>();

        //Create a temporary int
        int x;

        //Loop through all appearing numbers from 0 to max value of the list.
        for (int i = 0; i < totalCount; i++) {
            x = rand.nextInt(totalCount);
            if (i != SettingsStore.instance.getCurrentTrackPosition()) {

                // Draw again until the number is not used yet and is not the current track's,
                // which keeps its own slot
                while (newShuffledList.contains(x) || x == SettingsStore.instance.getCurrentTrackPosition()) {
                    x = rand.nextInt(totalCount);
                }
                // The list size always equals i here, so this add appends.
                newShuffledList.add(i, x);
            } else {

                // Keep the current track at its own position
                newShuffledList.add(SettingsStore.instance.getCurrentTrackPosition(), SettingsStore.instance.getCurrentTrackPosition());
            }

        }

        // Save the shuffled list
        shuffledList = newShuffledList;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }


    public static void resetPlayer() {
        if (player.isPlaying()) {
            stopPlayback();
        }

        // Reset the player state and broadcast it
        player.reset();
        // Broadcast after the reset so listeners observe the cleared player.
        broadcastPlayerState();
    }


    public static void broadcastPlayerState() {
        Intent intent = new Intent("MediaPlayerStateChanged");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

}
