/*
 * A TextView whose three constructors all apply the Handel Gothic typeface from the app's assets
 * through setTextFont, in normal style.
 */
package com.syrivan.spashowers.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFontGothic extends TextView
{
    public TextViewFontGothic(final Context context) {
        super(context);
        this.setTextFont(context);
    }
    
    public TextViewFontGothic(final Context context, final AttributeSet set) {
        super(context, set);
        this.setTextFont(context);
    }
    
    public TextViewFontGothic(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.setTextFont(context);
    }
    
    private void setTextFont(final Context context) {
        // In edit mode, such as the layout preview, asset loading is skipped and the default
        // typeface stays.
        if (!this.isInEditMode()) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Handel-GothicLT.ttf"), Typeface.NORMAL);
        }
    }
}
