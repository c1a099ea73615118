/*
 * Timer popup opened by HomeFragment.openModeSelectFragment. It shows the CycleTimers countdown on
 * one button and calls activity.popBackStack on every onIntervalElapsed, reporting 3000 ms as its
 * polling interval.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;
import app.timer.CycleTimers;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.CustomButtonView;

public class ModeSelectFragment extends PollingFragment {
	
	public CustomButtonView timerButton;

	@Override
	public int getIntervalMillis() {
		return 3000;
	}

	@Override
	public void prepareHost() {
		if(SettingsStore.instance.isLightOn()) activity.updateShuffleIcon();
        activity.setupSettingsButton();
        activity.setupMenuButton();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modeselect, container, false);
	}

	@Override
	public void initViews() {

		timerButton = (CustomButtonView) rootView.findViewById(R.id.timerButton);
		
		// countdown rounded up to whole minutes
		int minutes = (CycleTimers.countdownMillis + 59000) / 60000;

		// The frame index is twice the minute count: 90000 ms gives (90000 + 59000) / 60000 = 2
		// minutes, frame 4 and the text 2'.
		timerButton.setFrameAndText(2 * minutes,minutes + "\'");
		
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public void onIntervalElapsed() {
		activity.popBackStack();
	}

}
