/*
 * Main menu with up to three buttons in fixed layout slots. initViews shows each button only when
 * its settings condition holds, wires click or touch listeners chosen by the current mode, and
 * lays out the visible ones. onDataChanged either consumes the child-lock flag that
 * PlayClickListener sets and navigates to the screen the current state calls for, or repeats the
 * visibility checks and refreshes selected and active states. The settings field, the static
 * suppressNextClick flag and the activity are shared with the listener and timer classes, which
 * reach the dialogs through the static open methods.
 */
package app.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.settings.SettingsStore;
import app.settings2.SettingsRepository;
import app.steam.command.bcu.BcuClient;
import b.b.a.n.listeners.Callback;
import app.timer.CycleTimers;
import com.syrivan.spashowers.R;
import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.views.ButtonGothic;
import com.syrivan.spashowers.views.CustomButtonView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

	public CustomButtonView musicButton;
	public CustomButtonView lightButton;
	public CustomButtonView steamButton;
	/**
	 * Taken from the singleton when the fragment is created; the listener and timer classes read
	 * settings through this field.
	 */
	public SettingsStore settings = SettingsStore.instance;

	@Override
	public void prepareHost() {
		// The subtitle and playlist button are only set up outside hotel mode.
		if(!settings.isHotelModeActive()) {
			activity.refreshSubtitle();
			activity.setupPlaylistButton();
		}
		if(settings.isLightOn()) activity.updateNextButton();
	}

    @Override
	public void onDataChanged() {

		// The child-lock flag works as a one-shot navigation request: it is cleared before any
		// branch runs, so a later onDataChanged without a new click only refreshes the buttons.
		if(SettingsStore.instance.isChildLockOn()) {

			SettingsStore.instance.setChildLock(false);

			// In profile mode the checks run in priority order: a requested rinse, a running
			// rest time, descaling due without sensor, warm-up, power saving, sensor, an already
			// running cycle, and finally a fresh start. The first match wins.
			if(settings.isProfileMode()) {
				if(CycleTimers.isRinseRequested()) {
					BaseFragment pending = CycleTimers.selectProgram();
					activity.replaceFragment(pending, pending.getClass().getName(), true, null);
				} else if(!settings.getRestTime().isZero()) {
					activity.replaceFragment(new TimerFragment(), TimerFragment.class.getName(), true, null);
				} else if(settings.getDescalingTimeLeft().isZero() && !settings.isSensorEnabled()) {
					activity.replaceFragment(new QuickStartFragment(), QuickStartFragment.class.getName(), true, null);
				} else if(settings.isLedOn()) {
					openModeSelectFragment();
				} else if(settings.isPowerSaving()) {
					// Rinse mode starts right here on this screen instead of navigating.
					CycleTimers.stopPauseTimer();
					CycleTimers.updateDurationTimer(true);
					steamButton.activate(true);
				} else if(settings.isSensorEnabled()) {
					// With the sensor enabled the request acts as a stop: the time is recorded and
					// the status button is deselected.
					settings.setStoredTimeValue(System.currentTimeMillis());
					CycleTimers.updateDurationTimer(false);
					activity.getShuffleButton().setSelected(false);
				} else if(CycleTimers.isStandbyDue()) {
					BcuClient.instance.queryStatus();
					BcuClient.instance.requestTemperature();
					// Only a connected, warning-free state resets the countdown and opens the
					// timer popup; otherwise the connection or warning screen is shown.
					if(settings.getRestTime().isZero() && !settings.getDescalingTimeLeft().isZero()) {
						activity.getShuffleButton().setSelected(true);
						CycleTimers.startCountdown();
						openModeSelectFragment();
					} else if(!settings.getRestTime().isZero()) {
						activity.replaceFragment(new TimerFragment(), TimerFragment.class.getName(), true, null);
					} else if(settings.getDescalingTimeLeft().isZero()) {
						activity.replaceFragment(new QuickStartFragment(), QuickStartFragment.class.getName(), true, null);
					}
				} else {
					// Nothing is running yet, so the cycle is marked running and the status button
					// selected while staying on this screen.
					CycleTimers.updateDurationTimer(true);
					activity.getShuffleButton().setSelected(true);
				}
			} else if(settings.isHotelModeActive()) {
				if(!settings.getRestTime().isZero()) {
					activity.replaceFragment(new TimerFragment(), TimerFragment.class.getName(), true, null);
				} else if(settings.getDescalingTimeLeft().isZero() && !settings.isSensorEnabled()) {
					activity.replaceFragment(new QuickStartFragment(), QuickStartFragment.class.getName(), true, null);
				} else {
					// Outside timer mode a press toggles. With the sensor it stops; when idle it
					// starts with a run time of 30 and returns without the popup; when already
					// running it resets the countdown before the popup opens. Timer mode goes
					// straight to the popup.
					if(!settings.isLedOn()) {
						if(settings.isSensorEnabled()) {
							CycleTimers.updateDurationTimer(false);
							settings.setStoredTimeValue(System.currentTimeMillis());
							return;
						}
						if(!CycleTimers.isStandbyDue()) {
							CycleTimers.dataController.setDurationMinutes(30);
							CycleTimers.updateDurationTimer(true);
							return;
						}
						CycleTimers.startCountdown();
					}
					openModeSelectFragment();
				}
			} else {
				BaseFragment fragment;
				// Default mode picks one target in priority order and then replaces the screen
				// with it.
				if(CycleTimers.isRinseRequested()) {
					fragment = CycleTimers.selectProgram();
				} else if(!CycleTimers.dataController.getRestTime().isZero()) {
					fragment = new TimerFragment();
				} else if(CycleTimers.dataController.getDescalingTimeLeft().isZero() && !CycleTimers.dataController.isSensorEnabled()) {
					fragment = new QuickStartFragment();
				} else if(SettingsStore.instance.isProgrammableStartSet()) {
					fragment = new TimerSettingsFragment();
				} else {
					fragment = new ShowerControlFragment();
				}
				// the programmable start is placed on top of the program screen
				if(fragment instanceof TimerSettingsFragment) {
					activity.replaceFragment(new ShowerControlFragment(), ShowerControlFragment.class.getName(), true, null);
				}
				activity.replaceFragment(fragment, fragment.getClass().getName(), true, null);
			}

		} else {

			// Same conditions as initViews, so layoutButtons receives the same count for the same
			// settings.
			ArrayList<CustomButtonView> viewList = new ArrayList<CustomButtonView>();

			if(settings.isDeviceReady() || settings.isLightOn()) {
				musicButton.setVisibility(View.VISIBLE);
				viewList.add(musicButton);
			} else {
				musicButton.setVisibility(View.GONE);
			}

			if(settings.isSteamEnabled() || settings.isLightOn()) {
				lightButton.setVisibility(View.VISIBLE);
				viewList.add(lightButton);
			} else {
				lightButton.setVisibility(View.GONE);
			}

			if(settings.isVibrationOn() || settings.isLightOn()) {
				steamButton.setVisibility(View.VISIBLE);
				viewList.add(steamButton);
			} else {
				steamButton.setVisibility(View.GONE);
			}

			layoutButtons(viewList);

			// In hotel mode without hotel music, the first button is shown selected;
			// MusicToggleListener ignores its clicks in that state.
			if(settings.isHotelModeActive() && !AppData.hotelMusicEnabled)
				musicButton.setSelected(true);
			else
	            musicButton.setSelected(false);

			lightButton.setSelected(false);

			// Selected marks a blocked rinse, while the active state below marks that a rinse is
			// possible.
			steamButton.setSelected(CycleTimers.isRinseBlocked());

			if(settings.isWarmUpOn()) {
				musicButton.activate(true);
			} else {
				musicButton.deactivate(true);
			}

			if(settings.isMusicPlaying()) {
				lightButton.activate(true);
			} else {
				lightButton.deactivate(true);
			}

			if(CycleTimers.canRinse()) {
				steamButton.activate(true);
			} else {
				steamButton.deactivate(true);
			}

			if(!settings.isHotelModeActive()) activity.refreshSubtitle();
		}
	}

	/**
	 * Static so that PressTouchListener and both press timers share it. A timer sets it when it
	 * opens its screen, the release handler clears it instead of clicking, and initViews resets it
	 * for each new view.
	 */
	public static boolean suppressNextClick = false;

	@Override
	public void initViews() {

		SettingsRepository.getInstance(getActivity());

		musicButton = (CustomButtonView) rootView.findViewById(R.id.main_menu_first_button);
		lightButton = (CustomButtonView) rootView.findViewById(R.id.main_menu_second_button);
		steamButton = (CustomButtonView) rootView.findViewById(R.id.main_menu_third_button);

		ArrayList<CustomButtonView> viewList = new ArrayList<CustomButtonView>();

		// Listeners are chosen from the mode at view creation, so a later mode change only takes
		// effect once initViews runs again.
		if (settings.isDeviceReady() || settings.isLightOn()) {
			Callback hintCallback = new UiRunnableCallback(this);

			if(settings.isHotelModeActive()) {
				musicButton.getClickableImageView().setOnClickListener(new MusicToggleListener(this));
			} else {
				musicButton.getClickableImageView().setOnClickListener(new PlayOrHintListener(this, hintCallback));
			}
			viewList.add(musicButton);
		} else {
            musicButton.setVisibility(View.GONE);
        }
		if (settings.isSteamEnabled() || settings.isLightOn()) {

			// The second button's handler depends on the mode: HeaderPlayListener in profile
			// mode, HotelLightButtonListener in hotel mode, and SettingsClickListener otherwise.
			if(settings.isProfileMode()) {
				lightButton.getClickableImageView().setOnTouchListener(null);
				lightButton.getClickableImageView().setOnClickListener(new HeaderPlayListener(this));
			} else if(settings.isHotelModeActive()) {
				lightButton.getClickableImageView().setOnClickListener(new HotelLightButtonListener(this));
			} else {
				lightButton.getClickableImageView().setOnTouchListener(null);
				lightButton.getClickableImageView().setOnClickListener(new SettingsClickListener(this));
			}
			viewList.add(lightButton);
		} else {
            lightButton.setVisibility(View.GONE);
        }

		if(settings.isVibrationOn() || settings.isLightOn()) {
			// This click listener is reached only through PressTouchListener. The view is made
			// non-clickable below, and performClick on release still invokes it.
			steamButton.getClickableImageView().setOnClickListener(new PlayClickListener(this));

			suppressNextClick = false;

			// Hotel mode needs a 5000 ms hold for the volume screen and other modes 4000 ms for
			// the hold screen; both timers ignore the 1000 ms ticks.
			final CountDownTimer longPressTimer = new LongPressTimer(this, 5000, 1000);
			final CountDownTimer shortPressTimer = new ShortPressTimer(this, 4000,1000);

			steamButton.getClickableImageView().setClickable(false);
			steamButton.getClickableImageView().setOnTouchListener(new PressTouchListener(this, longPressTimer, shortPressTimer));

			viewList.add(steamButton);
		} else {
            steamButton.setVisibility(View.GONE);
        }

		layoutButtons(viewList);
	}

	/**
	 * Repositions only when one or two buttons are visible. A single button is centred in the
	 * parent; with two, the placeholder is narrowed to width 1 and the first button placed to its
	 * left. Zero or three buttons keep the layout file's positions.
	 */
	public final void layoutButtons(ArrayList<CustomButtonView> viewList) {
		switch(viewList.size()) {
			case 1: {
				CustomButtonView button = viewList.get(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				params.addRule(RelativeLayout.RIGHT_OF, -1);
				button.setLayoutParams(params);
				button.requestLayout();
				break;
			}
			case 2: {
				View placeHolder = rootView.findViewById(R.id.main_menu_place_holder);
				placeHolder.getLayoutParams().width = 1;
				CustomButtonView firstButton = viewList.get(0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) firstButton.getLayoutParams();
				params.addRule(RelativeLayout.LEFT_OF, placeHolder.getId());
				params.addRule(RelativeLayout.ALIGN_LEFT, -1);
				firstButton.setLayoutParams(params);
				placeHolder.requestLayout();
				firstButton.requestLayout();
				break;
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_main_menu, container, false);

		return view;

	}

	/**
	 * Offers a jump to OptionsFragment or a plain close; reached through openRatingDialog when
	 * background mode is off.
	 */
	public final void showRatingDialog() {

		// Theme id 1 selects the secondary dialog style and any other value the primary one; the
		// other dialogs use the same rule.
		int dialogTheme = SettingsStore.instance.getColorIndex() == 1 ? R.style.Dialog_custom_secondary : R.style.Dialog_custom_primary;

		Dialog dialog = new Dialog(this.getActivity(), dialogTheme);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		// Keeps the screen on while the dialog's window is showing.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.setContentView(R.layout.notification_dialog_rate);

		dialog.show();

		ButtonGothic settingsButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_settings);
		ButtonGothic closeButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_two);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OptionsFragment fragment = new OptionsFragment();
				activity.replaceFragment(fragment, OptionsFragment.class.getName(), true, null);
				dialog.dismiss();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Enabling stores the flag PlayOrHintListener checks, so this dialog stops appearing.
	 * Cancelling leaves the flag unset, and the dialog returns on the next click.
	 */
	public final void showPermissionDialog() {

		int dialogTheme = SettingsStore.instance.getColorIndex() == 1 ? R.style.Dialog_custom_secondary : R.style.Dialog_custom_primary;

    	Dialog dialog = new Dialog(this.getActivity(), dialogTheme);
    	dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    	dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	dialog.setContentView(R.layout.notification_dialog_permission);
    	
    	dialog.show();
    	
    	ButtonGothic cancelButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_one);
    	ButtonGothic enableButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_two);
    	
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
    	enableButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

		    	SharedPreferences.Editor editor = SettingsStore.instance.storage.preferences.edit();
		    	editor.putBoolean("user_seen_background_mode_musich_app_hint", true);
		    	// commit writes synchronously, so the flag is stored before the dialog closes.
		    	editor.commit();
		    	
				dialog.dismiss();
			}
		});
    	
	}

	/**
	 * Single-button notice opened by UiRunnableCallback when its onDone runs.
	 */
	public final void showHintDialog(){

		int dialogTheme = SettingsStore.instance.getColorIndex() == 1 ? R.style.Dialog_custom_secondary : R.style.Dialog_custom_primary;

		Dialog dialog = new Dialog(this.getActivity(), dialogTheme);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.setContentView(R.layout.notification_dialog_hint);

		dialog.show();

		ButtonGothic oKButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_one);

		oKButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * Static entry points for the listener classes, which hold only a HomeFragment reference.
	 */
	public static void openHintDialog(final HomeFragment host) {
		host.showHintDialog();
	}

	public static void openPermissionDialog(final HomeFragment host) {
		host.showPermissionDialog();
	}

	public static void openRatingDialog(final HomeFragment host) {
		host.showRatingDialog();
	}

	/**
	 * After the base setup, shows the features dialog while the seen-hint box has not been ticked
	 * and background mode is off. Its buttons and checkbox are handled by HintConfirmListener,
	 * DialogDismissListener and HintCheckListener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(!SettingsStore.instance.storage.preferences.getBoolean("user_seen_background_mode_hint",false) && !SettingsStore.instance.isBackgroundModeEnabled()) {

			int dialogTheme = SettingsStore.instance.getColorIndex() == 1 ? R.style.Dialog_custom_secondary : R.style.Dialog_custom_primary;

			Dialog dialog = new Dialog(this.getActivity(), dialogTheme);
			dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dialog.setContentView(R.layout.notification_dialog_features);

			dialog.show();

			ButtonGothic settingsButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_settings);
			ButtonGothic closeButton = (ButtonGothic) dialog.findViewById(R.id.notification_dialog_three);
			CheckBox hintCheckBox = (CheckBox) dialog.findViewById(R.id.notification_dialog_check);

			settingsButton.setOnClickListener(new HintConfirmListener(this, dialog));
			closeButton.setOnClickListener(new DialogDismissListener(this, dialog));
			hintCheckBox.setOnCheckedChangeListener(new HintCheckListener(this));
		}
	}

	/**
	 * A new ModeSelectFragment is created on every call and added with its class name as the tag.
	 */
	public final void openModeSelectFragment() {
		ModeSelectFragment timerPopup = new ModeSelectFragment();
		activity.replaceFragment(timerPopup, ModeSelectFragment.class.getName(), true, null);
	}
}
