/*
 * Handles the second home button in profile mode. When music is playing it calls onLightOff
 * and disables the timer. Otherwise it switches on through SteamController; outside a hotel
 * scenario it applies the stored profile colour, and in a hotel scenario it enables the timer and
 * starts rotation with a listener that refreshes a circle view at the current brightness.
 */
package app.fragments;

import android.view.View;

import app.model.RgbColor;
import app.scenario.ScenarioController;
import app.settings.SettingsStore;
import app.profile.store.listener.ProfileListener;
import app.steam.command.SteamController;
import com.syrivan.spashowers.views.RGBCircleView;

public class HeaderPlayListener implements View.OnClickListener {

    public final HomeFragment host;

    public HeaderPlayListener(final HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // isActive is assigned on every path that reaches toggleTimer; the colour-only path
        // returns early and skips it.
        boolean isActive;
        if(host.settings.isMusicPlaying()) {
            SteamController.instance.onLightOff();
            SettingsStore.instance.setTimerEnabled(isActive = false);
        } else {
            SteamController.instance.onLightOn();
            if(!SettingsStore.instance.isHotelScenario()) {
                RgbColor settings = SettingsStore.instance.getSpaProfileSettings();
                SteamController.instance.setLightColor(settings.red, settings.green, settings.blue);
                return;
            } else {
                SettingsStore.instance.setTimerEnabled(isActive = true);
                ScenarioController.listener = new ProfileListener() {
                    @Override
                    public void onChanged() {
                        RGBCircleView light = new RGBCircleView(host.getActivity(), null);
                        light.setIntensity( SettingsStore.instance.getBrightness() );
                        light.refresh();
                    }
                };
                ScenarioController.startRotation();
            }
        }
        LightControlFragment.toggleTimer(isActive, "MainMenuFragment");
    }
}
