/*
 * Settings row that shows only an item's summary text, inflating its layout once per new view and
 * keeping the label in a holder stored as the view's tag.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivan.spashowers.R;

/**
 * Reports EMPTY_ROW as its type, so a recycled view it gets carries an EmptyRowHolder.
 */
public class EmptyRow extends SettingItemRow {
    public EmptyRow(LayoutInflater inflater, SettingItem item) {
        super(inflater, item);
    }

    @Override
    public int getViewType() {
        return RowType.EMPTY_ROW.ordinal();
    }

    @Override
    public View getRowView(View view, ViewGroup parent) {

        EmptyRowHolder holder = null;

        if (view == null) {

            view = this.inflater.inflate(R.layout.row_list_empty, parent, false);
            view = (ViewGroup) view;

            holder = new EmptyRowHolder((TextView) view.findViewById(R.id.setting_label));
            view.setTag(holder);
        } else {
            // A recycled view is assumed to carry an EmptyRowHolder; the adapter's view types keep
            // other rows' views away from this row.
            holder = (EmptyRowHolder) view.getTag();
        }

        holder.titleView.setText(this.item.getSummary(parent.getContext()));
        // The view id is the item's titleResId, which SettingsRepository.findItem maps back to the
        // item.
        view.setId(this.item.titleResId);

        return view;
    }

    public static class EmptyRowHolder {
        public final TextView titleView;

        public EmptyRowHolder(TextView titleView) {
            this.titleView = titleView;
        }
    }
}
