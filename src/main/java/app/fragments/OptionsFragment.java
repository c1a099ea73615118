/*
 * Shows the settings list that SettingsRepository loads and acts on taps by the view id of the
 * clicked row. Two ids flip a stored preference at once, four open an OptionPickerFragment for
 * their item, and one, a hotel-mode choice, is only kept in the changed flag. applyChanges turns
 * that flag into settings each time the fragment pauses or stops. onDataChanged reloads the items
 * and builds a new adapter, which openDetail hands to the picker so the picker can refresh this
 * list.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.settings.SettingsStore;
import app.settings2.SettingItem;
import app.settings2.SettingsAdapter;
import app.settings2.SettingsRepository;
import app.timer.CycleTimers;

import com.syrivan.spashowers.R;

public class OptionsFragment extends BaseFragment {
    public ListView optionsList;
    public SettingsAdapter adapter;
    public SettingsStore settings = SettingsStore.instance;
    /**
     * Stays null until initViews, and onDataChanged reads it, so it must be set before the list is
     * filled.
     */
    public SettingsRepository store = null;
    /**
     * The pending hotel-mode choice; id 160 flips it, and applyChanges acts on it at every later
     * pause and stop, since nothing here clears it.
     */
    public boolean changed = false;

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton(); 
        activity.setupMenuButton();
        activity.setupListButton(); 
    }

    @Override
    public void onPause() {
        super.onPause();
        applyChanges();
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsStore.instance.isHotelModeActive();
        applyChanges();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361829, container, false);
    }

    @Override
    public void initViews() {
        optionsList = (ListView) rootView.findViewById(R.id.options_list_view);
        store = SettingsRepository.getInstance(getActivity());
        // Calls onDataChanged directly so the list is filled on first creation; every later resume
        // reloads the items and builds a new adapter.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        store.loadItems();
        adapter = new SettingsAdapter(getActivity(), store.getItems());
        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's id, not its position, picks the action, so each row view has to
                // carry its option id.
                dispatchOption(OptionsFragment.this, view.getId());
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static void dispatchOption(OptionsFragment fragment, int optionId) {
        fragment.handleOption(optionId);
    }

    public final void handleOption(int optionId) {
        switch (optionId) {
            case 110:
                // The repository value and the stored preference are both computed from the value
                // before the write, so both get the same negated value; commit writes it at once.
                store.setToggleValue(optionId, !settings.isIconTextEnabled());
                SettingsStore iconSettings = SettingsStore.instance;
                boolean iconTextEnabled = !iconSettings.isIconTextEnabled();
                SharedPreferences.Editor iconEditor = iconSettings.storage.preferences.edit();
                iconEditor.putBoolean("pref_icon_text", iconTextEnabled);
                iconEditor.commit();
                break;

            case 120:
            case 130:
            case 140:
            case 150:
                openDetail(store.findItem(optionId));
                // Returns without notifying, since the picker screen replaces this list.
                return;

            case 160:
                if (!CycleTimers.isRinseRequested()) {
                    // The flag becomes true only if it was false and hotel mode is not active. For
                    // example, a first tap with hotel mode off gives true and a second tap gives
                    // false; while hotel mode is active it stays false. Taps change nothing while
                    // a rinse is requested.
                    changed = !(changed || SettingsStore.instance.isHotelModeActive());
                    store.setToggleValue(optionId, changed);
                }
                return;

            case 170:
                store.setToggleValue(optionId, !settings.isBackgroundModeEnabled());
                SettingsStore backgroundSettings = SettingsStore.instance;
                boolean backgroundEnabled = !backgroundSettings.isBackgroundModeEnabled();
                SharedPreferences.Editor backgroundEditor = backgroundSettings.storage.preferences.edit();
                backgroundEditor.putBoolean("background_mode_enabled", backgroundEnabled);
                backgroundEditor.commit();
                // Marks the background-mode hint as seen along with the toggle.
                SharedPreferences.Editor hintEditor = SettingsStore.instance.storage.preferences.edit();
                hintEditor.putBoolean("user_seen_background_mode_hint", true);
                hintEditor.commit();
                break;

            default:
                // Unknown ids change nothing and skip the notify.
                return;
        }
        adapter.notifyDataSetChanged();
    }

    public final void applyChanges() {
        if (changed) {
            SettingsStore.instance.setHotelMode(true);
            // An active profile is cleared: it is saved under an empty name, and sound is turned off.
            if (SettingsStore.instance.isProfileMode()) {
                SettingsStore.instance.setSteamEnabled(false);
                String emptyName = ""; 
                SettingsStore.instance.saveProfile(emptyName); 
                SettingsStore.instance.setSoundEnabled(false);
            }
            SettingsStore.instance.setTimerEnabled(false);
        }
    }

    /**
     * Passes this list's adapter, so a pick in the picker also refreshes these rows.
     */
    public final void openDetail(SettingItem item) {
        BaseFragment screen = new OptionPickerFragment(item, adapter);
        activity.replaceFragment(screen, OptionPickerFragment.class.getName(), true, null);
    }
}
