/*
 * Shows a fixed help layout with no views to set up and nothing to refresh; when the host is
 * prepared it updates the next button only while the light setting is on, then sets up the
 * settings button.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;

public class HelpFragment extends BaseFragment {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361821, container, false);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton();
    }
}
