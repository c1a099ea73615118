package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;

/**
 * Shown while the device is on standby; leaves for the home screen once run mode 2 is reported.
 */
public class StandbyFragment extends BaseFragment {

    @Override
    public void onViewCreated() {}

    @Override
    public void onResume() {
        if (SettingsStore.instance.isLightOn()){
            mainActivity.showLightIndicator();
        }
        mainActivity.showHeader();
    }

    @Override
    public void refreshState() {
        // Run mode 2 returns to HomeFragment on the next refresh.
        if (SettingsStore.instance.getRunMode() == Integer.parseInt("2")) {
            mainActivity.returnToFragment(HomeFragment.class.getName(), false);
        }
    }

    @Override
    public View c(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361822, container, false);
    }
}
