package app.timer;

import app.steam.command.SteamController;
import app.settings.SettingsStore;

import java.util.TimerTask;

/**
 * Runs once per minute and counts elapsed time toward durationMinutes, stepping the duration
 * down by one each tick.
 */
public final class DurationTimerTask extends TimerTask {
    public final int durationMinutes;
    public long elapsedMillis = 0;

    public DurationTimerTask(int minutes) {
        this.durationMinutes = minutes;
    }

    public void run() {

        this.elapsedMillis += 60000;
        // The index is lowered only from 1 upward, so it never goes below zero.
        if (CycleTimers.dataController.getDurationMinutes() >= 1) {
            SettingsStore settingsStore = CycleTimers.dataController;
            settingsStore.setDurationMinutes(settingsStore.getDurationMinutes() - 1);
        }

        // For example, 25 minutes ends on the 25th tick, when elapsed reaches 1,500,000 ms; the
        // timer is cancelled and the saved steam level is restored as the duration.
        if (this.elapsedMillis >= ((long) this.durationMinutes) * 60000) {
            CycleTimers.durationTimer.cancel();
            CycleTimers.durationTimer = null;
            SettingsStore settingsStore2 = CycleTimers.dataController;
            settingsStore2.setDurationMinutes(settingsStore2.getSteamLevel());
            ((SteamController) SteamController.instance.stateListener).onSteamOff();
            CycleTimers.dataController.setStoredTimeValue(System.currentTimeMillis());
        }
        // Runs on the Timer thread, not the main thread.
        CycleTimers.broadcastDataChanged();
    }
}
