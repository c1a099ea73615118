/*
 * Acts on a click of the home screen's light button: while the owner's settings report music
 * playing it turns the light off, otherwise it opens the RGB mode screen on the back stack.
 */
package app.fragments;

import android.view.View;

import app.steam.command.SteamController;
import app.settings.SettingsStore;

public class HotelLightButtonListener implements View.OnClickListener{
    public final HomeFragment owner;
        public HotelLightButtonListener(HomeFragment ownerIn){
            owner=ownerIn;
        }
        @Override
        public void onClick(final View v) {

            // Stopping the shared loop sends the stored colour once more, so the light-off call
            // comes after that send; onDataChanged runs last so the owner redraws from the cleared
            // flags.
            if (owner.settings.isMusicPlaying()) {
                LightControlFragment.toggleTimer(false, "MainMenuFragment");
                SteamController.instance.onLightOff();
                SettingsStore.instance.setTimerEnabled(false);
                owner.settings.setMusicPlaying(false);
                owner.onDataChanged();
            } else {
                RgbModeFragment newFragment = new RgbModeFragment();
                owner.activity.replaceFragment(newFragment, RgbModeFragment.class.getName(), true, null);
            }
        }
    }
