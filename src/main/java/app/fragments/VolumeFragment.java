/*
 * Shows a seek bar and a button for choosing a numeric setting kept through SettingsStore's
 * steam-temperature accessors. initViews sizes the bar, attaches a listener that routes every
 * progress change into setVolume, and then loads the stored value. setVolume writes the value
 * back, refreshes SteamController when the sensor is enabled, and relabels the button.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.settings.SettingsStore;
import app.steam.command.SteamController;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.views.CustomButtonView;

public class VolumeFragment extends BaseFragment {
	
	public SeekBar volumeSeekBar;
	public CustomButtonView volumeButton;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.momentan_fragment, container, false);
	}
	
	@Override
	public void prepareHost() {
		if(SettingsStore.instance.isLightOn()) activity.updateShuffleIcon();
		activity.setupSettingsButton();
        activity.setupMenuButton();
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public void initViews() {
		volumeButton = (CustomButtonView) rootView.findViewById(R.id.fragment_momentan_button );
		volumeSeekBar = (SeekBar) rootView.findViewById(R.id.fragment_momentan_volume );
		// The max is set before the stored progress so that value is clamped to the right range.
		// For example, a stored 15 with the 11 limit lands at 11, and the listener then writes 11
		// back.
		volumeSeekBar.setMax( SettingsStore.instance.hasUserBcu3() ? 11 : 17 );
		volumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setVolume(progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		volumeSeekBar.setProgress( SettingsStore.instance.getSteamTemperature() );
		// A stored 0 leaves the bar where it starts, so the listener does not run and the button
		// is set here.
		if( volumeSeekBar.getProgress() == 0 ) setVolume(0);
	}
	
	public final void setVolume(int setting) {
		SettingsStore.instance.setSteamTemperature(setting);
		
		if(SettingsStore.instance.isSensorEnabled()) SteamController.instance.refreshState();
		
		// The setting is used directly as the index into momentarDegreesC or momentarDegreesF,
		// chosen by getTemperature() == 0, so each array needs an entry for every value from 0 to
		// the bar's max.
		volumeButton.setFrameAndText( setting, (SettingsStore.instance.getTemperature() == 0 ? getResources().getStringArray(R.array.momentarDegreesC) : getResources().getStringArray(R.array.momentarDegreesF))[setting] );
	}
}
