/*
 * Click handler for the first home button in hotel mode. It does nothing when hotel music is
 * disabled and pauses playback when the player is active and playing; otherwise it starts a track.
 * In hotel mode a saved track list is required first, except in hotel demo mode.
 */
package app.fragments;

import android.view.View;

import app.notification.NotificationChannelHelper;
import app.settings.SettingsStore;
import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.music.MusicPlayerService;

public class MusicToggleListener implements View.OnClickListener {

	public final HomeFragment host;

	public MusicToggleListener(final HomeFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		final boolean disableButton = host.settings.isHotelModeActive() && !AppData.hotelMusicEnabled;
		if(disableButton) return;
		// isActive is checked first, so player is only touched while the service reports itself
		// active.
		if(MusicPlayerService.isActive && MusicPlayerService.player.isPlaying()) {
            MusicPlayerService.pausePlayback();
		} else {
			if( host.settings.isHotelModeActive() ) {
				SettingsStore store = SettingsStore.instance;
				final boolean hasTracksSelected = store.storage.isHotelMode() && store.storage.preferences.getString("hotelmode_track_path_list", null) != null;
				if(!hasTracksSelected) {
	                NotificationChannelHelper.showNoTracksNotice();
					if(!SettingsStore.instance.isHotelModeDemo()) return;
				}
			}
			MusicPlayerService.prepareTrack();
		}
	}
}
