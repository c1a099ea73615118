/*
 * Base for list rows: keeps the inflater used to build each row view and the label it shows.
 */
package app.ui.rows;

import android.view.LayoutInflater;

import app.settings2.SettingRow;

public abstract class ItemRow extends SettingRow {

    public String label;

    public ItemRow(LayoutInflater inflater, String threadName, int threadPriority, String label) {
        this.inflater = inflater;
        this.label = label;
    }
}
