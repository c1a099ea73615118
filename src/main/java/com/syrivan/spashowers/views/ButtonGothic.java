package com.syrivan.spashowers.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The one-argument constructor skips the Handel Gothic typeface that the two attribute-taking
 * constructors set after super.
 */
public class ButtonGothic extends Button {
    public ButtonGothic(Context context) {
        super(context);
    }

    /**
     * Inflated from layout XML, then given the same typeface as TextViewFontGothic.
     */
    public ButtonGothic(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Handel-GothicLT.ttf"));
    }

    public ButtonGothic(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Handel-GothicLT.ttf"));
    }
}
