/*
 * Settings row with a label and an on/off switch that reflects the item's checked and enabled
 * flags. Views are reused through a holder in the tag, so every call resets background, text
 * colour, text and switch state for the item shown.
 */
package app.settings2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivan.spashowers.MainFragmentActivity;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.SwitchButton;

public class SwitchRow extends SettingItemRow {

    public SwitchRow(LayoutInflater inflater, SettingItem item) {
        super(inflater, item);
    }

    @Override
    public int getViewType() {
        return RowType.SWITCH_ROW.ordinal();
    }

    @Override
    public View getRowView(View view, ViewGroup parent) {

        SwitchRowHolder holder = null;

        if (view == null) {
            view = this.inflater.inflate(R.layout.row_switch, parent, false);
            view = (ViewGroup) view;

            holder = new SwitchRowHolder((TextView) view.findViewById(R.id.setting_label),
                    (SwitchButton) view.findViewById(R.id.switch_view));
            view.setTag(holder);
        } else {
            holder = (SwitchRowHolder) view.getTag();
        }

        // A disabled item gets its own background and text colour; an enabled one gets the
        // layout's back, since a recycled view may come from a disabled row.
        if (!this.item.enabled) {

            view.setBackgroundResource(2131034148);
            // The theme comes from the running activity rather than the parent's context; if the
            // attribute does not resolve, the label keeps whatever colour it already had.
            Resources.Theme theme = MainFragmentActivity.instance.getTheme();
            TypedValue typedValue = new TypedValue();

            if (theme.resolveAttribute(R.attr.disabledTextColor, typedValue, true)) {
                holder.titleView.setTextColor(typedValue.data);
            }
        } else {
            view.setBackgroundResource(0);
            holder.titleView.setTextColor(holder.textColors);
        }

        holder.titleView.setText(this.item.getSummary(parent.getContext()));
        // Reapplied on every call because a recycled switch may still show another item's state.
        holder.switchView.setButtonState(this.item.checked);
        holder.switchView.setEnabled(this.item.enabled);
        // Same id scheme as the other rows, so the view's id leads back to the item through
        // SettingsRepository.findItem.
        view.setId(this.item.titleResId);

        return view;
    }

    public static class SwitchRowHolder {

        public final TextView titleView;
        public final SwitchButton switchView;
        /** The label's colours as inflated, for an enabled row. */
        public final ColorStateList textColors;

        public SwitchRowHolder(TextView titleView, SwitchButton switchView) {
            this.titleView = titleView;
            this.switchView = switchView;
            this.textColors = titleView.getTextColors();
        }
    }
}
