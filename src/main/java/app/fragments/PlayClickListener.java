/*
 * Handles a click on the home timer button. With run mode 2 it does nothing. Otherwise it stops
 * the button's animation, sets the child-lock flag that HomeFragment.onDataChanged consumes as a
 * navigation request, and queries BcuClient's status.
 */
package app.fragments;

import android.view.View;

import app.settings.SettingsStore;
import app.steam.command.bcu.BcuClient;

public class PlayClickListener implements View.OnClickListener {

	public final HomeFragment host;

	public PlayClickListener(final HomeFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if(host.settings.getRunMode() == 2) {
			return;
		}
		
		if(host.steamButton.isAnimated()) {
			host.steamButton.deactivate(true);
		}
		
		SettingsStore.instance.setChildLock(true);
        BcuClient.instance.queryStatus();
	}

}
