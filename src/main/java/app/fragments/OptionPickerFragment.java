/*
 * Shows the choices for one settings item and applies the chosen row to SettingsStore and
 * SettingsRepository. The item's titleResId decides both the title and what a pick changes: the
 * color index, the language, the temperature, or a reset to fixed defaults. After a pick it
 * notifies its own adapter and the parent list's adapter, and for some items it redraws itself. It
 * can be built with the item and the parent adapter, or with no arguments, in which case initViews
 * finds the item again by the id kept in the fragment arguments.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.notification.NotificationChannelHelper;
import app.settings.SettingsStore;
import app.settings2.OptionsAdapter;
import app.settings2.SettingItem;
import app.settings2.SettingsAdapter;
import app.settings2.SettingsRepository;
import app.timer.CycleTimers;

import com.syrivan.spashowers.R;

@SuppressLint("ValidFragment")
public class OptionPickerFragment extends BaseFragment {
    /**
     * The item being edited; its titleResId picks the branch in onOptionSelected and the title in
     * initViews, so it must be set before either runs.
     */
    public SettingItem option;
    public OptionsAdapter adapter;
    /**
     * The settings list adapter of the screen below; it is notified after a pick so that its rows
     * show the new choice.
     */
    public SettingsAdapter optionAdapter;
    public ListView listView;
    public TextView titleView;
    /**
     * A reference to the singleton, taken when the fragment is built.
     */
    public SettingsStore settings = SettingsStore.instance;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361829, container, false);
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.options_list_view);
        titleView = (TextView) rootView.findViewById(R.id.tv_selected_title);
        // The arguments keep the item's id, so a picker that the system builds again finds its
        // item; the settings list builds its own adapter when it shows again.
        if (option == null) {
            option = SettingsRepository.getInstance(getActivity()).findItem(getArguments().getInt("option"));
            optionAdapter = new SettingsAdapter(getActivity(), SettingsRepository.getInstance(getActivity()).getItems());
        }
        getArguments().putInt("option", option.titleResId);
        adapter = new OptionsAdapter(getActivity(), option);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionSelected(OptionPickerFragment.this, position);
            }
        });
        int titleResourceId = option.titleResId;
        // Only ids 140, 130 and 120 set a title; any other id, such as 150, keeps the text the
        // layout gives.
        switch (titleResourceId) {
            case 140:
                titleView.setText(2131493010);
                break;
            case 130:
                titleView.setText(2131493002);
                break;
            case 120:
                titleView.setText(2131492998);
                break;
        }
    }

    @Override
    public void prepareHost() {
        if (settings.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    @Override
    public void onDataChanged() {
    }

    /**
     * For the system when it builds the picker again; initViews then takes the item from the
     * arguments.
     */
    public OptionPickerFragment() {
    }

    public OptionPickerFragment(SettingItem item, SettingsAdapter baseAdapter) {
        option = item;
        optionAdapter = baseAdapter;
    }

    public final void redraw() {
        // detach (6) and attach (7) this fragment again so it is redrawn; androidx redraws only
        // when the detach has run before the attach is committed
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.detach(this);
        transaction.commitNow();
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.attach(this);
        transaction.commit();
    }

    /**
     * The index is the clicked row's position in the list, not an id.
     */
    public static void onOptionSelected(OptionPickerFragment fragment, int optionId) {
        SettingsRepository repository = SettingsRepository.getInstance(fragment.getActivity());
        switch (fragment.option.titleResId) {
            case 120:
                // Row 1 stores color index 0; row 0 or any other row stores 1.
                fragment.settings.setColorIndex(optionId == 0 || optionId != 1 ? 1 : 0);
                repository.setOptionIndex(fragment.option.titleResId, optionId);
                fragment.adapter.notifyDataSetChanged();
                fragment.optionAdapter.notifyDataSetChanged();
                fragment.redraw();
                break;
            case 130:
                // mapIndex turns the row into the stored language value, for example row 0 into 2
                // and row 2 into 0; the notification channels are updated with that same value
                // before it is saved.
                NotificationChannelHelper.applyLanguage(mapIndex(optionId), fragment.getActivity(), fragment.createLocalizedContext());
                fragment.settings.setLanguage(mapIndex(optionId));
                repository.setOptionIndex(fragment.option.titleResId, optionId);
                fragment.adapter.notifyDataSetChanged();
                fragment.optionAdapter.notifyDataSetChanged();
                fragment.titleView.setText(2131493002);
                fragment.redraw();
                break;
            case 140:
                // Row 1 stores temperature 1; every other row stores 0.
                fragment.settings.setTemperature(optionId == 0 ? 0 : optionId == 1 ? 1 : 0);
                repository.setOptionIndex(fragment.option.titleResId, optionId);
                fragment.adapter.notifyDataSetChanged();
                fragment.optionAdapter.notifyDataSetChanged();
                fragment.titleView.setText(2131493010);
                break;
            case 150:
                // Only row 0 resets the settings to the fixed values below and stops rinsing if a
                // programmable start was set; every row then goes back to the screen below.
                if (optionId == 0) {
                    fragment.settings.setHotelMode(false);
                    fragment.settings.setSteamEnabled(false);
                    fragment.settings.setBackgroundMode(false);
                    fragment.settings.setIconTextEnabled(true);
                    fragment.settings.setColorIndex(1);
                    fragment.settings.setLanguage(2);
                    NotificationChannelHelper.applyLanguage(2, fragment.getActivity(), fragment.createLocalizedContext());
                    fragment.settings.setTemperature(0);
                    fragment.settings.setDurationMinutes(30);
                    fragment.settings.setProgrammableTemperature(0);
                    fragment.settings.setProgrammableDuration(30);
                    fragment.settings.resetDefaults();
                    if (SettingsStore.instance.isProgrammableStartSet()) {
                        CycleTimers.stopRinsing();
                        fragment.settings.setProgrammableStartSet(false);
                    }

                    fragment.adapter.notifyDataSetChanged();
                    fragment.optionAdapter.notifyDataSetChanged();
                }
                fragment.activity.popBackStack();
                break;
        }
    }

    /**
     * Returns 1 for 0 and 0 for every other value.
     */
    public static int toggleValue(int index) {
        return index != 0 ? 0 : 1;
    }

    /**
     * Swaps rows 0 and 2 and keeps 1 and 3; any other index falls back to 2, the same value as row
     * 0.
     */
    public static int mapIndex(int index) {
        switch (index) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 3;
            default:
                return 2;
        }
    }
}
