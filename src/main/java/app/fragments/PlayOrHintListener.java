/*
 * Click handler for the first home button outside hotel mode. With background mode on, it hands
 * the UiRunnableCallback from HomeFragment either to SteamController or to a BcuClient status
 * request, zeroes the air value, and may show the permission dialog. With background mode off, it
 * opens the rating dialog.
 */
package app.fragments;

import android.view.View;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import b.b.a.n.listeners.Callback;

public class PlayOrHintListener implements View.OnClickListener {

	public final HomeFragment host;
	public final Callback callback;

	public PlayOrHintListener(final HomeFragment host, final Callback callback) {
		this.host = host;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if(SettingsStore.instance.isBackgroundModeEnabled()) {
			if(SettingsStore.instance.isWarmUpOn()) {
				SteamController.instance.audioOff(callback);
			} else {
				((BcuClient) SteamController.instance.client).setAudio(true, callback);
				((BcuClient) SteamController.instance.client).setAirValue(70);
				
				// show the music app hint until the user has confirmed it
				if(!SettingsStore.instance.storage.preferences.getBoolean("user_seen_background_mode_musich_app_hint", false))
					HomeFragment.openPermissionDialog(host);
			}
		} else {
			HomeFragment.openRatingDialog(host);
		}
	}
	
}
