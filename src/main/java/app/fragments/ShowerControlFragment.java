/*
 * Runs the main shower screen, which has a temp button and bar for a minute value, a duration
 * button and bar for a level stored through setSteamTemperature, and a power button. In sound
 * mode, onDataChanged reads both values from the ProfileCache entry for AppData.profileName, and
 * setDuration writes the minutes there; otherwise SettingsStore holds them. createView loads the
 * animations and registers dataReceiver, and initViews then finds the views, attaches listeners
 * and picks which bar starts visible. Each SteamDataChanged broadcast runs onDataChanged, which
 * either consumes a pending remote request by navigating or starting timers, or redraws the
 * buttons and bars from the stored values. setTempVisible and setDurationVisible are always called
 * in pairs that show one bar and hide the other.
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
import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.views.CustomButtonView;

import app.settings.ProfileCache;
import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.timer.CycleTimers;

public class ShowerControlFragment extends BaseFragment {

    /**
     * Captured from SettingsStore.instance when the fragment is constructed; many calls below go
     * through SettingsStore.instance directly instead of this field.
     */
    public SettingsStore settings = SettingsStore.instance;

    public CustomButtonView tempButton;
    public CustomButtonView durationButton;
    public SeekBar tempSeekBar;
    public SeekBar durationSeekBar;
    public CustomButtonView powerButton;

    /**
     * Record which bar is currently showing. The button click listeners check them, so tapping the
     * button of the bar that is already visible does nothing.
     */
    public boolean durationShown;
    public boolean tempShown;

    /**
     * fadeIn and fadeOut are shared by both bars. slideIn and slideOut have their durations set by
     * setTempVisible, and minuteSlideIn and minuteSlideOut by setDurationVisible. All six are null
     * until createView loads them.
     */
    public Animation fadeIn, fadeOut, slideIn, slideOut, minuteSlideIn, minuteSlideOut;

    /**
     * While true, onDataChanged leaves the power button as it is even when the sensor is on and
     * neither the LED nor power saving is set; PowerButtonListener is the only code that changes
     * it.
     */
    public boolean powerOverride = false;

    /**
     * Any "SteamDataChanged" local broadcast redraws the screen from current settings; registered
     * in createView and unregistered in onDestroyView.
     */
    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataChanged();
        }
    };

    // Stores the duration level picked on the seek bar and updates its button
    public static void applyDurationProgress(ShowerControlFragment fragment, int duration, boolean notify) {
        fragment.settings.setSteamTemperature(duration);
        // Only onStopTrackingTouch passes notify as true, so SteamController is refreshed once per
        // drag, and only when the sensor is enabled; onProgressChanged stores the level and
        // relabels the button without that refresh.
        if (notify && fragment.settings.isSensorEnabled()) {
            SteamController.instance.refreshState();
        }
        fragment.durationButton.setFrameAndText(duration, CycleTimers.getLabel(duration));
    }

    /**
     * Entry point for the header button listener that prepareHost installs.
     */
    public static void showSettingsDialogFor(ShowerControlFragment fragment) {
        fragment.showSettingsDialog();
    }

    /**
     * Entry point for the temp bar listener built in onDataChanged; the caller has already
     * converted the bar level to minutes.
     */
    public static void setDurationFor(ShowerControlFragment fragment, int duration) {
        fragment.setDuration(duration);
    }

    /**
     * Needs rootView and the animations from createView, because the visibility helpers start
     * fades and set slide durations. A PRFOILE_NAME argument forces sound mode on and stores that
     * profile name before the sound-mode check below, so profile editing always takes the sound
     * branch.
     */
    @Override
    public void initViews() {
        tempButton = (CustomButtonView) rootView.findViewById(R.id.btnTemp);
        durationButton = (CustomButtonView) rootView.findViewById(R.id.btnDuration);
        tempSeekBar = (SeekBar) rootView.findViewById(R.id.tempSeekBar);
        durationSeekBar = (SeekBar) rootView.findViewById(R.id.durationSeekBar);
        powerButton = (CustomButtonView) rootView.findViewById(R.id.btnPower);

        if (getArguments() != null && getArguments().getString("PRFOILE_NAME") != null) {
            settings.setSoundEnabled(true);
            settings.setProfileName(getArguments().getString("PRFOILE_NAME"));
        }

        if (settings.isSoundEnabled()) {
            powerButton.setSelected(true);
            if (getArguments() != null) {
                // In sound mode with arguments present, the bundle must carry a showButton string,
                // because equals is called on it directly. SHOW_TEMP_BUTTON_BIG opens the duration
                // bar and SHOW_DURATION_BUTTON_BIG opens the temp bar, both without animation.
                if (getArguments().getString("showButton").equals("SHOW_TEMP_BUTTON_BIG")) {
                    setTempVisible(false,false);
                    setDurationVisible(true,false);
                    durationButton.animateScaleUp();
                } else if(getArguments().getString("showButton").equals("SHOW_DURATION_BUTTON_BIG")) {
                    setTempVisible(true, false);
                    setDurationVisible(false, false);
                }
            }
        } else {
            // The power button listener is only attached outside profile-edit (sound) mode.
            powerButton.getClickableImageView().setOnClickListener(new PowerButtonListener(this));
            // Outside sound mode the screen always starts with the temp bar shown and the duration
            // bar hidden.
            setTempVisible(true,false);
            setDurationVisible(false,false);
        }

        // Each button tap shows its own bar with a 500 ms slide setting and hides the other one;
        // the shown flags turn a tap on the already visible bar's button into a no-op.
        tempButton.getClickableImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tempShown) {
                    setTempVisible(true, true);
                    setDurationVisible(false, true);
                }
            }
        });
        durationButton.getClickableImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!durationShown) {
                    setDurationVisible(true, true);
                    setTempVisible(false, true);
                }
            }
        });

        // The level bar runs 0 to 11 when hasUserBcu3 is true and 0 to 17 otherwise;
        // TimerSettingsFragment applies the same ranges to its own bar.
        if (SettingsStore.instance.hasUserBcu3()) {
            durationSeekBar.setMax(11);
        } else {
            durationSeekBar.setMax(17);
        }

        // Both callbacks ignore changes while the bar is hidden, so setProgress calls that
        // onDataChanged makes on a hidden bar do not write the level back into settings.
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getVisibility() == View.VISIBLE) {
                        applyDurationProgress(ShowerControlFragment.this, seekBar.getProgress(),true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getVisibility() == View.VISIBLE) {
                    applyDurationProgress(ShowerControlFragment.this, seekBar.getProgress(),false);
                }
            }
        });
    }

    /**
     * Redraws from the active profile in sound mode, else from global settings; when a
     * remote request is pending it consumes it and navigates instead of redrawing.
     */
    @Override
    public void onDataChanged() {
        // temperature ends up holding minutes and duration a bar level. In sound mode they come
        // from the profile's duration and temperature, otherwise from getDurationMinutes and
        // getSteamTemperature; tempButton shows the minutes and durationButton the level.
        int temperature = 0;
        int duration = 0;
        if (SettingsStore.instance.isSoundEnabled()) {
            temperature = ProfileCache.getInstance().getProfileDuration(AppData.profileName);
            duration = ProfileCache.getInstance().getProfileTemperature(AppData.profileName);
        } else {
            temperature = settings.getDurationMinutes();
            duration = settings.getSteamTemperature();
        }

        // The pending flag is cleared first, so only one broadcast acts on a request such as the
        // one PowerButtonListener sets. This branch navigates or starts timers and skips the
        // redraw entirely.
        if (SettingsStore.instance.isRemoteEnabled()) {
            SettingsStore.instance.setRemoteEnabled(false);

            // Every choice inside requires the rest time to be zero; any remaining rest time goes
            // straight to TimerFragment in the else branch.
            if (settings.getRestTime().isZero()){
                // The program fragment chosen by CycleTimers opens when a rinse is requested, or
                // when descaling time has run out and the sensor is off.
                if (CycleTimers.isRinseRequested() || (settings.getDescalingTimeLeft().isZero() && !settings.isSensorEnabled())) {
                    BaseFragment fragment = CycleTimers.selectProgram();
                    activity.replaceFragment(fragment, fragment.getClass().getName(), true, null);
                } else if (settings.isSensorEnabled()) {
                    // With the sensor on, an LED that is on opens mode selection. Power saving
                    // stops the pause timer, updates the duration timer with true, animates the
                    // power button and locks the temp bar. Otherwise the duration timer is updated
                    // with false, and the program fragment opens only once descaling time is zero.
                    if (settings.isLedOn()) {
                        openModeSelectFragment();
                    } else if (settings.isPowerSaving()) {
                        CycleTimers.stopPauseTimer();
                        CycleTimers.updateDurationTimer(true);
                        powerButton.activate(true);
                        levelBarDisable();
                    } else {
                        CycleTimers.updateDurationTimer(false);

                        if (settings.getDescalingTimeLeft().isZero()) {
                            BaseFragment fragment = CycleTimers.selectProgram();
                            activity.replaceFragment(fragment, fragment.getClass().getName(), true, null);
                        }
                    }
                } else if (!settings.isLedOn() && CycleTimers.isStandbyDue()) {
                    BcuClient.instance.queryStatus();
                    BcuClient.instance.requestTemperature();
                    // With rest time still zero and descaling time left, the temp bar is locked,
                    // the countdown starts and mode selection opens. A nonzero rest time opens
                    // TimerFragment, and zero descaling time opens QuickStartFragment.
                    if (settings.getRestTime().isZero() && !settings.getDescalingTimeLeft().isZero()) {
                        levelBarDisable();
                        CycleTimers.startCountdown();
                        openModeSelectFragment();
                    } else if (!settings.getRestTime().isZero()) {
                        BaseFragment fragment = new TimerFragment();
                        activity.replaceFragment(fragment, TimerFragment.class.getName(), true, null);
                    } else if (settings.getDescalingTimeLeft().isZero()) {
                            BaseFragment fragment = new QuickStartFragment();
                            activity.replaceFragment(fragment, QuickStartFragment.class.getName(), true, null);
                    }
                } else {
                    // Any other sensor-off case updates the duration timer with true and locks the
                    // temp bar, without navigating.
                    CycleTimers.updateDurationTimer(true);
                    levelBarDisable();
                }

            } else {
                BaseFragment fragment = new TimerFragment();
                activity.replaceFragment(fragment, TimerFragment.class.getName(), true, null);
            }

        } else {
            // Redraw path. The power button's selected state follows CycleTimers.isRinseBlocked
            // and overrides the selection that initViews set in sound mode.
            powerButton.setSelected(CycleTimers.isRinseBlocked());
            durationButton.setFrameAndText(duration, CycleTimers.getLabel(duration));
            // The temp button shows the raw minutes with its frame taken from toLevel; for
            // example, 12 minutes gives the text 12' and the frame toLevel(12).
            tempButton.setFrameAndText(CycleTimers.toLevel(temperature), temperature + "\'");

            // With the sensor enabled and sound mode off the temperature bar is locked and its
            // listener removed.
            if (settings.isSensorEnabled() && !SettingsStore.instance.isSoundEnabled()) {
                tempSeekBar.setEnabled(false);
                tempSeekBar.setOnSeekBarChangeListener(null);
            } else {
                tempSeekBar.setEnabled(true);
                // A new listener replaces the previous one on every redraw. It also fires for
                // changes that do not come from the user, even while the bar is hidden. So when a
                // setProgress call below changes the position, setDuration stores
                // levelToMinutes(toLevel(minutes)) rather than the raw minutes.
                tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (seekBar.getVisibility() == View.VISIBLE || !fromUser) {
                            setDurationFor(ShowerControlFragment.this, CycleTimers.levelToMinutes(progress));
                        }
                    }
                });
            }

            // The bar positions come from the same source as the button values above: the profile
            // in sound mode, global settings otherwise.
            if (SettingsStore.instance.isSoundEnabled()) {
                durationSeekBar.setProgress(ProfileCache.getInstance().getProfileTemperature(AppData.profileName));
                tempSeekBar.setProgress(CycleTimers.toLevel(ProfileCache.getInstance().getProfileDuration(AppData.profileName)));
            } else {
                durationSeekBar.setProgress(settings.getSteamTemperature());
                tempSeekBar.setProgress(CycleTimers.toLevel(settings.getDurationMinutes()));
            }

            // The power button animates only when the sensor is on, the LED is off and power
            // saving is off, and the user has not stopped it.
            if (!settings.isSensorEnabled() || settings.isLedOn() || settings.isPowerSaving()) {
                powerButton.deactivate(true);
            } else {
                if (!powerOverride) {
                    powerButton.activate(true);
                }
            }
            activity.updateShuffleState();
        }
    }



    /**
     * Stores the steam duration in minutes: into the edited profile, or the global duration.
     */
    public final void setDuration(int duration) {
        if (SettingsStore.instance.isSoundEnabled()) {
            ProfileCache.getInstance().setProfileDuration(AppData.profileName, duration);
        } else {
            settings.setDurationMinutes(duration);
        }
        // Relabels the temp button the same way onDataChanged does; for example, 20 shows 20' with
        // frame toLevel(20).
        tempButton.setFrameAndText(CycleTimers.toLevel(duration), duration + "\'");
    }

    /**
     * Only disables the bar. The next redraw re-enables it unless the sensor is on outside sound
     * mode.
     */
    private void levelBarDisable() {tempSeekBar.setEnabled(false);}

    public final void showSettingsDialog() {
        // Color index 1 selects the first dialog theme and any other index the second one.
        int themeResId = settings.getColorIndex() == 1 ? 2131558408 : 2131558406;
        final Dialog dialog = new Dialog(getActivity(), themeResId);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(2131361853);
        TextView dialogText = (TextView) dialog.findViewById(R.id.text_dialog_settings);
        dialogText.setText(getResources().getString(2131492964));
        dialog.show();

        final ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.btnCancelDialog);
        final ImageButton confirmButton = (ImageButton) dialog.findViewById(R.id.btnConfirmDialog);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming opens TimerSettingsFragment with an empty bundle, which is set as its
        // arguments and also passed to replaceFragment; cancelling only dismisses the dialog.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment = new TimerSettingsFragment();
                Bundle b = new Bundle();
                fragment.setArguments(b);
                activity.replaceFragment(fragment, TimerSettingsFragment.class.getName(), true, b);
                dialog.dismiss();
            }
        });
    }

    public final void openModeSelectFragment(){
        BaseFragment fragment= new ModeSelectFragment();
        activity.replaceFragment(fragment, ModeSelectFragment.class.getName(), true, null);
    }

    /**
     * withAnimation sets both slide durations to 500 ms or 0, and hiding then forces slideIn to 0.
     * There is no early return, so the scale and fade animations replay even when the bar is
     * already in the requested state. Hiding uses GONE.
     */
    public final void setTempVisible(boolean visible, boolean withAnimation){
        if (withAnimation) {
            slideIn.setDuration(500);
            slideOut.setDuration(500);
        } else {
            slideIn.setDuration(0);
            slideOut.setDuration(0);
        }

        if (!visible){
            tempShown = false;
            slideIn.setDuration(0);
            tempButton.animateScaleDown();

            tempSeekBar.startAnimation(fadeOut);
            tempSeekBar.setVisibility(View.GONE);
        } else {
            tempShown = true;
            tempButton.animateScaleUp();
            tempSeekBar.startAnimation(fadeIn);
            tempSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public final void setDurationVisible(boolean visible, boolean withAnimation){
        // Read before anything changes. A show request on a bar that is already VISIBLE returns
        // early, so the scale-up and fade run only on a real change, while durationShown is
        // updated in both directions either way.
        int previousVisibility = durationSeekBar.getVisibility();
        if (withAnimation) {
            minuteSlideIn.setDuration(500);
            minuteSlideOut.setDuration(500);
        } else {
            minuteSlideIn.setDuration(0);
            minuteSlideOut.setDuration(0);
        }

        if (!visible){
            durationShown = false;
            // Hiding a bar that is already hidden (INVISIBLE at first, GONE later) returns early.
            if (previousVisibility != View.VISIBLE) {
                return;
            }
            durationButton.animateScaleDown();
            durationSeekBar.startAnimation(fadeOut);
            durationSeekBar.setVisibility(View.GONE);
        } else {
            durationShown = true;
            if (previousVisibility == View.VISIBLE) {
                return;
            }
            durationButton.animateScaleUp();
            durationSeekBar.startAnimation(fadeIn);
            durationSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads every animation that setTempVisible and setDurationVisible use, so it must run before
     * initViews calls those helpers.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so broadcasts only reach a live view.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                dataReceiver,
                new IntentFilter("SteamDataChanged"));

        View rootView = inflater.inflate(2131361832, container, false);

        fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(),android.R.anim.fade_out);

        slideIn = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in);
        slideOut = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out);

        // loadAnimation returns a new instance on each call, so setting durations on these two
        // leaves slideIn and slideOut untouched.
        minuteSlideIn = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in);
        minuteSlideOut = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out);

        return rootView;
    }

    @Override
    public void prepareHost() {
        // The header settings button opens the programmable-start dialog only outside sound mode;
        // otherwise its listener is cleared.
        if(!settings.isSoundEnabled()){
            activity.getShuffleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettingsDialogFor(ShowerControlFragment.this);
                }
            });
        } else {
            activity.getShuffleButton().setOnClickListener(null);
        }

        // Refreshes the header button state after its listener is set. isLightOn gates the
        // next-button update, and the menu and settings buttons are set up last.
        activity.updateShuffleState();
        if(settings.isLightOn()) {
            activity.updateNextButton();
        }

        activity.setupMenuButton();
        activity.setupSettingsButton();
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver registered in createView before the base class tears the view down,
        // so later broadcasts no longer call onDataChanged on detached views.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(dataReceiver);
        super.onDestroyView();
    }
}
