/*
 * A compound button that inflates its own layout into this LinearLayout, looks up its child views,
 * and lets a numeric state from 0 to 6 decide which images, label and indicator are shown. During
 * construction, initViews applies the cbIconText, cbOverlay and cbState XML attributes. After
 * that, callers drive the view in three ways: activate and deactivate start and stop per-state
 * animations under the animated flag, the frame-and-text setters act only in certain states, and
 * the scale methods enlarge the scaled layout while hiding the overlay and icon text. The state
 * field, the animation objects and the child view fields are shared by all of these methods.
 */
package com.syrivan.spashowers.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.SettingsStore;

import com.syrivan.spashowers.R;

@SuppressLint({"NewApi"})
public class CustomButtonView extends LinearLayout {
    // Set by activate in state 0 from the primary image's background, and stopped by deactivate;
    // it stays null until activate runs in state 0.
    public AnimationDrawable animationDrawable = null;
    // Pulsing alpha for states 1 and 2: it runs from 0.35 to 0.9 over 1250 ms and reverses
    // forever, until deactivate cancels it.
    public Animation animationHalbAn;
    // Fade-in and fade-out, each 500 ms, used only when setOverlayVisible is asked to animate.
    public Animation animationAn;
    public Animation animationAus;

    // Guards activate and deactivate so they alternate: activate runs only from false and
    // deactivate only from true.
    public boolean animated;

    // Picks the look in applyState and decides which setters and animations act. It stays 0 until
    // applyState runs, so a view without cbState is treated as state 0 even though no state-0
    // images were applied.
    public int state;

    public TextView iconTextView;

    public ImageView iconImageView;

    public TextView labelTextView;

    public ImageView indicatorImageView;

    public ImageView overlayImageView;

    public ImageView clickableImageView;

    public ImageView primaryImageView;

    public RelativeLayout secondaryLayout;

    public RelativeLayout scaledLayout;

    public Context context;

