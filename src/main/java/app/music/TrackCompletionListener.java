/*
 * Decides what happens when a track ends: replay the same track, advance to the next one, or after
 * the last one stop playback and turn audio off. Local broadcasts tell listeners whether one track
 * or the whole list finished.
 */
package app.music;

import android.content.Intent;
import android.media.MediaPlayer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.settings.SettingsStore;
import app.steam.command.SteamController;

import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.music.MusicPlayerService;

public final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
    public TrackCompletionListener() {
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        if (SettingsStore.instance.getTrackPaths() != null) {

            // In hotel mode the current position is saved as pending only when none is saved yet
            // (a negative value), so an earlier saved position is kept until the list-end branch
            // calls applyPendingPosition.
            if ((MusicPlayerService.pendingPosition < 0) && SettingsStore.instance
                    .isHotelModeActive()) {
                MusicPlayerService.pendingPosition =
                        SettingsStore.instance.getCurrentTrackPosition();
            }

            // Set before any prepare call so that PlaybackStartListener starts the prepared track
            // instead of leaving it idle.
            MusicPlayerService.autoPlay = true;

            boolean isRepeat = false;
            if (SettingsStore.instance.storage.isHotelMode()) {
                isRepeat =
                        SettingsStore.instance.storage.preferences
                                .getBoolean("hotelmode_is_repeat", false);
            } else {
                isRepeat = AppData.repeatEnabled;
            }

            if (isRepeat) {

                MusicPlayerService.prepareTrack();
            } else if ((SettingsStore.instance.getCurrentTrackPosition() < (SettingsStore.instance
                    .getTrackPaths().size() - 1))) {
                // Reached only while a later track exists: with three tracks, position 1 becomes
                // 2, while position 2 falls to the stop branch; an empty list makes size minus one
                // equal -1, so it stops too.
                SettingsStore.instance
                        .setCurrentTrackPosition(SettingsStore.instance.getCurrentTrackPosition() +
                                1);
                MusicPlayerService.prepareTrack();

                Intent intent = new Intent("MediaPlayerTrackFinished");
                LocalBroadcastManager.getInstance(MusicPlayerService.appContext)
                        .sendBroadcast(intent);
            } else {
                MusicPlayerService.stopPlayback();
                SteamController.instance.audioOff(null);

                Intent intent = new Intent("MediaPlayerListFinished");
                LocalBroadcastManager.getInstance(MusicPlayerService.appContext)
                        .sendBroadcast(intent);
                MusicPlayerService.broadcastPlayerState();

                MusicPlayerService.applyPendingPosition();
            }
        }
    }
}
