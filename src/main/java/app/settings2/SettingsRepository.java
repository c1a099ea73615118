/*
 * Holds seven settings entries in a lazily created single instance, building them from
 * SettingsStore on construction. Each entry uses a fixed number from 110 to 170 as its titleResId,
 * which rows set as their view id, and findItem, setOptionIndex and setToggleValue take the same
 * number. The entries are a snapshot: store changes show only after loadItems runs again, and the
 * setters change only these in-memory entries.
 */
package app.settings2;

import android.content.Context;

import app.fragments.OptionPickerFragment;
import app.settings.SettingsStore;
import app.timer.CycleTimers;

import java.util.ArrayList;
import java.util.List;

public class SettingsRepository {
    public static SettingsRepository instance;
    public SettingItem colorItem;
    public SettingItem colorItemSetting;
    public SettingItem hotelModeItem;
    public SettingItem backgroundModeItem;
    public SettingItem languageItem;
    public SettingItem temperatureItem;
    public SettingItem resetItem;
    /**
     * Passed as the optionsResId of the colour list entry, so that entry's options and selected
     * text come from this array id.
     */
    public int colorIconRes = 2130837505;
    public int languageIconRes = 2130837507;
    public int temperatureIconRes = 2130837509;
    public int resetIconRes = 2130837508;

    public SettingsRepository() {
        loadItems();
    }

    /**
     * The context is not used; the instance is built on the first call and returned afterwards.
     */
    public static SettingsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsRepository();
        }
        return instance;
    }

    public void loadItems() {
        boolean isHotelModeActive;
        boolean shouldBeEnabled;
        int prefValue;
        SettingsStore prefs = SettingsStore.instance;

        this.colorItem = new SettingItem("pref_icon_text", 110, RowType.SWITCH_ROW, 2131493001,
                prefs.isIconTextEnabled());
        isHotelModeActive = prefs.isHotelModeActive();
        // The hotel mode switch is disabled while a rinse is requested, and SwitchRow then shows
        // it in disabled colours.
        shouldBeEnabled = !CycleTimers.isRinseRequested();
        this.hotelModeItem = new SettingItem("pref_hotel_mode", 160, RowType.SWITCH_ROW, 2131492997,
                isHotelModeActive, shouldBeEnabled);
        this.backgroundModeItem = new SettingItem("pref_background_mode", 170, RowType.SWITCH_ROW, 2131492995,
                prefs.isBackgroundModeEnabled());
        this.colorItemSetting =
                new SettingItem("pref_color", 120, RowType.LIST_ROW, 2131492998,
                        OptionPickerFragment.toggleValue(prefs.getColorIndex()),
                        this.colorIconRes);
        int languageIndex;
        // Maps the stored language to an option index: 0 gives 2, 1 gives 1, 3 gives 3, and any
        // other value, including 2, gives 0.
        switch (prefs.getLanguage()) {
            case 0:
                languageIndex = 2;
                break;
            case 1:
                languageIndex = 1;
                break;
            case 3:
                languageIndex = 3;
                break;
            default:
                languageIndex = 0;
                break;
        }
        this.languageItem = new SettingItem("pref_language", 130, RowType.LIST_ROW, 2131493002,
                languageIndex, this.languageIconRes);
        // Only a stored value of 1 selects option 1; every other value selects option 0.
        if (prefs.getTemperature() != 1) {
            prefValue = 0;
        } else {
            prefValue = 1;
        }
        this.temperatureItem = new SettingItem("pref_temperature", 140, RowType.LIST_ROW, 2131493010,
                prefValue,
                this.temperatureIconRes);
        // Built without a preference key, so it carries "pref_reset" and OptionRow never marks its
        // options.
        this.resetItem = new SettingItem(150, RowType.EMPTY_ROW, 2131493007, this.resetIconRes);
    }

    /**
     * Builds a new list on each call in a fixed order, but the entries are shared, so changing one
     * entry changes every list holding it.
     */
    public List<SettingItem> getItems() {
        List<SettingItem> items = new ArrayList();
        items.add(this.colorItem);
        items.add(this.hotelModeItem);
        items.add(this.backgroundModeItem);
        items.add(this.colorItemSetting);
        items.add(this.languageItem);
        items.add(this.temperatureItem);
        items.add(this.resetItem);
        return items;
    }

    /**
     * Returns null for any number other than the seven used in loadItems.
     */
    public SettingItem findItem(int id) {
        switch (id) {
            case 110:
                return this.colorItem;
            case 120:
                return this.colorItemSetting;
            case 130:
                return this.languageItem;
            case 140:
                return this.temperatureItem;
            case 150:
                return this.resetItem;
            case 160:
                return this.hotelModeItem;
            case 170:
                return this.backgroundModeItem;
            default:
                return null;
        }
    }

    /**
     * Only the three list entries take an index; other ids, switches included, are ignored.
     */
    public void setOptionIndex(int id, int index) {
        switch (id) {
            case 120:
                this.colorItemSetting.selectedIndex = index;
                return;
            case 130:
                this.languageItem.selectedIndex = index;
                return;
            case 140:
                this.temperatureItem.selectedIndex = index;
                return;
            default:
                return;
        }
    }

    /**
     * Only the three switch entries take a checked value; other ids are ignored.
     */
    public void setToggleValue(int id, boolean value) {
        switch (id) {
            case 110:
                this.colorItem.checked = value;
                return;
            case 160:
                this.hotelModeItem.checked = value;
                return;
            case 170:
                this.backgroundModeItem.checked = value;
                return;
            default:
                return;
        }
    }
}
