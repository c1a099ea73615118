/*
 * Shows the time left before descaling on a button and, while the light setting is off, lets the
 * user hold that button for five seconds to act. A finished hold acts only when the sensor is
 * disabled and the rest time is zero. In run mode 2 it sets a steam duration and leaves that mode;
 * in any other mode it opens the quick-start screen. Touches and hold ticks interrupt the
 * PollingFragment ticker, which makes it sleep its full interval again, so the screen pops back to
 * the home fragment only after five seconds with no touch.
 */
package app.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.theme.ThemeColors;
import app.model.IntTriple;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.CustomButtonView;

public class HoldButtonFragment extends PollingFragment {
    public CustomButtonView timerButton; 
    /**
     * Set to true when a finished hold passes its checks and acts; nothing in this class sets it
     * back to false.
     */
    public boolean pressed;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131361825, container, false);
    }

    @Override
    public void initViews() {
        BcuClient.instance.queryStatus();
        timerButton = (CustomButtonView) rootView.findViewById(R.id.bt_duration_11min);
        // Run mode 2 shows zero time; other modes show the stored time left before descaling.
        IntTriple remaining = SettingsStore.instance.getRunMode() == 2
                ? ThemeColors.zeroTime : SettingsStore.instance.getDescalingTimeLeft();
        showRemaining(remaining);
        if (!SettingsStore.instance.isLightOn()) {
            timerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            timerButton.setPressed(true);
                            // Interrupting makes the ticker's sleep throw InterruptedException,
                            // which it catches before sleeping the full interval again, so each
                            // touch restarts the five-second wait that would pop back home.
                            ticker.interrupt();
                            // A hold has to last five seconds; lifting or cancelling the touch
                            // first stops this timer in the branch below, so it never reaches
                            // onFinish.
                            holdTimer.start();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            timerButton.setPressed(false);
                            holdTimer.cancel();
                            ticker.interrupt();
                            break;
                    }

                    // Returning true for every event consumes the gesture, so the view keeps
                    // getting the later events, including the ACTION_UP that cancels the hold.
                    return true;
                }
            });
        }
    }

    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    /**
     * Counts five seconds in one-second ticks; each tick interrupts the ticker, so the idle
     * timeout can't elapse while the button is held.
     */
    public final CountDownTimer holdTimer = new CountDownTimer(5000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            ticker.interrupt();
        }

        @Override
        public void onFinish() {
            // A finished hold does nothing unless the sensor is disabled and the stored rest time
            // is zero.
            if (!SettingsStore.instance.isSensorEnabled() && SettingsStore.instance.getRestTime().isZero()) {
                pressed = true;
                if (SettingsStore.instance.getRunMode() == 2) {
                    ((BcuClient) SteamController.instance.client).setSteamDuration(130);
                    BcuClient.instance.queryStatus();
                    showRemaining(ThemeColors.fullDescalingTime);
                    SettingsStore.instance.setRunMode(0);
                } else {
                    BaseFragment screen = new QuickStartFragment();
                    activity.replaceFragment(screen, QuickStartFragment.class.getName(), true, null);
                }
                // Restarts the idle wait, so the five seconds before returning home count from the
                // end of the hold.
                ticker.interrupt();
            }
        }
    };

    @Override
    public void onDataChanged() {
        if (SettingsStore.instance.getRunMode() != 2) {
            IntTriple remaining = SettingsStore.instance.getDescalingTimeLeft();
            showRemaining(remaining);
        }
    }

    public final void showRemaining(IntTriple remaining) {
        // The frame level comes from the hours only: 130 hours gives 10, other non-zero hours give
        // hours/13 + 1, and zero hours give 0. For example 26h gives 26/13 + 1 = 3 and frame 6,
        // while 0h 45m gives level 0, frame 0 and the text "45m".
        int levelBase = remaining.first == 130 ? 10 : 0;
        int level = levelBase + (remaining.first != 0
                && remaining.first != 130 ? (remaining.first / 13) + 1 : 0);
        timerButton.deactivate(false);
        if (remaining.first > 0) {
            timerButton.setFrameAndText(2 * level, remaining.first + "h");
        } else if (remaining.second > 0) {
            timerButton.setFrameAndText(2 * level, remaining.second + "m");
        } else if (remaining.third > 0) {
            timerButton.setFrameAndText(2 * level, remaining.third + "s");
        } else {
            timerButton.setFrameAndText(0, "0h");
        }
    }

    @Override
    public int getIntervalMillis() {
        return 5000;
    }

    /**
     * Runs once the ticker sleeps five seconds without being interrupted by a touch or a hold
     * tick.
     */
    @Override
    public void onIntervalElapsed() {
        activity.popBackStackTo(HomeFragment.class.getName(), false);
    }
}
