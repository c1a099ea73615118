/*
 * A touch-driven color circle: the angle of the touch point around a stored spa position becomes
 * an RGB color, which is written back to SettingsStore. The view draws that color as a
 * gradient-filled, outlined circle, rotated by the same angle. onTouchEvent records the view
 * center and the touch point, then updateColor derives the angle and calls setColorFromAngle.
 * setColorFromAngle fills the red, green and blue fields and flags any change so updateColor can
 * save a new RgbColor, and onDraw redraws from the stored angle. The getters scale each channel by
 * intensity over 20, and the profile listener reruns updateColor while keeping the stored angle.
 */
package com.syrivan.spashowers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.fragments.LightControlFragment;
import app.model.RgbColor;
import app.profile.store.listener.ProfileListener;
import app.scenario.ScenarioController;
import app.settings.ProfileCache;
import app.settings.SettingsStore;

import com.syrivan.spashowers.data.AppData;

public class RGBCircleView extends ImageView
{
    public int red;
    public int green;
    public int blue;
    /**
     * Channel fractions from 0 to 1, computed by setColorFromAngle; red, green and blue are these
     * times 255, cut to int.
     */
    public double redRatio;
    public double greenRatio;
    public double blueRatio;
    public boolean touching = false;
    public boolean active = false;
    /**
     * Brightness scale used only by the getters, where 20 means full value; the default of 1 gives
     * one twentieth.
     */
    public int intensity = 1;
    /**
     * Set when the computed color or the intensity changes, and cleared by updateColor after the
     * color is saved.
     */
    public boolean colorChanged = false;
    public int centerX = 0;
    public int centerY = 0;
    public Point centerPoint = new Point(0, 0);
    public int handleX = 0;
    public int handleY = 0;
    public Point handlePoint = new Point(0, 0);
    public RadialGradient gradient;
    public Paint fillPaint;
    public Paint strokePaint;
    public int radius;
    public int activeRadius;
    public int handleOffset;
    public int edgeOffset;
    /**
     * Time of the last accepted press in milliseconds; -1 means none yet, so the first press is
     * never ignored.
     */
    public long lastTouchTime = -1L;
    
    public RGBCircleView(final Context context, final AttributeSet set) {
        super(context, set);
        // Sizes are stored as strings in resources and parsed here; a value that is not an integer
        // throws NumberFormatException during construction.
        this.activeRadius = Integer.parseInt(this.getResources().getString(2131492930));
        this.radius = Integer.parseInt(this.getResources().getString(2131492931));
        this.handleOffset = Integer.parseInt(this.getResources().getString(2131492932));
        this.edgeOffset = Integer.parseInt(this.getResources().getString(2131492935));
        this.fillPaint = new Paint();
        // Sets the starting color from the stored angle before the stroke paint copies it.
        this.setColorFromAngle(SettingsStore.instance.getSteamRate(), SettingsStore.instance.isProfileOn());
        this.fillPaint.setStrokeWidth(2.0f);
        this.fillPaint.setAntiAlias(true);
        (this.strokePaint = new Paint()).setColor(Color.rgb(this.red, this.green, this.blue));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(5.0f);
        this.strokePaint.setAntiAlias(true);
        // The listener is a static field, so each new view replaces the previous one and only the
        // newest view is registered.
        ScenarioController.listener = new ProfileListener() {
            @Override
            public void onChanged() {
                RGBCircleView.updateColorStatic(RGBCircleView.this, true);
            }
        };
        this.setWillNotDraw(false);
    }
    
    /**
     * Records the touch point, then sets profile mode from whether ScenarioController.isNear finds
     * it close to the spa position, passing the view width.
     */
    private void setPoints(final MotionEvent motionEvent) {
        SettingsStore.instance.setTouchPoint(new Point((int)motionEvent.getX(), (int)motionEvent.getY()));
        SettingsStore.instance.setProfileOn(ScenarioController.isNear(SettingsStore.instance.getSpaPosition(), SettingsStore.instance.getTouchPoint(), this.getWidth()));
    }
    
