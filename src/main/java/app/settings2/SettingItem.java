/*
 * Model of one entry in the settings list: its key, the ids it is shown with, its row kind and its
 * state, either a checked flag or a selected option index. Option, selection and summary text are
 * read from resources through the Context passed in.
 */
package app.settings2;

import android.content.Context;

public class SettingItem {
    public boolean checked;
    public final String prefKey;
    public int selectedIndex;
    public final int titleResId;
    public final int summaryResId;
    public final int optionsResId;
    public final RowType rowType;
    public boolean enabled;

    /**
     * Uses the fixed key "pref_reset", which OptionRow checks to leave its value blank.
     */
    public SettingItem(int titleResId, RowType rowType, int summaryResId, int optionsResId) {

        this.enabled = true;
        this.prefKey = "pref_reset";
        this.titleResId = titleResId;
        this.rowType = rowType;
        this.summaryResId = summaryResId;
        this.selectedIndex = 0;
        this.optionsResId = optionsResId;
        this.checked = false;
    }

    public SettingItem(String prefKey, int titleResId, RowType rowType, int summaryResId,
                       int selectedIndex, int optionsResId) {

        this.enabled = true;
        this.prefKey = prefKey;
        this.titleResId = titleResId;
        this.rowType = rowType;
        this.summaryResId = summaryResId;
        this.selectedIndex = selectedIndex;
        this.optionsResId = optionsResId;
        this.checked = false;
    }

    /**
     * For switch rows: no options array (id 0) and index 0, so only the checked flag carries
     * state.
     */
    public SettingItem(String prefKey, int titleResId, RowType rowType, int summaryResId,
                       boolean isChecked) {

        this.enabled = true;
        this.prefKey = prefKey;
        this.titleResId = titleResId;
        this.rowType = rowType;
        this.summaryResId = summaryResId;
        this.optionsResId = 0;
        this.selectedIndex = 0;
        this.checked = isChecked;
    }

    public SettingItem(String prefKey, int titleResId, RowType rowType, int summaryResId,
                       boolean isChecked,
                       boolean isEnabled) {

        this.enabled = true;
        this.prefKey = prefKey;
        this.titleResId = titleResId;
        this.rowType = rowType;
        this.summaryResId = summaryResId;
        this.optionsResId = 0;
        this.selectedIndex = 0;
        this.checked = isChecked;
        this.enabled = isEnabled;
    }

    /**
     * Reads the whole string array on each call and indexes it, so selectedIndex must lie inside
     * the array or this throws.
     */
    public String getSelectedOption(Context context) {
        return context.getResources().getStringArray(this.optionsResId)[this.selectedIndex];
    }

    public CharSequence[] getOptions(Context context) {
        return context.getResources().getStringArray(this.optionsResId);
    }

    public String getSummary(Context context) {
        return context.getResources().getString(this.summaryResId);
    }
}
