/*
 * Shows a settings row with a title and a value text beneath it, built with the same inflate-once,
 * tag-cached holder pattern as the colour row.
 */
package app.ui.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.settings2.RowType;

import com.syrivan.spashowers.R;

public class TextRow extends ItemRow {

    public String value;

    /**
     * The key becomes the inherited label shown as the title; the value goes into the description
     * view.
     */
    public TextRow(LayoutInflater layoutInflater, String threadName, int threadPriority, String key, String value) {
        super(layoutInflater, threadName, threadPriority, key);
        this.value = value;
    }

    public int getViewType() {
        return RowType.TEXT_ROW.ordinal();
    }

    /**
     * Same recycling pattern as the color row, which reports COLOR_ROW, so a recycled view given
     * here comes from a text row and its tag matches the holder cast here.
     */
    public View getRowView(View convertView, ViewGroup viewGroup) {
        ViewGroup rowLayout;
        TextRowHolder holder;
        if (convertView == null) {
            rowLayout = (ViewGroup) this.inflater.inflate(R.layout.row_item_text_from_settings2, viewGroup, false);
            convertView = rowLayout;
            holder = new TextRowHolder((TextView) rowLayout.findViewById(R.id.title),
                    (TextView) rowLayout.findViewById(R.id.description));
            convertView.setTag(holder);
        } else {
            // Reuses the holder cached on the view, skipping findViewById on every bind.
            holder = (TextRowHolder) convertView.getTag();
        }

        holder.titleView.setText(this.label);
        // Both texts are set on every bind so a recycled view never keeps another row's strings.
        holder.valueView.setText(this.value);

        return convertView;
    }

    public static class TextRowHolder {
        public final TextView titleView;
        public final TextView valueView;

        public TextRowHolder(TextView titleView, TextView descriptionView) {
            this.titleView = titleView;
            this.valueView = descriptionView;
        }
    }
}
