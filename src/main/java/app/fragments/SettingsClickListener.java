/*
 * Opens a new light control screen on click through the home screen's host activity, tagged with
 * LightControlFragment's class name.
 */
package app.fragments;

import android.view.View;

public class SettingsClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public SettingsClickListener(HomeFragment ownerIn) {
        owner = ownerIn;
    }
    @Override
    public void onClick(View v) {
        LightControlFragment newFragment = new LightControlFragment();
        owner.activity.replaceFragment(newFragment, LightControlFragment.class.getName(), true, null);
    }
}
