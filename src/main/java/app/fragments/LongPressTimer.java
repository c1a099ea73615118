/*
 * Hotel-mode counterpart of ShortPressTimer, created by HomeFragment with 5000 ms. When it
 * finishes while hotel mode is still active, it opens VolumeFragment and sets
 * HomeFragment.suppressNextClick, so the release that follows does not also click the button.
 */
package app.fragments;

import android.os.CountDownTimer;

public class LongPressTimer extends CountDownTimer {

	public final HomeFragment owner;

	public LongPressTimer(final HomeFragment owner, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if(owner.settings.isHotelModeActive()) {
			final VolumeFragment volFragment = new VolumeFragment();
			owner.activity.replaceFragment(volFragment, VolumeFragment.class.getName(), true, null);
			HomeFragment.suppressNextClick = true;
		}
	}
}
