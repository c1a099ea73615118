/*
 * Turns touches on the home timer button into hold and click handling. A press shows the pressed
 * state and starts the long timer in hotel mode or the short one otherwise. A release or a
 * cancelled gesture clears the pressed state and cancels that timer; a release then either clicks
 * the button or, when a timer already fired, consumes the shared suppressNextClick flag, and a
 * cancel only clears that flag.
 */
package app.fragments;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

public class PressTouchListener implements View.OnTouchListener {

	public final HomeFragment owner;
	public final CountDownTimer longPressTimer;
	public final CountDownTimer shortPressTimer;

	public PressTouchListener(final HomeFragment owner, final CountDownTimer longPressTimer, final CountDownTimer shortPressTimer) {
		this.owner = owner;
		this.longPressTimer = longPressTimer;
		this.shortPressTimer = shortPressTimer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.steamButton.getClickableImageView().setPressed(true);
			( owner.settings.isHotelModeActive() ? longPressTimer : shortPressTimer).start();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			owner.steamButton.getClickableImageView().setPressed(false);
			( owner.settings.isHotelModeActive() ? longPressTimer : shortPressTimer).cancel();
			// a finished timer already opened its fragment, so the click is swallowed; a cancelled
			// gesture clicks nothing
			if(!HomeFragment.suppressNextClick && event.getAction() == MotionEvent.ACTION_UP) {
				owner.steamButton.getClickableImageView().performClick();
			} else {
				HomeFragment.suppressNextClick = false;
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the button's click listener runs only through
		// the performClick above.
		return true;
	}

}
