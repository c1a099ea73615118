/*
 * A fixed screen with no views to wire up. It inflates its own layout, sets up the menu button,
 * and sets up the next button while isLightOn is true. It returns to HomeFragment through
 * popBackStackTo whenever a data change finds getRunMode equal to 2.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;

public class StandbyFragment extends BaseFragment {

    @Override
    public void initViews() {}

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()){
            activity.updateNextButton();
        }
        activity.setupMenuButton();
    }

    @Override
    public void onDataChanged() {
        if (SettingsStore.instance.getRunMode() == 2) {
            activity.popBackStackTo(HomeFragment.class.getName(), false);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361822, container, false);
    }
}
