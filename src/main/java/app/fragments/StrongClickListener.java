/*
 * Sets the owner's mode to 1 on click unless its current mode is 3, where clicks are ignored.
 */
package app.fragments;

import android.view.View;

public class StrongClickListener implements View.OnClickListener{

    public final TimerSettingsFragment owner;

    public StrongClickListener(TimerSettingsFragment ownerIn){
        owner=ownerIn;
    }
    @Override
    public void onClick(View v) {
        if(owner.currentMode != 3)
            owner.setMode(1);
    }
}
