/*
 * Fires once a non-hotel press on the timer button has been held for the time HomeFragment gives
 * it (4000 ms), and ignores ticks. It acts only when hasUserBcu3() is false, hotel mode is off,
 * and either no rinse is requested or the run mode is 2. It then queries status, opens
 * HoldButtonFragment and sets HomeFragment.suppressNextClick, so the release does not also click.
 */
package app.fragments;

import android.os.CountDownTimer;

import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.timer.CycleTimers;

public class ShortPressTimer extends CountDownTimer {

	public final HomeFragment owner;

	public ShortPressTimer(final HomeFragment owner, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {}

	@Override
	public void onFinish() {
		if( !owner.settings.hasUserBcu3() && !owner.settings.isHotelModeActive() && (!CycleTimers.isRinseRequested() || owner.settings.getRunMode() == 2) ) {
			((BcuClient) ((SteamController) SteamController.instance.stateListener).client).queryStatus();
			final HoldButtonFragment fragment = new HoldButtonFragment();
			owner.activity.replaceFragment(fragment, HoldButtonFragment.class.getName(), true, null);
			HomeFragment.suppressNextClick = true;
		}
	}
}
