/*
 * List adapter for the choices of one SettingItem, turning each option string into an OptionRow
 * and delegating view creation and view types to those rows.
 */
package app.settings2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends BaseAdapter {
    public final List<SettingRow> rows;
    public Context context;

    public OptionsAdapter(Context context, SettingItem item) {
        this.context = context;
        this.rows = new ArrayList();

        for (CharSequence option : item.getOptions(this.context)) {

            // LIST_ROW and EMPTY_ROW items get rows that mark the current choice,
            // LIST_ROW_NO_CHECKBOX rows hide the mark, and any other type produces no rows,
            // leaving the list empty.
            if (item.rowType == RowType.LIST_ROW) {
                this.rows.add(
                        new OptionRow(LayoutInflater.from(context), option.toString(), item, true));
            } else {

                if (item.rowType == RowType.LIST_ROW_NO_CHECKBOX) {
                    this.rows.add(new OptionRow(LayoutInflater.from(context), option.toString(),
                            item, false));
                } else if (item.rowType == RowType.EMPTY_ROW) {
                    this.rows.add(new OptionRow(LayoutInflater.from(context), option.toString(),
                            item,
                            true));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // Returns the boxed position, not the row, so a caller gets the index rather than the
        // option.
        return Integer.valueOf(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reports every RowType so any ordinal a row returns is a valid view type; all rows in
        // this adapter report OPTION_ROW.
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
