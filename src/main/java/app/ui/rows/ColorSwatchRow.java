/*
 * Renders one settings list row with a label and either a colour swatch or, in lobby mode, a check
 * image instead. The constructor reads red, green and blue from positions 1 to 3 of the colour
 * array, so the array needs at least four entries. getRowView inflates the layout only for a new
 * view and keeps its views in a ColorRowHolder attached as the tag. On every bind it resets text,
 * image and visibility, so a reused view shows only this row's state.
 */
package app.ui.rows;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.RgbColor;
import app.settings2.RowType;
import app.theme.ThemeColors;

import com.syrivan.spashowers.R;

public class ColorSwatchRow extends ItemRow {

    public int blue;
    /**
     * Set from isLobby; true shows the check image and hides the swatch.
     */
    public boolean hideSwatch;
    public int green;
    public int red;

    public ColorSwatchRow(LayoutInflater layoutInflater, String threadName, int threadPriority, String title, boolean isLobby, int[] colors) {
        super(layoutInflater, threadName, threadPriority, title);
        this.hideSwatch = isLobby;
        // the alpha component is read but not used
        int alpha = colors[0];
        this.red = colors[1];
        this.green = colors[2];
        this.blue = colors[3];
    }

    public int getViewType() {
        return RowType.COLOR_ROW.ordinal();
    }

    public View getRowView(View convertView, ViewGroup viewGroup) {
        ViewGroup rowLayout;
        ColorRowHolder colorRowHolder;
        if (convertView == null) {
            rowLayout = (ViewGroup) this.inflater.inflate(R.layout.row_item_color_from_settings2, viewGroup, false);
            convertView = rowLayout;
            colorRowHolder = new ColorRowHolder(
                    (TextView) rowLayout.findViewById(R.id.title),
                    (ImageView) rowLayout.findViewById(R.id.showColorSample),
                    (ImageView) rowLayout.findViewById(R.id.colorsetting_switch_img)
            );
            convertView.setTag(colorRowHolder);
        } else {
            colorRowHolder = (ColorRowHolder) convertView.getTag();
        }
        colorRowHolder.labelView.setText(this.label);

        if (!this.hideSwatch) {
            colorRowHolder.swatchView.setVisibility(View.VISIBLE);

            // Theme colours are compared channel by channel, with null checks since each may be
            // unset; a match uses its prebuilt circle drawable instead of tinting.
            if (ThemeColors.colorPaleGreen != null && ThemeColors.colorPaleGreen.blue == this.blue
                    && ThemeColors.colorPaleGreen.green == this.green && ThemeColors.colorPaleGreen.red == this.red) {
                colorRowHolder.swatchView.setImageResource(R.drawable.swatch_palegreen_circle);
            } else if (ThemeColors.colorLimeYellow != null && ThemeColors.colorLimeYellow.blue == this.blue
                    && ThemeColors.colorLimeYellow.green == this.green && ThemeColors.colorLimeYellow.red == this.red) {
                colorRowHolder.swatchView.setImageResource(R.drawable.swatch_limeyellow_circle);

            } else {
                // Example: colours {a, 255, 0, 0} matching no theme colour end on the sample
                // circle tinted opaque red, because alpha is fixed at 255 whatever colors[0]
                // holds.
                RgbColor yellow = ThemeColors.colorYellow;
                boolean isYellow = yellow != null && yellow.blue == this.blue && yellow.green == this.green && yellow.red == this.red;
                ImageView imageView = colorRowHolder.swatchView;
                // A custom colour goes on the sample circle, set again first because a recycled
                // view may still hold the image of one of the theme-color branches.
                if (!isYellow) {
                    imageView.setImageResource(R.drawable.swatch_sample_circle);
                    ((GradientDrawable) imageView.getDrawable()).setColor(Color.argb(255, this.red, this.green, this.blue));
                } else {
                    imageView.setImageResource(R.drawable.swatch_yellow_circle);
                }

            }
            // Both visibilities are set in each branch, because a recycled view may come from a
            // row in the other mode.
            colorRowHolder.checkView.setVisibility(View.GONE);
        } else {
            colorRowHolder.swatchView.setVisibility(View.GONE);
            colorRowHolder.checkView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the three looked-up views so findViewById runs only when a layout is inflated.
     */
    public static class ColorRowHolder {
        public final ImageView checkView;
        public final TextView labelView;
        public final ImageView swatchView;

        public ColorRowHolder(TextView labelView, ImageView swatchView, ImageView checkView) {
            this.labelView = labelView;
            this.swatchView = swatchView;
            this.checkView = checkView;
        }
    }
}
