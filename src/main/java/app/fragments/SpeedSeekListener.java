/*
 * Ties a slider on the timer settings screen to its temperature: each applicable progress change
 * updates the mode button and the temperature value, and releasing a visible slider sends the
 * timer to the device.
 */
package app.fragments;

import android.view.View;
import android.widget.SeekBar;

public class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final TimerSettingsFragment owner;

    public SpeedSeekListener(TimerSettingsFragment ownerIn){
        owner=ownerIn;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar.getVisibility()==View.VISIBLE) {
            owner.sendTimerToDevice();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(seekBar.getVisibility()==View.VISIBLE || !fromUser) {
            TimerSettingsFragment.updateModeButton(owner, progress);
            owner.setTemperatureValue(progress);
        }

    }
}
