/*
 * One choice inside an options list: it shows the option's text and, when asked, marks whether
 * that choice is the item's current selection. OptionsAdapter creates one of these per option of a
 * single SettingItem.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivan.spashowers.R;

public class OptionRow extends SettingItemRow {

    public final String label;
    /**
     * False hides the value view entirely instead of leaving it blank.
     */
    public final boolean showValue;

    public OptionRow(LayoutInflater inflater, String text, SettingItem item, boolean show) {
        super(inflater, item);
        label = text;
        showValue = show;
    }

    @Override
    public int getViewType() {
        return RowType.OPTION_ROW.ordinal();
    }

    @Override
    public View getRowView(View view, ViewGroup parent) {

        OptionRowHolder holder = null;

        if (view == null) {
            view = this.inflater.inflate(R.layout.row_option, parent, false);
            view = (ViewGroup) view;

            holder = new OptionRowHolder((TextView) view.findViewById(R.id.setting_label),
                    (TextView) view.findViewById(R.id.setting_option_sub_value));
            view.setTag(holder);
        } else {
            holder = (OptionRowHolder) view.getTag();
        }

        holder.titleView.setText(this.label);

        if (showValue) {
            // Items built without a preference key carry "pref_reset", so their options never show
            // a mark.
            if ("pref_reset".equals(item.prefKey)) {
                holder.valueView.setText("");
            } else {
                String current = item.getSelectedOption(parent.getContext());

                // Compares by text: for options A and B with selectedIndex 1, only the B row gets
                // that string resource's text, and the A row is blanked, which also clears stale
                // text from a recycled view.
                if (current.equals(label)) {
                    holder.valueView.setText(2131492996);
                } else {
                    holder.valueView.setText("");
                }
            }
        } else {
            holder.valueView.setVisibility(View.GONE);
        }

        return view;
    }

    public static class OptionRowHolder {

        public final TextView titleView;
        public final TextView valueView;

        public OptionRowHolder(TextView titleView, TextView valueView) {
            this.titleView = titleView;
            this.valueView = valueView;
        }
    }
}