    // Both constructors inflate the layout with this view as the attached root before calling
    // initViews. initViews finds the children by id, and findViewById would return null if the
    // layout were not there yet.
    public CustomButtonView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131361836, this, true);
        initViews(context, attributeSet);
    }

    public CustomButtonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131361836, this, true);
        initViews(context, attributeSet);
    }

    // Creates the animations, caches the child views and applies the XML attributes in the order
    // the typed array lists them. recycle at the end gives the array back, so it must not be read
    // afterwards.
    public final void initViews(Context context, AttributeSet attributeSet) {
        this.animated = false;
        this.context = context;
        this.animationHalbAn = new AlphaAnimation(0.35f, 0.9f);
        this.animationHalbAn.setDuration(1250);
        this.animationHalbAn.setRepeatCount(Animation.INFINITE);
        this.animationHalbAn.setRepeatMode(Animation.REVERSE);
        this.animationAn = new AlphaAnimation(0.0f, 1.0f);
        this.animationAn.setDuration(500);
        this.animationAus = new AlphaAnimation(1.0f, 0.0f);
        this.animationAus.setDuration(500);
        this.scaledLayout = (RelativeLayout)this.findViewById(R.id.layoutSkaliert);
        this.secondaryLayout = (RelativeLayout)this.findViewById(R.id.layoutsekundaer);
        this.clickableImageView = (ImageView)this.findViewById(R.id.clickableImageView);
        this.primaryImageView = (ImageView)this.findViewById(R.id.primaryImageView);
        this.iconImageView = (ImageView)this.findViewById(R.id.iconImageView);
        this.iconTextView = (TextView)this.findViewById(R.id.iconTextView);
        this.indicatorImageView = (ImageView)this.findViewById(R.id.indicatorImageView);
        this.labelTextView = (TextView)this.findViewById(R.id.labelTextView);
        this.overlayImageView = (ImageView)this.findViewById(R.id.overlayImageView);
        // Only attributes actually set in XML are visited, so a missing cbState leaves applyState
        // uncalled.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomButtonView);
        for (int i = 0; i < typedArray.getIndexCount(); ++i) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.CustomButtonView_cbIconText: {
                    this.setIconText(typedArray.getString(index));
                    continue;
                }
                case R.styleable.CustomButtonView_cbOverlay: {
                    // The overlay is shown or hidden at once, without the fade.
                    this.setOverlayVisible(typedArray.getBoolean(index, true), false);
                    continue;
                }
                // The state case is the last, so leaving the switch without continue just moves to
                // the next attribute.
                case R.styleable.CustomButtonView_cbState: {
                    final int stateValue = typedArray.getInt(index, 0);
                    this.applyState(stateValue);
                }
            }
        }
        typedArray.recycle();
    }

    private void setIconText(final String text) {
        ((TextView)this.findViewById(R.id.iconTextView)).setText(text);
    }

    // In states 3 and 6, shows the given frame of the clickable image's AnimationDrawable, stops
    // the animation and sets the label text. In state 4 only the text changes, and all other
    // states ignore the call. In states 3 and 6 the clickable image must hold an
    // AnimationDrawable, or the cast throws.
    public void setFrameAndText(final int selectedFrame, final String text) {
        if (this.state == 3 || this.state == 6) {
            final AnimationDrawable animationDrawable = (AnimationDrawable)this.clickableImageView.getDrawable();
            animationDrawable.selectDrawable(selectedFrame);
            animationDrawable.stop();
            this.labelTextView.setText((CharSequence)text);
        }
        if (this.state == 4) {
            this.labelTextView.setText((CharSequence)text);
        }
    }

    // Stores the state and swaps in the resources and visibilities for it. States 3, 5 and 6
    // choose between two drawables by color index: 1 picks the first and any other value the
    // second. State 4 picks the indicator by whether temperature is 0. Values outside 0 to 6 only
    // store the state and leave every view as it was. Every handled state except 4 ends by hiding
    // the indicator.
    public final void applyState(final int state) {
        this.state = state;
        switch (this.state) {
            default: {
                return;
            }
            case 0: {
                // activate casts this view's background to AnimationDrawable, so the resource set
                // here must be one.
                this.primaryImageView.setImageResource(2131165276);
                this.primaryImageView.setBackgroundResource(2131165276);
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setImageResource(2131165460);
                this.labelTextView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                this.primaryImageView.setImageResource(2131165354);
                this.iconImageView.setImageResource(2131165355);
                this.labelTextView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                this.primaryImageView.setImageResource(2131165344);
                this.iconImageView.setImageResource(2131165345);
                this.labelTextView.setVisibility(View.GONE);
                break;
            }
            case 3: {
                int resource;
                if (SettingsStore.instance.getColorIndex() == 1) {
                    resource = 2131165277;
                } else {
                    resource = 2131165278;
                }
                this.clickableImageView.setImageResource(resource);
                ((AnimationDrawable)this.clickableImageView.getDrawable()).stop();
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setVisibility(View.GONE);
                this.labelTextView.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                int resource;
                if (SettingsStore.instance.getColorIndex() == 1) {
                    resource = 2131165274;
                } else {
                    resource = 2131165275;
                }
                this.clickableImageView.setImageResource(resource);
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setVisibility(View.GONE);
                this.labelTextView.setVisibility(View.VISIBLE);
                this.iconTextView.setVisibility(View.GONE);
                break;
            }
            case 5: {
                // getDimension returns pixels, and the size is applied with COMPLEX_UNIT_PX so it
                // is not scaled a second time.
                final float dimension = this.getResources().getDimension(2131099793);
                int resource;
                if (SettingsStore.instance.getColorIndex() == 1) {
                    resource = 2131165279;
                } else {
                    resource = 2131165280;
                }
                this.clickableImageView.setImageResource(resource);
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setVisibility(View.GONE);
                this.labelTextView.setVisibility(View.VISIBLE);
                this.labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
                break;
            }
            case 4: {
                this.clickableImageView.setVisibility(View.VISIBLE);
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setVisibility(View.GONE);
                int resource2;
                if (SettingsStore.instance.getTemperature() == 0) {
                    resource2 = 2131165342;
                } else {
                    resource2 = 2131165346;
                }
                this.indicatorImageView.setImageResource(resource2);
                this.labelTextView.setVisibility(View.VISIBLE);
                this.indicatorImageView.setVisibility(View.VISIBLE);
                // The temperature state keeps its indicator visible
                return;
            }
        }
        this.indicatorImageView.setVisibility(View.GONE);
    }

    // The state-5 counterpart of setFrameAndText, with the arguments in the other order. In any
    // other state it does nothing, and the clickable drawable must be an AnimationDrawable.
    public void setTextAndFrame(final String text, final int selectedFrame) {
        if (this.state == 5) {
            final AnimationDrawable animationDrawable = (AnimationDrawable)this.clickableImageView.getDrawable();
            animationDrawable.selectDrawable(selectedFrame);
            animationDrawable.stop();
            this.labelTextView.setText((CharSequence)text);
        }
    }

    // Runs only when the view is not already animated, and marks it animated in every state. So
    // states 3 to 6, which start nothing here, still let the next deactivate run. The overlay
    // argument is used only in states 1 and 2.
    public void activate(final boolean overlayVisible) {
        if (this.animated) {
            return;
        }
        this.animated = true;
        switch (this.state) {
            default: {
                break;
            }
            case 0: {
                this.iconImageView.setVisibility(View.GONE);
                this.primaryImageView.setVisibility(View.VISIBLE);
                (this.animationDrawable = (AnimationDrawable)this.primaryImageView.getBackground()).start();
                break;
            }
            case 1:
            case 2: {
                this.primaryImageView.setAnimation(this.animationHalbAn);
                this.primaryImageView.startAnimation(this.animationHalbAn);
                this.setOverlayVisible(overlayVisible, false);
            }
        }
    }

    // Undoes activate, but only when the view is animated. State 0 falls through into the default
    // branch, but neither inner switch matches 0, so it just stops the drawable and swaps the
    // primary image back for the icon. States 1 and 2 clear the pulse and set the overlay. States
    // 3, 4 and 6 only set the overlay and then fall into the empty case 5, so state 5 ignores the
    // argument.
    public void deactivate(final boolean overlayVisible) {
        if (!this.animated) {
            return;
        }
        this.animated = false;
        switch (this.state) {
            case 0: {
                if (this.animationDrawable != null) {
                    this.animationDrawable.stop();
                }
                this.primaryImageView.setVisibility(View.GONE);
                this.iconImageView.setVisibility(View.VISIBLE);
            }
            default: {
                switch (this.state) {
                    default: {
                        break;
                    }
                    case 1:
                    case 2: {
                        if (this.animationHalbAn != null) {
                            // Cancelling, resetting and clearing together stop the pulse, and the
                            // image no longer gets the animated alpha.
                            this.animationHalbAn.cancel();
                            this.animationHalbAn.reset();
                            this.primaryImageView.clearAnimation();
                        }
                        this.setOverlayVisible(overlayVisible, false);
                    }
                }
                switch (this.state) {
                    case 3:
                    case 4:
                    case 6: {
                        this.setOverlayVisible(overlayVisible, false);
                    }
                    case 5: {
                    }
                }
            }
        }
    }

    // Showing is immediate, with an optional 500 ms fade-in. Hiding with animate keeps the overlay
    // visible through the 500 ms fade-out and sets it GONE in the end callback. Hiding without
    // animate sets it GONE at once.
    public final void setOverlayVisible(final boolean visible, final boolean animate) {
        if (visible) {
            this.overlayImageView.setVisibility(View.VISIBLE);
            if (animate) {
                this.overlayImageView.startAnimation(this.animationAn);
            }
        }
        else {
            final ImageView overlayImageView = this.overlayImageView;
            if (animate) {
                overlayImageView.startAnimation(this.animationAus);
                // Sets the end listener on the shared fade-out object, replacing any listener an
                // earlier call set.
                this.animationAus.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(final Animation animation) {
                        CustomButtonView.this.overlayImageView.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(final Animation animation) {
                    }

                    public void onAnimationStart(final Animation animation) {
                    }
                });
            }
            else {
                overlayImageView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isAnimated() {
        return this.animated;
    }

    // Runs only in states 3 to 6 and on API 11 or later, where ObjectAnimator exists; otherwise
    // nothing happens. Both axes grow together to 1.4 in 100 ms, starting from whatever scale the
    // layout has.
    public void animateScaleUp() {
        if (this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)this.scaledLayout, "scaleX", new float[] { 1.4f });
                final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((Object)this.scaledLayout, "scaleY", new float[] { 1.4f });
                ofFloat.setDuration(100L);
                ofFloat2.setDuration(100L);
                final AnimatorSet set = new AnimatorSet();
                set.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                    public void onAnimationCancel(final Animator animator) {
                    }

                    public void onAnimationEnd(final Animator animator) {
                    }

                    public void onAnimationRepeat(final Animator animator) {
                    }

                    // When the grow starts, the icon text becomes INVISIBLE, which keeps its space
                    // in the layout, and the overlay is hidden at once.
                    public void onAnimationStart(final Animator animator) {
                        CustomButtonView.this.iconTextView.setVisibility(View.INVISIBLE);
                        CustomButtonView.this.setOverlayVisible(false, false);
                    }
                });
                set.playTogether(new Animator[] { ofFloat, ofFloat2 });
                set.start();
            }
        }
    }

    // Returns the scaled layout to 1.0, under the same state and API checks as animateScaleUp.
    public void animateScaleDown() {
        if (this.state == 3 || this.state == 4 || this.state == 5 || this.state == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final ObjectAnimator ofFloat = ObjectAnimator.ofFloat((Object)this.scaledLayout, "scaleX", new float[] { 1.0f });
                final ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((Object)this.scaledLayout, "scaleY", new float[] { 1.0f });
                ofFloat.setDuration(100L);
                ofFloat2.setDuration(100L);
                final AnimatorSet set = new AnimatorSet();
                set.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
                    public void onAnimationCancel(final Animator animator) {
                    }

                    // The icon text returns only when the shrink ends, visible or invisible by the
                    // icon-text setting, and then the overlay fades back in.
                    public void onAnimationEnd(final Animator animator) {
                        TextView textView;
                        int visibility;
                        if (SettingsStore.instance.isIconTextEnabled()) {
                            textView = CustomButtonView.this.iconTextView;
                            visibility = View.VISIBLE;
                        }
                        else {
                            textView = CustomButtonView.this.iconTextView;
                            visibility = View.INVISIBLE;
                        }
                        textView.setVisibility(visibility);
                        setOverlayVisibleFor(CustomButtonView.this, true, true);
                    }

                    public void onAnimationRepeat(final Animator animator) {
                    }

                    public void onAnimationStart(final Animator animator) {
                    }
                });
                set.playTogether(new Animator[] { ofFloat, ofFloat2 });
                set.start();
            }
        }
    }

    // Static pass-through to setOverlayVisible, used from the anonymous listener.
    public static void setOverlayVisibleFor(final CustomButtonView customButtonView, final boolean visible, final boolean animate) {
        customButtonView.setOverlayVisible(visible, animate);
    }

    public View getClickableImageView() {
        return (View)this.clickableImageView;
    }

    // Sets the flag directly, which changes whether the next activate or deactivate runs without
    // starting or stopping anything.
    public void setAnimated(final boolean animated) {
        this.animated = animated;
    }
}
