/*
 * Shows a countdown on a single button, computed once from the stored rest time. The
 * PollingFragment ticker returns to the home fragment five seconds after the screen starts, unless
 * onStop stops it first.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.CustomButtonView;

public class TimerFragment extends PollingFragment {
    public CustomButtonView timerButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361820, container, false);
    }

    @Override
    public void initViews() {
        timerButton = (CustomButtonView) rootView.findViewById(R.id.bt_countdown);
        // The rest time's second field is counted down from 40, and the frame level is half of the
        // rest, rounded up. For example, 15 gives 25, level 13 and the text "25'", while 0 gives
        // 40 and level 20.
        int remaining = 40 - SettingsStore.instance.getRestTime().second;
        int level = (remaining + 1) / 2;
        timerButton.setFrameAndText(level, remaining + "'");
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    @Override
    public int getIntervalMillis() {
        return 5000;
    }

    @Override
    public void onIntervalElapsed() {
        // Nothing interrupts the ticker on this screen, so this runs five seconds after onStart
        // unless onStop comes first.
        activity.popBackStackTo(HomeFragment.class.getName(), false);
    }
}
