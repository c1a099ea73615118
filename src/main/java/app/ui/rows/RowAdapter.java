/*
 * Feeds a fixed list of rows to a BaseAdapter, delegating each view and its view type to the row
 * at that position.
 */
package app.ui.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.settings2.RowType;

import java.util.ArrayList;
import java.util.List;

public class RowAdapter extends BaseAdapter {

    public final List<ItemRow> rows;

    public boolean isEnabled(int i) {
        return true;
    }

    public RowAdapter(Context context, List<ItemRow> list) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.rows = new ArrayList<>(list);
    }

    public int getViewTypeCount() {
        // One type per RowType value keeps each row's ordinal below this count, as BaseAdapter
        // requires, and lets recycled views be matched by type.
        return RowType.values().length;
    }

    public int getItemViewType(int i) {
        return this.rows.get(i).getViewType();
    }

    public int getCount() {
        return this.rows.size();
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        return this.rows.get(i).getRowView(view, viewGroup);
    }
}
