/*
 * Runs the steam cycle timers as shared static state: three main-looper Handler chains (countdown,
 * heat-up, cool-down), a delayed pause, and a java.util.Timer for the programmed duration.
 * startCountdown begins a ten-minute countdown. When it ends, control passes to the duration
 * timer, to the pause, or to the quick-start screen. Heat-up steps down to zero and then posts the
 * cool-down, which ends on the standby screen. Every step reads and writes flags in SettingsStore,
 * and countdown, cancel and duration changes end with broadcastDataChanged so listeners of the
 * local "SteamDataChanged" broadcast can refresh.
 */
package app.timer;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.fragments.ActiveFragment;
import app.fragments.BaseFragment;
import app.fragments.HelpFragment;
import app.fragments.HoldButtonFragment;
import app.fragments.QuickStartFragment;
import app.fragments.StandbyFragment;
import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;

import com.syrivan.spashowers.MainFragmentActivity;
import com.syrivan.spashowers.R;

import java.util.Timer;

public class CycleTimers {
    /**
     * Steps left in the cool-down; heatUpRunnable sets it to 9, and each cool-down run decrements
     * it after acting.
     */
    public static int coolDownStep;
    /**
     * Timer behind the programmed duration, or null when none runs; updateDurationTimer creates
     * it, and both its stop path and DurationTimerTask cancel it and reset it to null, so a null
     * test tells whether a duration is running.
     */
    public static Timer durationTimer;
    /**
     * Captured once at class initialization, so it holds whatever SettingsStore.instance referred
     * to at that moment.
     */
    public static SettingsStore dataController = SettingsStore.instance;
    public static int heatUpStep;
    /**
     * Main-looper handlers make every runnable below run on the UI thread, where replaceFragment
     * and view updates are allowed.
     */
    public static Handler coolDownHandler = new Handler(Looper.getMainLooper());
    public static Runnable coolDownRunnable = new Runnable() {
        public void run() {
            // With coolDownStep at 9, runs come at 0, 59, 118 s and so on; step 0 is reached on
            // the tenth run, 531 s after the first post, when steam stops and standby is shown.
            if (coolDownStep == 0) {
                SteamController.instance.onSteamOff();
                SettingsStore.instance.setScenarioActive(false);
                SettingsStore.instance.setServiceState(true);
                // Drops any other pending post of this runnable, so no further cool-down step runs
                // after standby is shown.
                coolDownHandler.removeCallbacks(coolDownRunnable);
                StandbyFragment standbyFragment = new StandbyFragment();
                MainFragmentActivity.instance.replaceFragment(standbyFragment, StandbyFragment.class.getName(), true, null);
            } else {
                coolDownHandler.postDelayed(coolDownRunnable, 59000);
            }
            // Decrements after the branch, so after the final run the value sits at -1 until it is
            // set again.
            coolDownStep--;
        }
    };
    public static Handler countdownHandler = new Handler(Looper.getMainLooper());
    public static Runnable countdownRunnable = new Runnable() {
        public void run() {
            // Each tick removes 10 s from the 600,000 ms budget, so with the flow rate staying
            // under 34 the countdown ends on the 60th tick, ten minutes after startCountdown.
            countdownMillis = (int) (((long) countdownMillis) - 10000);
            // A flow rate of 34 or more ends the countdown early, on the current tick.
            if (SettingsStore.instance.getFlowRate() < 34 && countdownMillis != 0) {
                countdownHandler.postDelayed(countdownRunnable, 10000);
                return;
            }
            SettingsStore.instance.setLedOn(false);
            // A zero descaling time skips every follow-up and returns to the quick-start screen
            // with steam off.
            if (!dataController.getDescalingTimeLeft().isZero()) {
                if (dataController.isHotelModeActive()) {
                    // In hotel mode the duration is forced to 30 minutes before the timer
                    // starts.
                    dataController.setDurationMinutes(30);
                    updateDurationTimer(true);
                } else if (dataController.isDurationTimerEnabled()) {
                    // Outside hotel mode, the stored duration is used as is when the duration
                    // timer is enabled.
                    updateDurationTimer(true);
                } else if (!dataController.isProgrammableStartSet()) {
                    // With no duration and no programmable start set by startRinsing,
                    // pauseRunnable switches steam off 1,800,000 ms (30 minutes) later, and power
                    // saving stays on until then.
                    pauseHandler.postDelayed(pauseRunnable, 1800000);
                    SettingsStore.instance.setPowerSaving(true);
                }
            } else {
                SteamController.instance.onSteamOff();
                MainFragmentActivity.instance.replaceFragment(new QuickStartFragment(), QuickStartFragment.class.getName(), true, null);
            }
            broadcastDataChanged();
            // This branch did not repost, so removing clears only posts queued by a repeated
            // startCountdown.
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    };
    public static int countdownMillis = 600000;
    public static Handler heatUpHandler = new Handler(Looper.getMainLooper());
    public static Runnable heatUpRunnable = new Runnable() {
        public void run() {
            // Polls the controller status once per 59 s while heatUpStep is above zero; at zero it
            // turns steam off and starts the nine-step cool-down, moving the flags from auto start
            // to scenario and service mode.
            if (heatUpStep == 0) {
                SteamController.instance.onSteamOff();
                SettingsStore.instance.setServiceState(false);
                coolDownStep = 9;
                BcuClient.instance.requestTemperature();
                SettingsStore.instance.setScenarioActive(true);
                // post rather than postDelayed, so the first cool-down run comes at once and
                // reschedules itself.
                coolDownHandler.post(coolDownRunnable);
                SettingsStore.instance.setAutoStart(false);
                SettingsStore.instance.setServiceEnabled(true);
                heatUpHandler.removeCallbacks(heatUpRunnable);
            } else {
                ((BcuClient) SteamController.instance.client).queryStatus();
                heatUpHandler.postDelayed(heatUpRunnable, 59000);
            }
            heatUpStep--;
        }
    };
    public static Handler pauseHandler = new Handler(Looper.getMainLooper());
    public static Runnable pauseRunnable = new Runnable() {
        public void run() {
            SteamController.instance.onSteamOff();
            dataController.setStoredTimeValue(System.currentTimeMillis());
            SettingsStore.instance.setPowerSaving(false);
        }
    };

    /**
     * True only when the sensor is enabled and the LED, power saving and auto start are all off;
     * any one of those active refuses a rinse.
     */
    public static boolean canRinse() {
        return (dataController.isSensorEnabled() && !dataController.isLedOn() && !dataController.isPowerSaving() && !dataController.isAutoStartEnabled()) ? true : false;
    }

    /**
     * Auto start or an active scenario wins over the run mode; otherwise run mode 1 or 2 picks its
     * fragment, and any other mode, including 0, falls to the quick-start screen.
     */
    public static BaseFragment selectProgram() {
        if (dataController.isAutoStartEnabled() || (!dataController.isAutoStartEnabled() && dataController.isScenarioActive())) {
            return new HelpFragment();
        }
        if (dataController.getRunMode() == 1) {
            return new ActiveFragment();
        }
        if (dataController.getRunMode() == 2) {
            return new HoldButtonFragment();
        }
        return new QuickStartFragment();
    }

    public static boolean isRinseBlocked() {
        boolean blocked = false;
        // Any single condition blocks: LED on, no descaling time left, rest time still running,
        // sound enabled, or isRinseRequested reporting true.
        if (dataController.isLedOn() || dataController.getDescalingTimeLeft().isZero() || !dataController.getRestTime().isZero() || dataController.isSoundEnabled() || isRinseRequested()) {
            blocked = true;
        }
        return blocked;
    }

    public static boolean isRinseRequested() {
        if (dataController.hasUserBcu3()) {
            return false;
        }
        boolean requested = true;
        // Run mode 0 means this condition is false; any other mode counts.
        boolean runModeSet = dataController.getRunMode() != 0;
        boolean autoStartOrScenario = dataController.isAutoStartEnabled() || dataController.isScenarioActive();
        // Requested stays true unless the run mode is 0 and neither auto start nor a scenario is
        // active.
        if (!runModeSet && !autoStartOrScenario) {
            requested = false;
        }
        return requested;
    }

    public static boolean isStandbyDue() {
        long differenceInMillis = System.currentTimeMillis() - dataController.getStoredTime();
        // Due when more than 3,600,000 ms (one hour) have passed since the stored time and the
        // flow rate is under 34.
        return dataController.getFlowRate() < 34 && differenceInMillis > 3600000;
    }

    /**
     * Levels 0 to 5 map to the same number of minutes, and 6 to 16 to steps of five from 10 to 60;
     * level 10 has no case and, like any negative or larger value, falls to the default of 30,
     * which keeps it in sequence between 25 and 35.
     */
    public static int levelToMinutes(int level) {
        switch (level) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 10;
            case 7:
                return 15;
            case 8:
                return 20;
            case 9:
                return 25;
            case 11:
                return 35;
            case 12:
                return 40;
            case 13:
                return 45;
            case 14:
                return 50;
            case 15:
                return 55;
            case 16:
                return 60;
            default:
                return 30;
        }
    }

