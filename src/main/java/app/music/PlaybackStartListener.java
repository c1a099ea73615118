package app.music;

import android.media.MediaPlayer;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;

import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.music.MusicPlayerService;

/**
 * Starts playback after preparation only when autoPlay is set; otherwise a prepared track waits.
 */
public final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
    public PlaybackStartListener() {
    }

    @Override
    public void onPrepared(MediaPlayer player) {

        float rate;

        if (MusicPlayerService.autoPlay) {
            player.start();
            ((BcuClient) SteamController.instance.client).setAudio(true, null);

            // Hotel mode reads its own stored volume in percent, defaulting to 65, instead of the
            // shared scale factor (0.65 by default).
            if (SettingsStore.instance.storage.isHotelMode()) {
                rate =
                        SettingsStore.instance.storage.preferences
                                .getFloat("hotelmode_volume", 65.0f) / 100;
            } else {
                rate = AppData.scaleFactor;
            }

            // Both branches set that volume; the light-off branch also sets the air value to 70.
            if (SettingsStore.instance.isLightOn()) {

                MusicPlayerService.player.setVolume(rate, rate);
            } else {

                MusicPlayerService.player.setVolume(rate, rate);
                ((BcuClient) SteamController.instance.client).setAirValue(70);
            }
            // Listeners hear the new state only after start and volume have been applied.
            MusicPlayerService.broadcastPlayerState();
        }
    }
}
