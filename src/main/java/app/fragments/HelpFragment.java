package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;

public class HelpFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361821, container, false);
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
        // Unlike the other screens, the menu is not updated here.
        if (SettingsStore.instance.isLightOn()) {
            activity.hideLightState();
        }
        activity.updateTitle();
    }
}
