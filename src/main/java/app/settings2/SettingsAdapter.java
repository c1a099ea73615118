/*
 * Main settings list adapter: it wraps each SettingItem in the row class for its type and lets
 * those rows build views and report view types.
 */
package app.settings2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter {
    public final List<SettingRow> rows;
    public Context context;

    public SettingsAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.rows = new ArrayList();
        for (SettingItem item : items) {
            // Both list kinds map to ListRow, SWITCH_ROW and EMPTY_ROW get their own rows, and any
            // other type is skipped, so a row's position can differ from its item's index in the
            // list passed in.
            if (item.rowType == RowType.LIST_ROW || item.rowType == RowType.LIST_ROW_NO_CHECKBOX) {
                this.rows.add(new ListRow(LayoutInflater.from(this.context), item));
            } else if (item.rowType == RowType.SWITCH_ROW) {
                this.rows.add(new SwitchRow(LayoutInflater.from(this.context), item));
            } else if (item.rowType == RowType.EMPTY_ROW) {
                this.rows.add(new EmptyRow(LayoutInflater.from(this.context), item));
            }
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.rows.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Returns the boxed position, not the item.
        return Integer.valueOf(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Counts every RowType so each row's ordinal stays below this count, as BaseAdapter's
        // view-type contract requires.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return this.rows.get(position).getViewType();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.rows.get(position).getRowView(convertView, parent);
    }
}
