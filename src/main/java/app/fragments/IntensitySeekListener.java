/*
 * Keeps a timer settings screen in step with its duration slider: each applicable progress change
 * is turned into minutes by CycleTimers.levelToMinutes and shown, and releasing a visible slider
 * sends the timer to the device.
 */
package app.fragments;

import android.view.View;
import android.widget.SeekBar;

import app.timer.CycleTimers;

public class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener{

    public final TimerSettingsFragment owner;

    public IntensitySeekListener(TimerSettingsFragment ownerIn){
        owner=ownerIn;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

        if(seekBar.getVisibility()==View.VISIBLE){
            owner.sendTimerToDevice();
        }

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Changes made in code (fromUser false) are applied even while the slider is hidden.
        if(seekBar.getVisibility()==View.VISIBLE || !fromUser) {
            owner.updateHourButton(CycleTimers.levelToMinutes(progress));
            owner.setDurationValue(CycleTimers.levelToMinutes(progress));
        }

    }


}
