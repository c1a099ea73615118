package com.syrivan.spashowers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn bottom to top: width and height are swapped and the canvas is rotated, and
 * touches map the y position to progress (top = max), reporting start and stop of a drag to the
 * listener set with setSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar
{
    public SeekBar.OnSeekBarChangeListener listener;

    public VerticalSeekBar(final Context context) {
        super(context);
    }

    public VerticalSeekBar(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public VerticalSeekBar(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public void setSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
        this.setOnSeekBarChangeListener(listener);
    }

    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
    }

    protected synchronized void onDraw(final Canvas canvas) {
        canvas.rotate(-90.0f);
        canvas.translate((float)(-this.getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    /**
     * The thumb is placed for the swapped size again after every change.
     */
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (!this.isEnabled()) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.listener.onStartTrackingTouch(this);
                this.setProgress(this.getMax() - (int)(this.getMax() * motionEvent.getY() / this.getHeight()));
                break;
            case MotionEvent.ACTION_MOVE:
                this.setProgress(this.getMax() - (int)(this.getMax() * motionEvent.getY() / this.getHeight()));
                break;
            case MotionEvent.ACTION_UP:
                this.setProgress(this.getMax() - (int)(this.getMax() * motionEvent.getY() / this.getHeight()));
                // fall through: a cancelled drag ends the tracking as well
            case MotionEvent.ACTION_CANCEL:
                this.listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
