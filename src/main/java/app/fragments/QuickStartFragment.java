package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.timer.CycleTimers;
import com.syrivan.spashowers.MainFragmentActivity;
import com.syrivan.spashowers.R;

/**
 * Start screen with a single power button that arms auto-start, kicks off the heat-up sequence and
 * then shows the help screen.
 */
public class QuickStartFragment extends BaseFragment {
    public ImageView powerButton;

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
     * Init listeners
     *
     */
    @Override
    public void initViews() {
        // The button only gets a listener when hotel mode is off and steam is not already running;
        // otherwise it is disabled and a tap does nothing.
        if (!SettingsStore.instance.isHotelModeActive()&&!SettingsStore.instance.isSensorEnabled()) {

            powerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The heat-up step counter is set before the runnable is posted so the first
                    // run starts from step 13.
                    CycleTimers.heatUpStep = 13;

                    // Steam is switched off first so the heat-up sequence starts from a stopped
                    // state.
                    SteamController.instance.onSteamOff();

                    SettingsStore.instance.setServiceEnabled(false);
                    BcuClient.instance.requestTemperature();
                    // Auto-start is set before the status request and the heat-up runnable, so
                    // both see it already enabled.
                    SettingsStore.instance.setAutoStart(true);
                    ((BcuClient) SteamController.instance.client).sendStatusRequest();
                    // The heat-up runnable runs on its handler's thread, not inside this click.
                    CycleTimers.heatUpHandler.post(CycleTimers.heatUpRunnable);

                    HelpFragment newFragment = new HelpFragment();
                    // Added to the back stack, so going back from help returns here.
                    activity.replaceFragment(newFragment, HelpFragment.class.getName(), true, null);

                }
            });
        } else {
            powerButton.setEnabled(false);
        }
    }

    /**
     *
     * Open main screen
     */
    @Override
    public void onBackCommand() {
        // Pops everything above the home screen, keeping the home screen itself.
        MainFragmentActivity.instance.popBackStackTo(HomeFragment.class.getName(), false);
    }

    /**
     *
     * Refresh the host's buttons
     *
     */
    @Override
    public void prepareHost() {
        // The dimmed light indicator is shown only while the light is on; nothing here hides it
        // when the light is off.
        if (SettingsStore.instance.isLightOn()) {
            activity.updateNextButton();
        }

        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    /**
     * Inflates the fragment's layout and looks up the power button.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     *                 any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     *                 UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.quick_start_fragment, container, false);

        powerButton = (ImageView) view.findViewById(R.id.powerButton);


        return view;
    }
}