    public static void broadcastDataChanged() {
        Intent intent = new Intent("SteamDataChanged");
        LocalBroadcastManager.getInstance(dataController.getAppContext()).sendBroadcast(intent);
    }

    public static void cancelCountdown() {
        // Only the countdown is stopped; the duration timer, the pause and the heat-up or
        // cool-down chains keep their own state.
        countdownHandler.removeCallbacks(countdownRunnable);
        SettingsStore.instance.setLedOn(false);
        SteamController.instance.onSteamOff();
        broadcastDataChanged();
    }

    /**
     * Inverse of levelToMinutes that rounds up to the next level: 12 minutes gives level 7 (15
     * minutes), 30 gives 10, anything above 55 gives 16, and zero or negative minutes give 0.
     */
    public static int toLevel(int minutes) {
        if (minutes > 55) {
            return 16;
        } else if (minutes > 50) {
            return 15;
        } else if (minutes > 45) {
            return 14;
        } else if (minutes > 40) {
            return 13;
        } else if (minutes > 35) {
            return 12;
        } else if (minutes > 30) {
            return 11;
        } else if (minutes > 25) {
            return 10;
        } else if (minutes > 20) {
            return 9;
        } else if (minutes > 15) {
            return 8;
        } else if (minutes > 10) {
            return 7;
        } else if (minutes > 5) {
            return 6;
        } else if (minutes > 4) {
            return 5;
        } else if (minutes > 3) {
            return 4;
        } else if (minutes > 2) {
            return 3;
        } else if (minutes > 1) {
            return 2;
        } else {
            return minutes > 0 ? 1 : 0;
        }
    }

