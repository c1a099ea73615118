/*
 * Runs a scenario that sets profile and steam settings, then turns the steam rate like a dial on a
 * background thread while the timer flag stays on. Each step posts a message whose handler calls
 * the current ProfileListener; stopping only clears the flags, and the loop exits on its next
 * check.
 */
package app.scenario;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import app.fragments.LightControlFragment;
import app.profile.store.listener.ProfileListener;
import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.theme.ThemeColors;

public class ScenarioController {

    /**
     * Created on the thread that loads this class, so onChanged is delivered on that thread's looper
     * rather than on the rotation thread.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (ScenarioController.listener != null) {
                ScenarioController.listener.onChanged();
            }
        }
    };
    public static ProfileListener listener;

    /**
     * Converts degrees to radians, projects onto a circle of radius r around center and stores the
     * result as the touch point; the int casts truncate, so angle 90, r 100 around (200,200) gives
     * (200,300).
     */
    public static void projectPoint(double angle, double r, Point center) {

        angle = Math.toRadians(angle);

        Point point = new Point();
        point.x = (int) (center.x + r * Math.cos(angle));
        point.y = (int) (center.y + r * Math.sin(angle));

        SettingsStore.instance.setTouchPoint(point);
    }

    public static void stopScenario() {

        SettingsStore.instance.setHotelScenario(false);
        SettingsStore.instance.setTimerEnabled(false);
        LightControlFragment.toggleTimer(false, "scenario off");
    }

    public static void startScenario() {

        SettingsStore.instance.setProfileOn(false);
        SettingsStore.instance.setSpaProfileSettings(ThemeColors.colorBlue);
        SettingsStore.instance.setSteamRateValue(180);
        SettingsStore.instance.setHotelScenario(true);
        // Must be set before startRotation, since the rotation loop exits as soon as it finds the
        // timer disabled.
        SettingsStore.instance.setTimerEnabled(true);
        ScenarioController.startRotation();
        LightControlFragment.toggleTimer(true, "scenario on");

        if (!SettingsStore.instance.isMusicPlaying()) {
            SteamController.instance.onLightOn();
        }
    }

    public static boolean isNear(Point firstPoint, Point secondPoint, int percentage) {

        double distance;
        int radius;

        // the radius is the given percentage of 35.5
        radius = (int) (percentage * 35.5 / 100.0);
        double dx = firstPoint.x - secondPoint.x;
        double dy = firstPoint.y - secondPoint.y;
        distance = Math.sqrt(dy * dy + dx * dx);

        return distance < radius;
    }


    public static void startRotation() {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                while (SettingsStore.instance.isTimerEnabled()) {

                    // Adds 0.04 about every 10 ms and wraps to 0 once it reaches 360, so a full
                    // turn takes roughly 9000 steps, at least 90 seconds; starting from 180, the
                    // first wrap comes after about 4500 steps.
                    if (SettingsStore.instance.getSteamRate() < 360) {
                        SettingsStore.instance
                                .setSteamRateValue(SettingsStore.instance.getSteamRate() + 0.04f);
                    } else {
                        SettingsStore.instance.setSteamRateValue(0);
                    }
                    handler.sendEmptyMessage(0);

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) {

                    }
                }
            }
        });

        thread.start();
    }
}
