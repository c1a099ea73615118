/*
 * Drives the light control screen, keeping a colour wheel, an intensity slider, three preset
 * labels and a power toggle in step with the shared SettingsStore and sending colours to the
 * device through SteamController. initViews wires the views and picks one of two setups from the
 * stored sound flag, prepareHost rewires the host's buttons, and onDataChanged shows or hides the
 * controls through setControlsVisible. Stored brightness is five times the slider's progress. The
 * static toggleTimer loop, also driven from other screens, resends the stored colour every second
 * while it runs.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.model.RgbColor;
import app.scenario.ScenarioController;
import app.settings.ProfileCache;
import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.theme.ThemeColors;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.views.CustomButtonView;
import com.syrivan.spashowers.views.RGBCircleView;
import com.syrivan.spashowers.views.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class LightControlFragment extends BaseFragment {

    /**
     *
     * True until the first state refresh after the views were set up.
     */
    public boolean pendingRefresh;
    public RGBCircleView colorWheel;
    public VerticalSeekBar intensitySlider;
    public CustomButtonView powerToggle;
    /**
     * The labels are static so the colour wheel's touch code reaches them; they always point
     * at the latest created screen.
     */
    public static TextView onLabel;
    public static TextView softLabel;
    public static TextView strongLabel;
    public LinearLayout controlsLayout;


    /**
     * Init views and listeners
     */
    @Override
    public void initViews() {
        colorWheel = (RGBCircleView) rootView.findViewById(R.id.colorWheel);
        intensitySlider = (VerticalSeekBar) rootView.findViewById(R.id.intensitySlider);
        powerToggle = (CustomButtonView) rootView.findViewById(R.id.powerToggle);
        onLabel = (TextView) rootView.findViewById(R.id.onLabel);
        softLabel = (TextView) rootView.findViewById(R.id.softLabel);
        strongLabel = (TextView) rootView.findViewById(R.id.strongLabel);
        controlsLayout = (LinearLayout) rootView.findViewById(R.id.layControls);
        // A non-null profile-name argument turns sound mode on before the isSoundEnabled check
        // below, so opening the screen with it takes the sound-mode branch and stores the given
        // name.
        if(getArguments()!=null && getArguments().getString("PRFOILE_NAME")!=null) {
            SettingsStore.instance.setSoundEnabled(true);
            SettingsStore.instance.setProfileName(getArguments().getString("PRFOILE_NAME"));
        }
        pendingRefresh=true;
        // Sound mode: any running scenario is stopped, custom mode and the light are switched on,
        // and the toggle is shown selected but given no click handler of its own.
        if(SettingsStore.instance.isSoundEnabled()) {
            ScenarioController.stopScenario();
            SettingsStore.instance.setCustomMode(true);
            SteamController.instance.onLightOn();
            powerToggle.setSelected(true);
            powerToggle.setOnClickListener(null);
            // The cached colours for AppData.profileName are compared with the three presets in
            // order; the first match selects its label and turns the alarm flag on, and no match
            // clears all three labels and turns it off.
            if(ProfileCache.getInstance().getProfileColors(AppData.profileName).equals(ThemeColors.colorPaleGreen)) {
                onLabel.setSelected(true);
                SettingsStore.instance.setAlarmOn(true);
            }
            else
            if(ProfileCache.getInstance().getProfileColors(AppData.profileName).equals(ThemeColors.colorLimeYellow)){
                softLabel.setSelected(true);
                SettingsStore.instance.setAlarmOn(true);
            }
            else
            if(ProfileCache.getInstance().getProfileColors(AppData.profileName).equals(ThemeColors.colorYellow)){
                strongLabel.setSelected(true);
                SettingsStore.instance.setAlarmOn(true);
            }
            else{
                onLabel.setSelected(false);
                softLabel.setSelected(false);
                strongLabel.setSelected(false);
                SettingsStore.instance.setAlarmOn(false);
            }
            activity.getShuffleButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLabel.setSelected(false);
                    softLabel.setSelected(false);
                    strongLabel.setSelected(false);

                    if(!SettingsStore.instance.isHotelScenario()) {
                        SettingsStore.instance.setHotelScenario(true);
                        colorWheel.sendColorPoint();
                        ScenarioController.startScenario();
                        SettingsStore.instance.setAlarmOn(false);

                    }
                    else
                    {
                        SettingsStore.instance.setHotelScenario(false);
                        ScenarioController.stopScenario();

                    }

                }
            });
            // Shows the controls at once without a fade; since they are then already visible, the
            // first onDataChanged starts no fade-in either, as long as the music flag is still
            // set.
            SettingsStore.instance.setMusicPlaying(true);
            setControlsVisible(true, false);
            // Outside a scenario the stored profile colour is sent right away; with the scenario
            // flag set, the delayed start at the end of this method sends the wheel's colour point
            // and starts the scenario instead.
            if(!SettingsStore.instance.isHotelScenario()){
                RgbColor col = SettingsStore.instance.getSpaProfileSettings();
                SteamController.instance.setLightColor(col.red, col.green, col.blue);
            }
        }
        else{
            // Without sound mode the stored colour only preselects matching labels; these are
            // separate checks, and neither the alarm flag nor the light is changed here.
            if(SettingsStore.instance.getSpaProfileSettings().equals(ThemeColors.colorPaleGreen)){
                onLabel.setSelected(true);
            }
            if(SettingsStore.instance.getSpaProfileSettings().equals(ThemeColors.colorLimeYellow)){
                softLabel.setSelected(true);
            }
            if(SettingsStore.instance.getSpaProfileSettings().equals(ThemeColors.colorYellow)){
                strongLabel.setSelected(true);
            }
            // The power handler sits on the toggle's inner clickable image. Switching off hides
            // the three views directly rather than through setControlsVisible, clears the timer
            // flag and stops the resend loop before the light goes off; switching on only asks for
            // the light.
            powerToggle.getClickableImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SettingsStore.instance.isMusicPlaying()) {
                        colorWheel.setVisibility(View.INVISIBLE);
                        controlsLayout.setVisibility(View.INVISIBLE);
                        intensitySlider.setVisibility(View.INVISIBLE);
                        powerToggle.deactivate(true);
                        SettingsStore.instance.setTimerEnabled(false);
                        // Stopping the loop sends the stored colour once more, so the light-off
                        // call comes after that send.
                        toggleTimer(false, "MainMenuFragment");
                        ((SteamController) SteamController.instance.temperatureListener).onLightOff();

                    }
                    else{

                        ((SteamController) SteamController.instance.temperatureListener).onLightOn();
                    }
                }
            });
        }
        // Each preset label selects itself and clears the other two, ends any scenario and clears
        // its flag, stores and sends its preset colour, sets the alarm flag and redraws the wheel;
        // the three listeners differ only in the colour.
        onLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabel.setSelected(true);
                softLabel.setSelected(false);
                strongLabel.setSelected(false);
                SettingsStore.instance.setHotelScenario(false);
                ScenarioController.stopScenario();
                SettingsStore.instance.setSpaProfileSettings(ThemeColors.colorPaleGreen);
                SteamController.instance.setLightColor(ThemeColors.colorPaleGreen.red,ThemeColors.colorPaleGreen.green,ThemeColors.colorPaleGreen.blue);
                SettingsStore.instance.setAlarmOn(true);
                colorWheel.invalidate();
            }
        });
        softLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabel.setSelected(false);
                softLabel.setSelected(true);
                strongLabel.setSelected(false);
                SettingsStore.instance.setHotelScenario(false);
                ScenarioController.stopScenario();
                SettingsStore.instance.setSpaProfileSettings(ThemeColors.colorLimeYellow);
                SteamController.instance.setLightColor(ThemeColors.colorLimeYellow.red,ThemeColors.colorLimeYellow.green,ThemeColors.colorLimeYellow.blue);
                SettingsStore.instance.setAlarmOn(true);
                colorWheel.invalidate();
            }
        });
        strongLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabel.setSelected(false);
                softLabel.setSelected(false);
                strongLabel.setSelected(true);
                SettingsStore.instance.setHotelScenario(false);
                ScenarioController.stopScenario();
                SettingsStore.instance.setSpaProfileSettings(ThemeColors.colorYellow);
                SteamController.instance.setLightColor(ThemeColors.colorYellow.red,ThemeColors.colorYellow.green,ThemeColors.colorYellow.blue);
                SettingsStore.instance.setAlarmOn(true);
                colorWheel.invalidate();
            }
        });


        // While the slider is dragged the resend loop runs, so the device gets the stored colour
        // every second; every progress step also updates stored brightness and the wheel.
        intensitySlider.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                toggleTimer(true, "intensity");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the toggleTimer call is under this braceless if: during a scenario the loop
                // keeps running after release, while setIntensity runs in both cases with the
                // final progress.
                if(!SettingsStore.instance.isHotelScenario())
                toggleTimer(false, "intensity");
                setIntensity(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setIntensity(progress);
            }
        });


        // Final scenario button listener; it toggles the scenario from the stored flag, which
        // startScenario sets and stopScenario clears.
        activity.getShuffleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches clear the three labels and the alarm flag, so after any press no
                // preset is shown as chosen.
                onLabel.setSelected(false);
                softLabel.setSelected(false);
                strongLabel.setSelected(false);
                    SettingsStore.instance.setAlarmOn(false);
                // The branch is chosen by the stored scenario flag; starting sends the wheel's
                // current colour point before the scenario begins.
                if(!SettingsStore.instance.isHotelScenario()) {
                    colorWheel.sendColorPoint();
                    ScenarioController.startScenario();

                }
                else
                {
                    ScenarioController.stopScenario();

                }

            }
        });

        // The inner if is the whole body of the outer one: with sensor or sound mode on and the
        // scenario flag set, for example by onPause, the scenario restarts 500 ms later on the UI
        // thread through the wheel's message queue.
        if(SettingsStore.instance.isSensorEnabled()||SettingsStore.instance.isSoundEnabled())
        if(SettingsStore.instance.isHotelScenario())
            colorWheel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorWheel.sendColorPoint();
                    ScenarioController.startScenario();
                }
            }, 500);
    }



    /**
     * Refresh the host's buttons
     */
    @Override
    public void prepareHost() {
        // Enables the host's shuffle button and refreshes its next button only while the light
        // flag is set.
        activity.enableShuffleButton();
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }

        activity.setupSettingsButton();
        activity.setupMenuButton();
        // In sound mode, after setupMenuButton, the menu button gets this listener, replacing any
        // set before: a press goes back only while the music flag is set and does nothing
        // otherwise.
        if(SettingsStore.instance.isSoundEnabled()) {
            activity.getMenuButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SettingsStore.instance.isMusicPlaying()) {
                        activity.popBackStack();
                    }
                }
            });
        }

    }


    /**
     * After resume fragment, function is called. Use this function to refresh fragment.
     */
    @Override
    public void onDataChanged() {
        // On the first refresh the music flag gives both arguments, so true shows the controls
        // with a fade-in and false hides them without a fade-out; later refreshes always pass
        // animated=true.
        if (pendingRefresh) {
            setControlsVisible((SettingsStore.instance.isMusicPlaying()) ? true : false, SettingsStore.instance.isMusicPlaying());
            pendingRefresh=false;
            }
        else
        {
            setControlsVisible(SettingsStore.instance.isMusicPlaying(), true);
        }
    }

    /**
     * Shows or hides the light controls, optionally with a fade animation.
     */
    private void setControlsVisible(boolean visible, boolean animated) {
        int previousVisibility = this.colorWheel.getVisibility();
        // Slider and wheel are reset from stored brightness on every call: brightness 100 gives
        // progress 20, and integer division turns 47 into 9, which setIntensity would store back
        // as 45.
        intensitySlider.setProgress(SettingsStore.instance.getBrightness()/5);
        colorWheel.setIntensity(SettingsStore.instance.getBrightness());
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);

        // Hiding always stops the scenario, so any refresh while the music flag is clear ends a
        // running scenario; INVISIBLE keeps the views' layout space.
        if (!visible) {
            ScenarioController.stopScenario();
            this.colorWheel.setVisibility(View.INVISIBLE);
            controlsLayout.setVisibility(View.INVISIBLE);
            this.intensitySlider.setVisibility(View.INVISIBLE);

            // A fade-out plays only when animated and the wheel, standing for all three views, was
            // not already invisible; the fade-in below follows the same rule for visible.
            if (animated && previousVisibility != View.INVISIBLE) {
                this.colorWheel.startAnimation(fadeOutAnimation);
                intensitySlider.startAnimation(fadeOutAnimation);
                controlsLayout.startAnimation(fadeOutAnimation);
            }
            powerToggle.deactivate(true);
        } else {
            this.colorWheel.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            this.intensitySlider.setVisibility(View.VISIBLE);

            if (animated && previousVisibility != View.VISIBLE) {
                this.colorWheel.startAnimation(fadeInAnimation);
                intensitySlider.startAnimation(fadeInAnimation);
                controlsLayout.startAnimation(fadeInAnimation);
            }
            powerToggle.activate(false);

        }
    }


    /**
     *
     * Dim light
     *
     */
    private void setIntensity(int newValue) {
        // Progress is scaled by five for storage: progress 20 stores 100, while the wheel gets the
        // raw 20.
        SettingsStore.instance.setBrightness(newValue*5);
        colorWheel.setIntensity(newValue);
    }

    /**
     * Leaves the custom sound mode when the fragment is paused.
     *
     */
    @Override
    public void onPause() {
        // Sound mode is left on each pause: custom mode, the alarm flag and the light are switched
        // off, and super.onPause runs last.
        if(SettingsStore.instance.isSoundEnabled())
        {
            // With the timer flag set the scenario is stopped but its flag is set, so initViews
            // restarts it half a second after the screen is next built with sensor or sound mode
            // on.
            if(SettingsStore.instance.isTimerEnabled()) {
                ScenarioController.stopScenario();
                SettingsStore.instance.setHotelScenario(true);
            }
            SettingsStore.instance.setCustomMode(false);
            SettingsStore.instance.setAlarmOn(false);
            SteamController.instance.onLightOff();
        }
        super.onPause();

    }

    /**
     *
     *
     * Background task for light
     */
    public static Timer pollTimer;
    /**
     * Both fields are static, so one resend loop is shared by every screen calling toggleTimer;
     * they are created and cleared together, and a null pollTimer means no loop runs.
     */
    public static TimerTask pollTask;

    /**
     * Light Timer
     *
     * @param start if we want to start light timer
     * @param reason reason for debug
     */
    public static void toggleTimer(boolean start, String reason) {
        // Starting while a loop already runs does nothing, so repeated starts, such as each new
        // slider drag, never stack timers.
        if (start) {
            if (pollTimer == null) {
                pollTimer = new Timer();
                pollTask = new TimerTask() {
                    @Override
                    public void run() {
                        ((SteamController) SteamController.instance.temperatureListener).setLightColor(SettingsStore.instance.getSpaProfileSettings().red, SettingsStore.instance.getSpaProfileSettings().green, SettingsStore.instance.getSpaProfileSettings().blue);
                    }
                };
                // Delay 0 and period 1000 ms: the first send happens at once, then about every
                // second at a fixed rate, on the Timer's own background thread rather than the UI
                // thread.
                pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);
            }
        }
        else
        {
            // Stopping with no loop does nothing; otherwise task and timer are cancelled and both
            // fields cleared, since a cancelled Timer cannot schedule again, and the stored colour
            // is sent once more.
            if (pollTimer != null) {
                pollTask.cancel();
                pollTask = null;
                pollTimer.cancel();
                pollTimer = null;
                ((SteamController) SteamController.instance.temperatureListener).setLightColor(SettingsStore.instance.getSpaProfileSettings().red, SettingsStore.instance.getSpaProfileSettings().green, SettingsStore.instance.getSpaProfileSettings().blue);

            }
        }
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the fragment's layout.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.timer_light, container, false);
    }
}