    /**
     * When keepAngle is false, the stored angle is refreshed first: fixed at 180 in hotel mode,
     * otherwise taken from the touch point's angle around the spa position. The color is then
     * recomputed, saved as an RgbColor only if it or the intensity changed, and the view is
     * redrawn. Example: hotel mode without a profile gives 180 degrees, which is pure blue (0, 0,
     * 255).
     */
    public final void updateColor(final boolean keepAngle) {
        if (!keepAngle) {
            if (SettingsStore.instance.isHotelModeActive()) {
                SettingsStore.instance.setSteamRateValue(180.0f);
            }
            else {
                SettingsStore.instance.setSteamRateValue(angleBetween(SettingsStore.instance.getSpaPosition(), SettingsStore.instance.getTouchPoint()));
            }
        }
        this.setColorFromAngle(SettingsStore.instance.getSteamRate(), SettingsStore.instance.isProfileOn());
        if (this.colorChanged) {
            SettingsStore.instance.setSpaProfileSettings(new RgbColor(this.red, this.green, this.blue));
            this.colorChanged = false;
        }
        this.invalidate();
    }
    
    /**
     * Maps degrees onto color in five bands: orange fading to red over 0 to 90, red to blue over
     * 90 to 180, blue to green over 180 to 270, green to yellow over 270 to 315, and yellow to
     * orange over 315 to 360. Without a profile the channels run from 0 to 1; with one they stay
     * between 0.5 and 1. Example: 45 degrees without a profile gives ratios 1, 0.25, 0, so (255,
     * 63, 0); 135 with a profile gives 0.75, 0.5, 0.75, so (191, 127, 191). An angle outside 0 to
     * 360 matches no band and keeps the previous ratios.
     */
    public final void setColorFromAngle(final float angle, final boolean profileOn) {
        final double degrees = angle;
        // With a profile the colors stay in the paler upper half of each channel
        if (profileOn) {
            if (degrees >= 0.0 && degrees < 90.0) {
                this.redRatio = 1.0;
                this.greenRatio = 0.75 - angle / 90.0 * 0.25;
                this.blueRatio = 0.5;
            }
            if (degrees >= 90.0 && degrees < 180.0) {
                final double step = (degrees - 90.0) / 90.0 * 0.5;
                this.redRatio = 1.0 - step;
                this.greenRatio = 0.5;
                this.blueRatio = 0.5 + step;
            }
            if (degrees >= 180.0 && degrees < 270.0) {
                this.redRatio = 0.5;
                final double step = (degrees - 180.0) / 90.0 * 0.5;
                this.greenRatio = 0.5 + step;
                this.blueRatio = 1.0 - step;
            }
            // 315 falls in both of the last two bands; the later band wins, and both give the same
            // color at that angle.
            if (degrees >= 270.0 && degrees <= 315.0) {
                this.redRatio = 0.5 + (degrees - 270.0) / 45.0 * 0.5;
                this.greenRatio = 1.0;
                this.blueRatio = 0.5;
            }
            if (degrees >= 315.0 && degrees <= 360.0) {
                this.redRatio = 1.0;
                this.greenRatio = 1.0 - (degrees - 315.0) / 45.0 * 0.25;
                this.blueRatio = 0.5;
            }
        }
        else {
            if (degrees >= 0.0 && degrees < 90.0) {
                this.redRatio = 1.0;
                this.greenRatio = 0.5 - angle / 90.0 * 0.5;
                this.blueRatio = 0.0;
            }
            if (degrees >= 90.0 && degrees < 180.0) {
                final double step = (degrees - 90.0) / 90.0 * 1.0;
                this.redRatio = 1.0 - step;
                this.greenRatio = 0.0;
                this.blueRatio = 0.0 + step;
            }
            if (degrees >= 180.0 && degrees < 270.0) {
                this.redRatio = 0.0;
                final double step = (degrees - 180.0) / 90.0 * 1.0;
                this.greenRatio = 0.0 + step;
                this.blueRatio = 1.0 - step;
            }
            if (degrees >= 270.0 && degrees <= 315.0) {
                this.redRatio = 0.0 + (degrees - 270.0) / 45.0 * 1.0;
                this.greenRatio = 1.0;
                this.blueRatio = 0.0;
            }
            if (degrees >= 315.0 && degrees <= 360.0) {
                this.redRatio = 1.0;
                this.greenRatio = 1.0 - (degrees - 315.0) / 45.0 * 0.5;
                this.blueRatio = 0.0;
            }
        }
        // The cast truncates rather than rounds, so a ratio of 0.5 gives 127.
        final int newRed = (int)(this.redRatio * 255.0);
        final int newGreen = (int)(this.greenRatio * 255.0);
        final int newBlue = (int)(255.0 * this.blueRatio);
        // Only a real change in the integer color sets colorChanged, so repeated calls with the
        // same angle do not save again.
        if (newRed != this.red || newGreen != this.green || newBlue != this.blue) {
            this.red = newRed;
            this.green = newGreen;
            this.blue = newBlue;
            this.colorChanged = true;
        }
        this.fillPaint.setColor(Color.rgb(this.red, this.green, this.blue));
    }
    