    public static String getLabel(int i) {
        // Temperature setting 0 selects the metric label array; the index must lie within the
        // chosen array or the lookup throws ArrayIndexOutOfBoundsException.
        return (SettingsStore.instance.getTemperature() == 0 ? dataController.getAppContext().getResources().getStringArray(R.array.temperatures_metric) : dataController.getAppContext().getResources().getStringArray(R.array.temperatures))[i];
    }

    public static void startRinsing() {
        ((BcuClient) SteamController.instance.client).startProgrammableSteam();
        // countdownRunnable reads this flag and skips the 30-minute pause while it is set.
        dataController.setProgrammableStartSet(true);
    }

    public static void startCountdown() {
        ((SteamController) SteamController.instance.stateListener).onProgrammableSteamStarted();
        BcuClient.instance.requestTemperature();
        SettingsStore.instance.setLedOn(true);
        // Reset before posting, since the previous countdown consumed the budget.
        countdownMillis = 600000;
        // First tick comes after 10 s, not at once, so the first decrement lands at 590,000 ms.
        countdownHandler.postDelayed(countdownRunnable, 10000);
        broadcastDataChanged();
    }

    /**
     * Clears the flags heat-up's final run set for the cool-down and removes the pending step;
     * coolDownStep keeps its value and the standby screen is not shown.
     */
    public static void stopCoolDown() {
        SettingsStore.instance.setScenarioActive(false);
        SettingsStore.instance.setServiceState(false);
        coolDownHandler.removeCallbacks(coolDownRunnable);
    }

    /**
     * Clears auto start and service enabled, then removes the pending poll; heatUpStep is left as
     * is.
     */
    public static void stopHeatUp() {
        SettingsStore.instance.setAutoStart(false);
        SettingsStore.instance.setServiceEnabled(false);
        heatUpHandler.removeCallbacks(heatUpRunnable);
    }

    /**
     * Cancels the steam-off scheduled by countdownRunnable and clears power saving; steam itself
     * is not switched off here.
     */
    public static void stopPauseTimer() {
        pauseHandler.removeCallbacks(pauseRunnable);
        SettingsStore.instance.setPowerSaving(false);
    }

    public static void stopRinsing() {
        ((BcuClient) SteamController.instance.client).stopProgrammableSteam();
        dataController.setProgrammableStartSet(false);
    }

    /**
     * With running true the listener hears of a programmable start on every call, but a timer
     * already running is left untouched, so repeated calls neither restart nor extend it.
     */
    public static void updateDurationTimer(boolean running) {
        if (running) {
            ((SteamController) SteamController.instance.stateListener).onProgrammableSteamStarted();
        }
        int durationMinutes = dataController.getDurationMinutes();
        // A stop request or a non-positive duration ends steam and restores the saved level as the
        // duration.
        if (!running || durationMinutes <= 0) {
            ((SteamController) SteamController.instance.stateListener).onSteamOff();
            dataController.setStoredTimeValue(System.currentTimeMillis());
            SettingsStore settingsStore = dataController;
            // The steam-level setting holds the minutes saved when the timer started, so this
            // restores the chosen duration after the ticks ran it down.
            settingsStore.setDurationMinutes(settingsStore.getSteamLevel());
            if (durationTimer != null) {
                durationTimer.cancel();
                durationTimer = null;
            }
        } else if (durationTimer == null) {
            // Saves the chosen minutes in the steam-level slot before DurationTimerTask decrements
            // the duration, so they can be restored; for example, 25 minutes ends after 25 ticks
            // and the duration reads 25 again.
            dataController.setSteamLevel(durationMinutes);
            durationTimer = new Timer();
            // First tick after 60 s and one per minute after that, on the Timer's own background
            // thread rather than the main looper.
            durationTimer.scheduleAtFixedRate(new DurationTimerTask(durationMinutes), 60000, 60000);
        }
        broadcastDataChanged();
    }
}
