/*
 * Feeds a slider on the timer settings screen into its scheduled time: each applicable progress
 * change goes to setScheduledTimeFromProgress, and each release sends the timer to the device.
 */
package app.fragments;

import android.view.View;
import android.widget.SeekBar;

 public class ModeSeekListener implements SeekBar.OnSeekBarChangeListener{

    public final TimerSettingsFragment owner;

     public ModeSeekListener(TimerSettingsFragment ownerIn){
        owner=ownerIn;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Unlike the other timer sliders, this send runs even while the slider is hidden.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.sendTimerToDevice();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        if(seekBar.getVisibility()==View.VISIBLE || !fromUser)
        TimerSettingsFragment.setScheduledTimeFromProgress(owner, progress);

    }
}
