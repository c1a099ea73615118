package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.scenario.ScenarioController;
import app.settings.SettingsStore;
import app.profile.store.listener.ProfileListener;
import app.model.RgbColor;
import app.steam.command.SteamController;
import app.theme.ThemeColors;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.RGBCircleView;

/**
 * Picks the light mode: off starts the rotating colour scenario, soft and strong set a fixed
 * colour.
 */
public class RgbModeFragment extends BaseFragment {


    /**
     *
     * Nothing to refresh on this screen
     *
     */
    @Override
    public void onDataChanged() {

    }

    /**
     *
     * Refresh the host's buttons
     *
     */
    @Override
    public void prepareHost() {
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }

        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    public ImageButton offButton;
    public ImageButton softButton;
    public ImageButton strongButton;

    /**
     *
     * Init listeners
     *
     */
    @Override
    public void initViews() {

        offButton = (ImageButton)rootView.findViewById(R.id.offButton);
        softButton = (ImageButton)rootView.findViewById(R.id.softButton);
        strongButton = (ImageButton)rootView.findViewById(R.id.strongButton);

        // Each button applies its mode and then goes straight back to the previous screen.
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRgbMode();

                activity.popBackStack();
            }
        });

        softButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(ThemeColors.colorCyan);
                activity.popBackStack();
            }
        });

        strongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColor(ThemeColors.colorRed);
                activity.popBackStack();
            }
        });
    }

    private void startRgbMode(){
        SettingsStore.instance.setTimerEnabled(true);
        // Replaces any previously set scenario listener; only one listener is kept.
        ScenarioController.listener = new ProfileListener() {
            @Override
            public void onChanged() {
                // A new view is built on every tick only to push the current brightness.
                RGBCircleView w = new RGBCircleView(RgbModeFragment.this.getActivity(),null);
                w.setIntensity(SettingsStore.instance.getBrightness());
                w.refresh();
            }
        };


        SettingsStore.instance.setSpaProfileSettings(ThemeColors.colorBlue);
        // 3*60.0f gives a steam rate value of 180.
        SettingsStore.instance.setSteamRateValue(3*60.0f);

         SteamController.instance.onLightOn();
         ScenarioController.startRotation();
         // Starts the shared once-per-second light timer; it is not restarted if it already runs.
         LightControlFragment.toggleTimer(true, "HotelLightFragment"); }

    /**
     * Stores the colour, marks the light as playing at full brightness 100, turns steam on and
     * then sends the colour.
     */
    private void applyColor(RgbColor colorBlue) {
       SettingsStore.instance.setSpaProfileSettings(colorBlue);
        SettingsStore.instance.setMusicPlaying(true);
        SettingsStore.instance.setBrightness(100);

        SteamController.instance.onLightOn();

        ((SteamController) SteamController.instance.temperatureListener).setLightColor(colorBlue.red, colorBlue.green, colorBlue.blue);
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

        return inflater.inflate(R.layout.rgb_mode_fragment, container, false);
    }
}
