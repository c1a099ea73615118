/*
 * Runs the programmable-start screen with three bars. The hour bar shows the duration in minutes,
 * the minute bar picks a start time in quarter-hour steps, and the duration bar picks the level
 * stored through setSteamTemperature. setMode chooses which bar is visible, and mode 3 hides all
 * three while a start is scheduled. createView must run first, because it assigns settings and
 * registers closeReceiver. initViews then either attaches listeners and sends the schedule for bar
 * position 0 to the BCU, or restores the stored programmable values; the header button's dialog
 * switches the scheduled state on or off.
 */
package app.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.CustomButtonView;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.timer.CycleTimers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimerSettingsFragment extends BaseFragment {
    public Animation fadeIn, fadeOut;

    public SeekBar hourSeekBar, minuteSeekBar, durationSeekBar;
    public CustomButtonView hourButton, minuteButton, modeButton;
    /**
     * Starts at -1, so the first setMode call always runs. setMode uses this previous value to
     * decide which bar to hide.
     */
    public int currentMode = -1;

    /**
     * Stays null until createView assigns SettingsStore.instance; initViews, the dialogs and
     * timeFromProgress callers all read it.
     */
    public SettingsStore settings;

    // Entry points used by the seek bar and button listeners
    public static void closeProgrammableStart(TimerSettingsFragment fragment) {
        // Deselects the header button and pops this screen; closeReceiver calls it when the close
        // broadcast arrives.
        fragment.activity.getShuffleButton().setSelected(false);
        fragment.activity.popBackStack();
    }

    public static void setScheduledTimeFromProgress(TimerSettingsFragment fragment, int progress) {
        // Converts a bar position into a rounded start time, stores it in settings and shows it on
        // the minute button.
        Calendar calendar = fragment.timeFromProgress(progress);
        fragment.settings.setScheduledTime(calendar);
        fragment.showTime(calendar);
    }

    public static void updateModeButton(TimerSettingsFragment fragment, int duration) {
        fragment.modeButton.setFrameAndText(duration, CycleTimers.getLabel(duration));
    }

    public static void updateHourButtonFor(TimerSettingsFragment fragment, int timerValue) {
        fragment.updateHourButton(timerValue);
    }

    public static void openModeDialogFor(TimerSettingsFragment fragment) {
        fragment.openModeDialog();
    }

    public static void setModeFor(TimerSettingsFragment fragment, int mode) {
        fragment.setMode(mode);
    }

    @Override
    public void initViews() {
        fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
        hourSeekBar = (SeekBar) rootView.findViewById(R.id.hourSeekBar);
        minuteSeekBar = (SeekBar) rootView.findViewById(R.id.minuteSeekBar);
        durationSeekBar = (SeekBar) rootView.findViewById(R.id.durationSeekBar);
        hourButton = (CustomButtonView) rootView.findViewById(R.id.btnTemp);
        minuteButton = (CustomButtonView) rootView.findViewById(R.id.btnMinute);
        modeButton = (CustomButtonView) rootView.findViewById(R.id.btnDuration);


        // Same level range as the main screen: 0 to 11 when hasUserBcu3 is true, 0 to 17
        // otherwise.
        if (SettingsStore.instance.hasUserBcu3()) {
            durationSeekBar.setMax(11);
        } else {
            durationSeekBar.setMax(17);
        }

        // With no start scheduled, the bars are filled from the global minutes and level, the
        // schedule is sent and the hour bar is shown. With a start scheduled, the programmable
        // values are restored and every bar is hidden.
        if (!SettingsStore.instance.isProgrammableStartSet()) {
            hourSeekBar.setOnSeekBarChangeListener(new IntensitySeekListener(this));
            minuteSeekBar.setOnSeekBarChangeListener(new ModeSeekListener(this));
            durationSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));

            hourButton.getClickableImageView().setOnClickListener(new ModeZeroClickListener(this));
            minuteButton.getClickableImageView().setOnClickListener(new StrongClickListener(this));
            modeButton.getClickableImageView().setOnClickListener(new MaxClickListener(this));

            // Position 0 means progress plus 9, that is 9 quarter hours, so a start about 2 h 15
            // min from now, rounded down to a quarter; sendTimerToDevice reads this position.
            minuteSeekBar.setProgress(0);
            hourSeekBar.setProgress(CycleTimers.toLevel(settings.getDurationMinutes()));
            updateHourButton(settings.getDurationMinutes());
            durationSeekBar.setProgress(settings.getSteamTemperature());
            // Sends the stored programmable level and minutes, not the global values just shown on
            // the bars.
            sendTimerToDevice();
            setMode(0);
            activity.getShuffleButton().setSelected(false);
        } else {
            hourSeekBar.setProgress(CycleTimers.toLevel(settings.getProgrammableDuration()));
            updateHourButton(settings.getProgrammableDuration());
            // Copies the programmable minutes and level into the global settings; the
            // setProgrammable calls then write the same values back.
            SettingsStore.instance.setDurationMinutes(settings.getProgrammableDuration());
            settings.setProgrammableDuration(settings.getProgrammableDuration());
            durationSeekBar.setProgress(settings.getProgrammableTemperature());
            modeButton.setFrameAndText(settings.getProgrammableTemperature(), CycleTimers.getLabel(settings.getProgrammableTemperature()));
            SettingsStore.instance.setSteamTemperature(settings.getProgrammableTemperature());
            settings.setProgrammableTemperature(settings.getProgrammableTemperature());
            // showTime accepts a null time and then shows an empty label.
            showTime(settings.getScheduledTime());
            setMode(3);

            activity.getShuffleButton().setSelected(true);
        }
    }

    @Override
    public void onDataChanged() {
        // Only a scheduled start refreshes the time label, so the remaining-time frame advances
        // with each call.
        if (settings.isProgrammableStartSet()){
            showTime(settings.getScheduledTime());
        }
        activity.updateShuffleState();
    }

    @Override
    public void prepareHost() {
        // The header button opens the schedule dialog. The menu listener is set after
        // setupMenuButton, so it replaces any listener set there and sends the user straight to
        // HomeFragment.
        activity.getShuffleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModeDialog();
            }
        });
        activity.updateShuffleState();
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }
        activity.setupMenuButton();
        activity.setupSettingsButton();
        activity.getMenuButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.popBackStackTo(HomeFragment.class.getName(), false);
            }
        });
    }

    public void sendTimerToDevice(){
        Calendar calendar = Calendar.getInstance();
        // The start time comes from the minute bar's position. hours and minutes are whole values
        // that truncate toward zero, and minutes is reduced modulo 60. Example: at 10:07:30 with
        // position 0, the start is 12:15:30, so just under 128 minutes away, which sends 2 hours
        // and 7 minutes. SteamController's client must be a BcuClient or the cast throws.
        long scheduledTime=timeFromProgress(minuteSeekBar.getProgress()).getTime().getTime();
        long currentTime=calendar.getTime().getTime();
        long difference= scheduledTime-currentTime;
        long minutes = difference / (1000 * 60);
        long hours = difference /(1000*60*60);
        ((BcuClient) SteamController.instance.client).setProgrammableSteamStart((int)hours,(int)minutes % 60, SettingsStore.instance.getProgrammableTemperature()+ 38, SettingsStore.instance.getProgrammableDuration());
    }

    public final void openModeDialog() {
        // Color index 1 selects the first dialog theme and any other index the second one.
        int themeResId = SettingsStore.instance.getColorIndex() == 1 ? 2131558408 : 2131558406;

        final Dialog dialog = new Dialog(getActivity(), themeResId);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(2131361853);
        TextView dialogText = (TextView) dialog.findViewById(R.id.text_dialog_settings);
        final ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.btnCancelDialog);
        final ImageButton confirmButton = (ImageButton) dialog.findViewById(R.id.btnConfirmDialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // When a start is scheduled, confirming cancels it: the header is deselected, mode 0 is
        // set, rinsing stops, the flag is cleared and the app goes back to ShowerControlFragment.
        // Otherwise confirming schedules it with mode 3 and starts rinsing, staying on this
        // screen.
        if (SettingsStore.instance.isProgrammableStartSet()) {
            dialogText.setText(getResources().getString(2131492965));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getShuffleButton().setSelected(false);
                    setMode(0);
                    CycleTimers.stopRinsing();
                    settings.setProgrammableStartSet(false);
                    activity.popBackStackTo(ShowerControlFragment.class.getName(), false);
                    dialog.dismiss();
                }
            });
        } else {
            dialogText.setText(getResources().getString(2131492963));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getShuffleButton().setSelected(true);
                    setMode(3);
                    CycleTimers.startRinsing();
                    settings.setProgrammableStartSet(true);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();

    }

    /**
     * Both setters write the same value to the global and the programmable setting, so the main
     * screen and sendTimerToDevice read identical minutes and level.
     */
    public final void setDurationValue(int minutes){
        SettingsStore.instance.setDurationMinutes(minutes);
        settings.setProgrammableDuration(minutes);
    }

    public final void setTemperatureValue(int temperature){
        SettingsStore.instance.setSteamTemperature(temperature);
        settings.setProgrammableTemperature(temperature);
    }

    public final Calendar timeFromProgress(int progress){
        // The position plus 9, counted in quarter hours, is added to the current time, and the
        // minute is then rounded down to a quarter; seconds and milliseconds are kept. Example:
        // position 3 gives 12 quarters, that is 3 h 0 min, so 10:40 becomes 13:40 and is stored as
        // 13:30.
        progress+=9;
        Calendar time = Calendar.getInstance();
        int hour, min, currentQuarterhour;
        hour=progress/4;
        currentQuarterhour=progress%4;
        min=15*currentQuarterhour;
        // Positions of 87 and above give hour 24 or more, so all of them add 23 h 59 min before
        // rounding.
        if(hour>=24){
            hour=23;
            min=59;
        }
        time.add(Calendar.HOUR_OF_DAY, hour);
        time.add(Calendar.MINUTE, min);
        currentQuarterhour= time.get(Calendar.MINUTE)/15%4;
        time.set(Calendar.MINUTE, currentQuarterhour*15);
        return time;
    }

    public final void updateHourButton(int timerValue){
        hourButton.setFrameAndText(CycleTimers.toLevel(timerValue), timerValue + "\'");
    }

    /**
     * Modes 0, 1 and 2 fade in the hour, minute or duration bar, scale up its button and hide one
     * other bar chosen from currentMode. Mode 0 hides the minute bar only when coming from mode 1,
     * and otherwise hides the duration bar. A repeated mode returns early, and an unknown value
     * only records the mode. Hidden bars use INVISIBLE, so they keep their layout space.
     */
    public final void setMode(int mode) {
        if (currentMode == mode) {
            return;
        }
        switch (mode) {
            case 0:
                hourButton.animateScaleUp();
                hourSeekBar.startAnimation(fadeIn);
                hourSeekBar.setVisibility(View.VISIBLE);
                if (currentMode==1) {
                    minuteButton.animateScaleDown();
                    minuteSeekBar.startAnimation(fadeOut);
                    minuteSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    modeButton.animateScaleDown();
                    durationSeekBar.startAnimation(fadeOut);
                    durationSeekBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                minuteButton.animateScaleUp();
                minuteSeekBar.startAnimation(fadeIn);
                minuteSeekBar.setVisibility(View.VISIBLE);
                if (currentMode==0) {
                    hourButton.animateScaleDown();
                    hourSeekBar.startAnimation(fadeOut);
                    hourSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    modeButton.animateScaleDown();
                    durationSeekBar.startAnimation(fadeOut);
                    durationSeekBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                modeButton.animateScaleUp();
                durationSeekBar.startAnimation(fadeIn);
                durationSeekBar.setVisibility(View.VISIBLE);
                if (currentMode==0) {
                    hourButton.animateScaleDown();
                    hourSeekBar.startAnimation(fadeOut);
                    hourSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    minuteButton.animateScaleDown();
                    minuteSeekBar.startAnimation(fadeOut);
                    minuteSeekBar.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
            // Mode 3 scales down all three buttons and hides every bar immediately, with no fade
            // animations.
            case 3:
                minuteButton.animateScaleDown();
                minuteSeekBar.setVisibility(View.INVISIBLE);
                modeButton.animateScaleDown();
                durationSeekBar.setVisibility(View.INVISIBLE);
                hourButton.animateScaleDown();
                hourSeekBar.setVisibility(View.INVISIBLE);
                break;
        }
        // Recorded only after the switch, so the next call knows which bar to hide.
        currentMode = mode;
    }



    public final void showTime(Calendar scheduledTime){
        // The label is the start time as HH:mm. The frame is the minutes left divided by 119,
        // raised to 1 when it is 0, then reduced by 1. Example: 300 minutes gives 2 and then frame
        // 1, 100 minutes gives 0, raised to 1, then frame 0, and a null time gives an empty label
        // and frame 0.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String scheduledTimeString="";
        Calendar time=Calendar.getInstance();
        if(scheduledTime!=null) {
            scheduledTimeString =sdf.format(scheduledTime.getTime());
        }
        long difference=0;
        if(scheduledTime!=null) {
            difference = scheduledTime.getTime().getTime() - time.getTime().getTime();
        }
        long minutes = difference / (1000 * 60);
        minutes/=119;
        if(minutes==0){
            minutes=1;
        }
        minutes-=1;
        minuteButton.setTextAndFrame(scheduledTimeString,(int)minutes);
    }

    /**
     * Listens for close_programmable_steam_start_fragment and closes the screen; it is registered
     * in createView and removed in onDestroyView before the base teardown.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeProgrammableStart(TimerSettingsFragment.this);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState){
        View rootView = inflater.inflate(2131361833, container, false);
        // Assigned here, before initViews or any listener can read it.
        settings = SettingsStore.instance;

        LocalBroadcastManager.getInstance(activity).registerReceiver(
                closeReceiver,
                new IntentFilter("close_programmable_steam_start_fragment")
        );
        return rootView;

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
        super.onDestroyView();
    }
}
