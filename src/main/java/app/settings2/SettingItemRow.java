/*
 * Base for rows bound to one SettingItem, holding that item and the inflater its subclasses
 * inflate with.
 */
package app.settings2;

import android.view.LayoutInflater;

public abstract class SettingItemRow extends SettingRow {
    public SettingItem item;

    public SettingItemRow(LayoutInflater inflater, SettingItem item) {
        this.item = item;
        this.inflater = inflater;
    }
}
