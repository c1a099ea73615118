/*
 * Shows a four-row summary of the profile named by AppData.profileName, read from ProfileCache:
 * spout temperature, duration, color with its scenario flag, and brightness. A tap opens the
 * screen that edits the tapped value and passes the profile name from the arguments. While the
 * screen is shown it stores that name and turns sound on; pausing or stopping clears both, and
 * destroying the view applies the profile.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.model.RgbColor;
import app.settings.ProfileCache;
import app.settings.SettingsStore;
import app.ui.rows.ColorSwatchRow;
import app.ui.rows.ItemRow;
import app.ui.rows.RowAdapter;
import app.ui.rows.TextRow;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.data.AppData;

import java.util.ArrayList;

public class ProfileFragment extends BaseFragment {
    public TextView tvSelectedTitle;
    public ListView optionsListView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361829, container, false);
    }

    @Override
    public void initViews() {
        tvSelectedTitle = (TextView) rootView.findViewById(R.id.tv_selected_title);
        optionsListView = (ListView) rootView.findViewById(R.id.options_list_view);
        // The name may be missing; then the stored profile name and the title are left as they
        // are.
        final String profileNamePass = getArguments().getString("PRFOILE_NAME");
        if (profileNamePass != null) {
            SettingsStore.instance.setProfileName(profileNamePass);
            tvSelectedTitle.setText(profileNamePass);
        } 
        // Sound is enabled while this screen is shown; onPause and onStop turn it off again, and
        // onDataChanged turns it back on at onResume.
        SettingsStore.instance.setSoundEnabled(true);
        tvSelectedTitle.setSelected(true);
        ArrayList<ItemRow> rowsList = new ArrayList<ItemRow>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final String profileName = getResources().getString(2131492988);
        // The string array is chosen by the global temperature setting, 0 or any other value, and
        // indexed by the cached profile temperature, so that value has to be a valid index in both
        // arrays; a unit string is added after it.
        String profileSpoutWithText = SettingsStore.instance.getTemperature() == 0 ?
                getResources().getStringArray(2130837511)[ProfileCache.getInstance().getProfileTemperature(AppData.profileName)] + getResources().getString(2131493011) :
                getResources().getStringArray(2130837513)[ProfileCache.getInstance().getProfileTemperature(AppData.profileName)] + getResources().getString(2131493012);
        // The click listener works by position, not by the row ids 410 to 440, so the order of
        // adding is what it relies on: 0 temperature, 1 duration, 2 color, 3 brightness.
        rowsList.add(new TextRow(inflater, "", 410, profileName, profileSpoutWithText));

        inflater = LayoutInflater.from(getActivity());
        final String profileTemperature = getResources().getString(2131492980);
        // The second row shows the cached profile duration followed by a space and a unit string.
        String profileTemperatureWithText = ProfileCache.getInstance().getProfileDuration(AppData.profileName) + " " + getResources().getString(2131492984);
        rowsList.add(new TextRow(inflater, "", 420, profileTemperature, profileTemperatureWithText));

        RgbColor rgbColor = ProfileCache.getInstance().getProfileColors(AppData.profileName);
        inflater = LayoutInflater.from(getActivity());
        final String profileColor = getResources().getString(2131492981);

        boolean isLightOn = ProfileCache.getInstance().isProfileScenarioOn(AppData.profileName);

        // Passes four ints: 255 first, then the cached red, green and blue.
        rowsList.add(new ColorSwatchRow(inflater, "", 430, profileColor, isLightOn, new int[]{255, rgbColor.red, rgbColor.green, rgbColor.blue}));

        inflater = LayoutInflater.from(getActivity());
        final String profileBrightness = getResources().getString(2131492982);
        String profileBrightnessWithText = ProfileCache.getInstance().getProfileBrightness(AppData.profileName) + " %";
        rowsList.add(new TextRow(inflater, "", 440, profileBrightness, profileBrightnessWithText));

        FragmentActivity hostActivity = getActivity();
        RowAdapter adapter = new RowAdapter(hostActivity, rowsList);
        optionsListView.setAdapter(adapter);

        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseFragment fragment;
                Bundle args = new Bundle();
                // Each next screen gets the same name, even when it is null.
                args.putString("PRFOILE_NAME", profileNamePass);
                Class fragmentClass;
                switch (position) {
                    // Rows 0 and 1 both open ShowerControlFragment and differ only in the
                    // showButton argument; rows 2 and 3 open LightControlFragment with the same
                    // arguments.
                    case 0: 
                        args.putString("showButton", "SHOW_TEMP_BUTTON_BIG");
                        fragment = new ShowerControlFragment();
                        fragmentClass = ShowerControlFragment.class;
                        activity.replaceFragment(fragment, fragmentClass.getName(), true, args);
                        break;
                    case 1: 
                        args.putString("showButton", "SHOW_DURATION_BUTTON_BIG");
                        fragment = new ShowerControlFragment();
                        fragmentClass = ShowerControlFragment.class;
                        activity.replaceFragment(fragment, fragmentClass.getName(), true, args);
                        break;
                    case 2: 
                        fragment = new LightControlFragment();
                        fragmentClass = LightControlFragment.class;
                        activity.replaceFragment(fragment, fragmentClass.getName(), true, args);
                        break;
                    case 3: 
                        fragment = new LightControlFragment();
                        fragmentClass = LightControlFragment.class;
                        activity.replaceFragment(fragment, fragmentClass.getName(), true, args);
                        break;

                }
            }
        });
    }

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    /**
     * onResume calls this too: it gives back the name and sound that onPause and onStop cleared,
     * for a screen shown again without a new view.
     */
    @Override
    public void onDataChanged() {
        // Gives back the name only when the arguments carry one; without one, the name that
        // onPause or onStop cleared stays cleared.
        if (getArguments().getString("PRFOILE_NAME") != null) {
            SettingsStore.instance.setProfileName(getArguments().getString("PRFOILE_NAME"));
        }
        SettingsStore.instance.setSoundEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingsStore.instance.setProfileName("");//clear profile_name on pause
        SettingsStore.instance.setSoundEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsStore.instance.setProfileName("");//clear profile_name on stop
        SettingsStore.instance.setSoundEnabled(false);
    }

    @Override
    public void onDestroyView() {
        // The profile is applied before the base class handles onDestroyView().
        SettingsStore.instance.applyProfile();
        super.onDestroyView();
    }
}