    /**
     * Angle of point2 as seen from point, in degrees. atan2 gives -180 to 180, and negatives are
     * shifted up by 360, so the result lies from 0 up to but not including 360. Example: point2
     * straight below point in screen coordinates, where y grows downward, gives 90.
     */
    public static float angleBetween(final Point point, final Point point2) {
        float angle;
        final float rawAngle = angle = (float)Math.toDegrees(Math.atan2(point2.y - point.y, point2.x - point.x));
        if (rawAngle < 0.0f) {
            angle = rawAngle + 360.0f;
        }
        return angle;
    }
    
    public static void updateColorStatic(final RGBCircleView rgbCircleView, final boolean keepAngle) {
        rgbCircleView.updateColor(keepAngle);
    }
    
    /**
     * Stores the view center for the active profile, the fallback profile, or, with neither, in
     * AppData.spaPosition.
     */
    public void sendColorPoint() {
        final int width = this.getWidth();
        final int height = this.getHeight();
        // Halving is done in double and then truncated, so a width of 101 gives x 50.
        final Point point = new Point((int)(width / 2.0), (int)(height / 2.0));
        if (SettingsStore.instance.storage.isProfileMode() && !AppData.defaultModeActive) {
            ProfileCache.getInstance().setProfilePosition(SettingsStore.instance.getProfile(), point);
        }
        else if (AppData.defaultModeActive) {
            ProfileCache.getInstance().setProfilePosition(AppData.profileName, point);
        }
        else {
            AppData.spaPosition = point;
        }
    }
    
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Sizes are density-scaled (dp to px) on each draw, so they follow the current view size.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Positions are recomputed on each draw: the resting center sits edgeOffset dp in from the
        // right edge, and the handle at 71% of the width plus handleOffset dp, both centered
        // vertically.
        this.centerX = this.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.edgeOffset, displayMetrics);
        this.centerY = (int)(this.getHeight() / 2.0);
        this.centerPoint.set(this.centerX, this.centerY);
        this.handleX = (int)(this.getWidth() * 0.71 + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.handleOffset, displayMetrics));
        this.handleY = (int)(this.getHeight() / 2.0);
        this.handlePoint.set(this.handleX, this.handleY);
        // Outside the hotel scenario, each draw also stores the touch angle as the steam rate,
        // which the rotation below uses.
        if (!SettingsStore.instance.isHotelScenario()) {
            SettingsStore.instance.setSteamRateValue(angleBetween(SettingsStore.instance.getSpaPosition(), SettingsStore.instance.getTouchPoint()));
        }
        else {
            ScenarioController.projectPoint(SettingsStore.instance.getSteamRate(), 100.0, SettingsStore.instance.getSpaPosition());
        }
        int x;
        int y;
        int circleRadius;
        // At rest, or when only one of active and touching is set, the small radius is used; in
        // profile mode the circle is drawn at the handle instead of the center.
        if (!this.active || !this.touching) {
            x = this.centerPoint.x;
            y = this.centerPoint.y;
            circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.radius, displayMetrics);
            if (SettingsStore.instance.isProfileOn()) {
                x = this.handlePoint.x;
                y = this.handlePoint.y;
            }
        }
        else {
            // While dragging the circle grows and moves inwards
            final int centerShift = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(this.getResources().getString(2131492934)), displayMetrics);
            final int handleShift = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(this.getResources().getString(2131492933)), displayMetrics);
            x = this.centerPoint.x - centerShift;
            y = this.centerPoint.y;
            circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.activeRadius, displayMetrics);
            if (SettingsStore.instance.isProfileOn()) {
                x = this.handlePoint.x + handleShift;
                y = this.handlePoint.y;
            }
        }
        // Rotating by the stored angle about the spa position moves the circle around that point;
        // save and restore keep the rotation from reaching later drawing.
        canvas.save();
        canvas.rotate(SettingsStore.instance.getSteamRate(), (float)SettingsStore.instance.getSpaPosition().x, (float)SettingsStore.instance.getSpaPosition().y);
        // While the alarm is on nothing is drawn. The gradient runs from the color at the circle's
        // center to white 100 px beyond its radius, so inside the circle the color fades only
        // partly.
        if (!SettingsStore.instance.isAlarmOn()) {
            this.gradient = new RadialGradient((float)x, (float)y, (float)(circleRadius + 100), Color.rgb(this.red, this.green, this.blue), Color.WHITE, Shader.TileMode.CLAMP);
            this.fillPaint.setShader((Shader)this.gradient);
            this.strokePaint.setColor(Color.rgb(this.red, this.green, this.blue));
            canvas.drawCircle((float)x, (float)y, (float)circleRadius, this.fillPaint);
            canvas.drawCircle((float)x, (float)y, (float)circleRadius, this.strokePaint);
        }
        this.dispatchDraw(canvas);
        canvas.restore();
    }
    
    /**
     * Recomputes the angle from the touch point before the color, unlike the profile listener,
     * which keeps the stored angle.
     */
    public void refresh() {
        this.updateColor(false);
    }
    
    /**
     * Any touch switches the alarm off first. Action 0 is down, 1 is up, 2 is move and 3 (cancel)
     * ends the drag as up does; all events are consumed.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        SettingsStore.instance.setAlarmOn(false);
        switch (motionEvent.getAction()) {
            // Moves count only while a press is active and outside the hotel scenario, following
            // the same store-then-recolor order as a press.
            case MotionEvent.ACTION_MOVE: {
                if (!this.active || SettingsStore.instance.isHotelScenario()) {
                    break;
                }
                this.sendColorPoint();
                this.setPoints(motionEvent);
                this.updateColor(false);
                break;
            }
            // Up and cancel end an active press, redraw the circle at the small size and stop the
            // color timer.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (this.active) {
                    this.touching = false;
                    this.active = false;
                    this.invalidate();
                    LightControlFragment.toggleTimer(false, "color");
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Ignore a press that follows the last accepted one within 250 ms
                if (this.lastTouchTime != -1L && System.currentTimeMillis() - this.lastTouchTime <= 250L) {
                    break;
                }
                // An accepted press stores the view center and the touch point, updates the color,
                // stops any running scenario, starts the color timer and deselects the on, soft
                // and strong labels.
                this.sendColorPoint();
                this.setPoints(motionEvent);
                this.touching = true;
                this.active = true;
                this.invalidate();
                this.updateColor(false);
                ScenarioController.stopScenario();
                LightControlFragment.toggleTimer(true, "color");
                LightControlFragment.onLabel.setSelected(false);
                LightControlFragment.softLabel.setSelected(false);
                LightControlFragment.strongLabel.setSelected(false);
                // Only accepted presses update this time, so ignored presses do not extend the 250
                // ms window.
                this.lastTouchTime = System.currentTimeMillis();
                break;
            }
        }
        return true;
    }
    
    /**
     * Example: blue 255 at intensity 10 gives 2550 / 20.0 = 127.5, returned as 127; intensity 20
     * returns the full 255.
     */
    public int getBlue() {
        return (int)(this.blue * this.intensity / 20.0);
    }
    
    public int getGreen() {
        return (int)(this.green * this.intensity / 20.0);
    }
    
    public int getRed() {
        return (int)(this.red * this.intensity / 20.0);
    }
    
    /**
     * colorChanged is forced so the next update saves the color even if the RGB values are the
     * same. In the hotel scenario the stored angle is kept. With the alarm on, only the intensity
     * and the flag are stored, so the save waits for a later update.
     */
    public void setIntensity(final int intensity) {
        this.intensity = intensity;
        this.colorChanged = true;
        if (!SettingsStore.instance.isAlarmOn()) {
            this.updateColor(SettingsStore.instance.isHotelScenario());
        }
    }
}
