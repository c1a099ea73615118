package com.syrivan.spashowers.views;

import a.a.d.d.p;
import a.a.e.f;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The one-argument constructor skips the p.a call that the two attribute-taking constructors make
 * after super.
 */
public class ButtonGothic extends f {
    public ButtonGothic(Context context) {
        super(context);
    }

    /**
     * Inflated from layout XML, so the attribute set is passed on to p.a.
     */
    public ButtonGothic(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        p.a(this, context, attributeSet);
    }

    public ButtonGothic(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        p.a(this, context, attributeSet);
    }
}
