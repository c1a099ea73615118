/*
 * Settings row showing an item's summary next to its currently selected option, reusing views
 * through a holder kept in the view's tag.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivan.spashowers.R;

public class ListRow extends SettingItemRow {

    public ListRow(LayoutInflater inflater, SettingItem item) {
        super(inflater, item);
    }

    /**
     * LIST_ROW is returned for LIST_ROW_NO_CHECKBOX items as well, so both kinds share recycled
     * views of the same layout.
     */
    @Override
    public int getViewType() {
        return RowType.LIST_ROW.ordinal();
    }

    @Override
    public View getRowView(View view, ViewGroup parent) {

        ListRowHolder holder = null;

        if (view == null) {
            view = this.inflater.inflate(R.layout.row_list, parent, false);
            view = (ViewGroup) view;

            holder = new ListRowHolder((TextView) view.findViewById(R.id.setting_label),
                    (TextView) view.findViewById(R.id.setting_value));
            view.setTag(holder);
        } else {
            holder = (ListRowHolder) view.getTag();
        }

        holder.titleView.setText(this.item.getSummary(parent.getContext()));
        // Looks up the option array by optionsResId and indexes it with selectedIndex, so an index
        // outside the array throws.
        holder.valueView.setText(this.item.getSelectedOption(parent.getContext()));
        view.setId(this.item.titleResId);

        return view;
    }

    public static class ListRowHolder {

        public final TextView titleView;
        public final TextView valueView;

        public ListRowHolder(TextView titleView, TextView valueView) {
            this.titleView = titleView;
            this.valueView = valueView;
        }
    }
}
