/*
 * Click handler for ShowerControlFragment's power button. A tap on an animated button stops it and
 * sets powerOverride; any other tap clears that flag. Every tap then marks a remote request
 * pending and asks BcuClient for status, so the fragment's next onDataChanged navigates instead of
 * redrawing.
 */
package app.fragments;

import android.view.View;

import app.settings.SettingsStore;
import app.steam.command.bcu.BcuClient;

public class PowerButtonListener implements View.OnClickListener {
    public final ShowerControlFragment owner;

    public PowerButtonListener(ShowerControlFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Tapping an animated button deactivates it and sets powerOverride so onDataChanged won't
        // reactivate it.
        if (owner.powerButton.isAnimated()) {
            owner.powerOverride=true;
            owner.powerButton.deactivate(true);
        } else {
            owner.powerOverride = false;
        }
        SettingsStore.instance.setRemoteEnabled(true);
        BcuClient.instance.queryStatus();
    }
}
