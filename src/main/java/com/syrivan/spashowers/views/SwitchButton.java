/*
 * An image view that shows an on or off state through animations only and ignores touches, so its
 * state changes only through setButtonState. The first call plays the plain on or off animation
 * even when the state stays the same. Later calls play a fade only when the requested state
 * differs from the current one.
 */
package com.syrivan.spashowers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.syrivan.spashowers.R;

public class SwitchButton extends ImageView
{
    public boolean changed;
    public boolean checked;
    public Animation fadeOffAnimation;
    public Animation fadeOnAnimation;
    public boolean initialized;
    public Animation offAnimation;
    public Animation onAnimation;
    
    public SwitchButton(final Context context) {
        super(context);
        this.checked = false;
        this.changed = true;
        this.initialized = false;
        this.loadAnimations(context);
        // Only the one-argument constructor turns off clicking and focus; the XML constructors
        // keep what the attributes set.
        this.setClickable(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }
    
    public SwitchButton(final Context context, final AttributeSet set) {
        super(context, set);
        this.checked = false;
        this.changed = true;
        this.initialized = false;
        this.loadAnimations(context);
    }
    
    public SwitchButton(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.checked = false;
        this.changed = true;
        this.initialized = false;
        this.loadAnimations(context);
    }
    
    public final void loadAnimations(final Context context) {
        this.fadeOffAnimation = AnimationUtils.loadAnimation(context, R.anim.switch_fade_off);
        this.fadeOnAnimation = AnimationUtils.loadAnimation(context, R.anim.switch_fade_on);
        this.offAnimation = AnimationUtils.loadAnimation(context, R.anim.switch_off);
        this.onAnimation = AnimationUtils.loadAnimation(context, R.anim.switch_on);
    }
    
    public void setButtonState(final boolean newState) {
        // Records whether this call differs from the checked state; the else-if branch below reads
        // it.
        if (newState == this.checked) {
            this.changed = false;
        }
        else {
            this.changed = true;
        }
        // The first call jumps to the state, later changes fade
        if (!this.initialized) {
            if (newState) {
                this.startAnimation(this.onAnimation);
                this.checked = newState;
            }
            if (!newState) {
                this.startAnimation(this.offAnimation);
                this.checked = newState;
            }
        }
        else if (this.changed) {
            if (newState) {
                this.startAnimation(this.fadeOnAnimation);
                this.checked = true;
            }
            else {
                this.startAnimation(this.fadeOffAnimation);
                this.checked = false;
            }
        }
        this.initialized = true;
    }
    
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
    }
    
    /**
     * Returning false consumes no touch, so events go on to the parent views.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        return false;
    }
}
