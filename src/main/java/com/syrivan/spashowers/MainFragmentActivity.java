/*
 * Hosts the app's fragment screens in main_layout under a shared bar of image buttons, and ties
 * them to the music service, a foreground service and the Bluetooth threads. onCreate shows a
 * startup dialog when the light is on, or otherwise the HomeFragment. It then wires the views,
 * registers a local CONNECTION_LOST receiver and a screen receiver, and gets storage permission
 * before starting music. Fragments call the setup and update methods to give the buttons icons and
 * actions, and navigation goes through replaceFragment and popBackStackTo using fragment class
 * names as back-stack names. Teardown runs from onStop, onDestroy and the dialogs:
 * releaseResources stops timers and threads and sets the tutorial-shown flag, which
 * finishAfterDelay polls before finishing the static instance.
 */
package com.syrivan.spashowers;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b.b.a.bluetooth.ConnectThread;
import b.b.a.bluetooth.ConnectedThread;
import b.b.a.bluetooth.ReadingThread;
import shower.control.app.StartupButtonListener;
import shower.control.app.StartupBackListener;
import shower.control.app.StartupClickListener;
import shower.control.app.ConnectionLostReceiver;
import app.fragments.BaseFragment;
import app.fragments.HomeFragment;
import app.fragments.OptionsFragment;
import app.fragments.PollingFragment;
import app.fragments.PresetListFragment;
import app.fragments.ProfileListFragment;
import app.locale.LocaleUtils;
import app.music.PlaybackStartListener;
import app.music.TrackCompletionListener;
import app.notification.NotificationChannelHelper;
import app.scenario.ScenarioController;
import app.settings.ProfileCache;
import app.settings.SettingsStore;
import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import app.theme.ThemeColors;
import app.timer.CycleTimers;

import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.music.MusicPlayerService;
import com.syrivan.spashowers.service.ForegroundService;

import java.util.List;

public class MainFragmentActivity extends FragmentActivity
{
    // Data members

    private static final int REQUEST_STORAGE_PERMISSION_RESPONSE = 101;

    /**
     * Bound in onCreate after setContentView, so every setup and update method needs onCreate to
     * have run. setButtonIcon both sets an icon and makes a view visible, while hideAllButtons
     * sets all eight of these views to GONE.
     */
    public ImageButton stopButton;
    public ImageButton shuffleButton;
    public ImageButton menuButton;
    public ImageButton settingsButton;
    public ImageButton listButton;
    public ImageButton nextButton;
    public TextView titleView;
    public TextView infoView;

    /**
     * Static and set in onCreate; replaceFragment, popBackStack, popBackStackTo and
     * getCurrentFragment all go through it.
     */
    public static FragmentManager fragmentManager;
    public static Handler handler;

    /**
     * Read from STREAM_MUSIC in onCreate and written straight back at the same level.
     */
    public int savedVolume;
    public static AudioManager audioManager;
    /**
     * Set only by the hotel-mode long-press timer; the stop button handlers read it to skip the
     * confirm dialog once and then clear it.
     */
    public static boolean longPressTriggered;
    ////////////////////////////////////////////////////////////////////////////
    //
    public static MainFragmentActivity instance = null;
    ////////////////////////////////////////////////////////////////////////////
    //
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context,
                              final Intent intent)
        {
            // The filter also delivers ACTION_SCREEN_ON, which leaves screenOff unchanged; only
            // onResume clears the flag.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                screenOff = true;
            }
        }
    };
    /**
     * Registered for CONNECTION_LOST with the local broadcast manager in onCreate and unregistered
     * in onDestroy.
     */
    public ConnectionLostReceiver connectionLostReceiver;
    public TelephonyManager telephonyManager;
    /**
     * Replaced on each onResume that registers call-state listening; finish unregisters it and
     * sets it to null.
     */
    public PhoneStateListener phoneStateListener;
    /**
     * The listener sets ringing and inCall; onResume treats ringing without inCall, or screenOff,
     * as a return from a ring or a screen-off rather than a normal resume.
     */
    public boolean ringing = false;
    public boolean inCall = false;
    /**
     * Cleared by onResume when it handles a return after a ring or a screen-off.
     */
    public boolean pendingFinish = false;
    public boolean screenOff = false;

    ////////////////////////////////////////////////////////////////////////////
    // Music service control

    public final void startMusicService()
    {
        // Acts only while the isActive flag is clear. A repeat call, such as the one at the end of
        // onCreate, therefore returns at once once the flag is set.
        if (!MusicPlayerService.isActive)
        {
            final Intent startIntent = new Intent(getApplicationContext(), MusicPlayerService.class);
            getApplicationContext().startService(startIntent);

            // If the flag is still clear after the start request, the shared player gets this
            // app's prepared and completion listeners and is reset. The flag is set afterwards in
            // either case.
            if (!MusicPlayerService.isActive)
            {
                MusicPlayerService.player.setOnPreparedListener(new PlaybackStartListener());
                MusicPlayerService.player.setOnCompletionListener(new TrackCompletionListener());
                MusicPlayerService.resetPlayer();
            }

            MusicPlayerService.isActive = true;
        }
    }

    public final void stopMusicService()
    {
        // Playback is stopped only when playing. The player is then reset and its state broadcast
        // before the service is asked to stop, so listeners see the stopped player.
        if (MusicPlayerService.player.isPlaying())
        {
            MusicPlayerService.stopPlayback();
        }

        MusicPlayerService.player.reset();
        MusicPlayerService.broadcastPlayerState();

        final Intent stopIntent = new Intent(getApplicationContext(), MusicPlayerService.class);
        getApplicationContext().stopService(stopIntent);
    }

    ////////////////////////////////////////////////////////////////////////////
    // New public member functions

    public void replaceFragment(final Fragment fragment,
                                final String backStackName,
                                final boolean addToBackStack,
                                final Bundle args)
    {
        // A null args is replaced by an empty Bundle, so every fragment placed here gets a
        // non-null argument bundle.
        final Bundle bundle = (args != null) ? args : new Bundle();
        fragment.setArguments(bundle);

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fades between the outgoing and incoming fragment.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // The fragment is tagged with backStackName and placed in main_layout.
        transaction.replace(R.id.main_layout, fragment, backStackName);

        // The parameter adds the transaction to the back stack under backStackName, which
        // popBackStackTo later looks up by the same class name.
        if (addToBackStack)
        {
            // For example, onCreate passes HomeFragment.class.getName() with true. The settings
            // button later pops to that same name non-inclusively, leaving the HomeFragment on
            // top.
            transaction.addToBackStack(backStackName);
        }

        // State loss is allowed while AppData.animationsAllowed is set.
        if (!AppData.animationsAllowed)
        {
            // commit throws once the activity state has been saved. onPause sets
            // animationsAllowed, so a transaction issued while paused takes the state-loss path
            // instead.
            transaction.commit();
        }
        else
        {
            transaction.commitAllowingStateLoss();
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // Overridden public member functions


    @Override
    public void attachBaseContext(final Context newBase)
    {
        // Wraps the base context in the locale derived from the stored language, so all resources
        // of this activity resolve in that language. SettingsStore.instance must already exist
        // when the activity attaches.
        super.attachBaseContext(LocaleUtils.localize(newBase, NotificationChannelHelper.localeFor(SettingsStore.instance.getLanguage())));
    }

    @Override
    public void onBackPressed()
    {
        // In background mode, back moves to the home screen instead of closing. On a
        // self-closing PollingFragment, back does nothing. Otherwise it behaves like a stop-button tap.
        if (SettingsStore.instance.isBackgroundModeEnabled())
        {
            // Launches the home screen and leaves this activity running behind it.
            final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
        }
        else if (!(getCurrentFragment() instanceof PollingFragment))
        {
            // Runs the click listener that setupStopButton set outside hotel mode, which shows the
            // confirm dialog unless a long press just fired.
            stopButton.performClick();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Set first, so that static helpers such as finishAfterDelay and the listeners built below
        // can reach this activity.
        instance = this;
        setContentView(R.layout.main_container);
        fragmentManager = getSupportFragmentManager();

        // With the light on, a startup dialog is shown and no fragment is placed at this point.
        // With audio enabled, the dialog uses the audio layout and StartupButtonListener;
        // otherwise it uses dlg_light_on and StartupClickListener.
        if (SettingsStore.instance.isLightOn())
        {
            if (SettingsStore.instance.isAudioEnabled())
            {
                // A color index of 1 picks the red dialog style, and any other value picks the
                // default style.
                final Dialog dialog = new Dialog(this, SettingsStore.instance.getColorIndex() != 1 ? R.style.MyAlertDialogTheme : R.style.AlertDialogRed);
                dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                dialog.setContentView(R.layout.dlg_light_audio_on);
                // Key events in the dialog, including back, go to StartupBackListener.
                dialog.setOnKeyListener(new StartupBackListener(this, dialog));
                dialog.show();

                final ImageButton turnOffButton = (ImageButton) dialog.findViewById(2131230830);
                turnOffButton.setOnClickListener(new StartupButtonListener(this, turnOffButton, dialog));
            }
            else
            {
                final Dialog dialog = new Dialog(this, SettingsStore.instance.getColorIndex() != 1 ? R.style.MyAlertDialogTheme : R.style.AlertDialogRed);
                dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                dialog.setContentView(R.layout.dlg_light_on);
                dialog.setOnKeyListener(new StartupBackListener(this, dialog));
                dialog.show();

                final ImageButton okButton = (ImageButton) dialog.findViewById(R.id.btn_start_ok);
                okButton.setOnClickListener(new StartupClickListener(this, dialog));
            }
            // Only the light-on path requests a temperature reading from the BCU client.
            BcuClient.instance.requestTemperature();
        }
        else
        {
            // Added to the back stack under its class name, so popBackStackTo(HomeFragment...)
            // from the settings button can find this entry.
            replaceFragment(new HomeFragment(), HomeFragment.class.getName(), true, null);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Looked up only after setContentView has inflated main_container; the ids must exist in
        // that layout.
        menuButton = (ImageButton) findViewById(R.id.btn_menu);
        stopButton = (ImageButton) findViewById(R.id.btn_stop);
        shuffleButton = (ImageButton) findViewById(R.id.btn_shuffle);
        settingsButton = (ImageButton) findViewById(R.id.btn_settings);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        listButton = (ImageButton) findViewById(R.id.btn_playlists);
        titleView = (TextView) findViewById(R.id.t_title);
        infoView = (TextView) findViewById(R.id.t_subTitle);

        // The receiver gets this activity so that it can call back into it.
        connectionLostReceiver = new ConnectionLostReceiver(this);
        final IntentFilter filter = new IntentFilter("CONNECTION_LOST");
        // The receiver listens for the CONNECTION_LOST action until onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(connectionLostReceiver, filter);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            // On Android 6.0+, we need to obtain a run-time permission if we want to gain access to the local storage drive,
            // as READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are now listed as "dangerous permissions".

            if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {

                NotificationChannelHelper.loadMusicList();

                // If we already have permission, we can start the music service.

                startMusicService();
            }
            else
            {
                // The answer arrives in onRequestPermissionsResult with request code 101, which
                // loads the music list and starts music there.
                ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_RESPONSE);
            }
        }
        else
        {
            // Otherwise, granting permissions was part of the system installation process,
            // so we can simply invoke the music service.

            NotificationChannelHelper.loadMusicList();
        }

        // Runs on every path. When the granted branch already started music, the isActive check
        // makes this call return; on older releases it is the only start.
        startMusicService();

        // Marks the app active in the settings store for the rest of the session.
        SettingsStore.instance.setAppActive(true);

        handler = new Handler();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the level it just read, using the flag that suppresses the volume-change
        // sound and vibration.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered on the activity context; onDestroy unregisters it from the same context.
        registerReceiver(screenOffReceiver, screenFilter);

        ringing = false;
    }

            

    @Override
    public void onStop()
    {
        // Teardown runs only with background mode off; with it on, stopping leaves the activity,
        // music and connection untouched.
        if (!SettingsStore.instance.isBackgroundModeEnabled())
        {
            ProfileCache.closeDatabase();
            stopMusicService();

            // With the light on or no live connection, the activity finishes now, and the light-on
            // case also stops the foreground service. Otherwise, for example with the light off, a
            // live connection and the tutorial flag false, releaseResources sets the flag and
            // finishAfterDelay finishes at its first check after 500 ms.
            if (SettingsStore.instance.isLightOn() || !ConnectedThread.isConnectedThreadAlive())
            {
                if (SettingsStore.instance.isLightOn())
                {
                    stopForegroundService();
                }
                finish();
            }
            else
            {
                if (!SettingsStore.instance.isTutorialShown())
                {
                    releaseResources();
                }
                finishAfterDelay(null);
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the receivers from onCreate, then repeats the onStop teardown choice.
        this.unregisterReceiver(screenOffReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(connectionLostReceiver);

        // Repeats the onStop teardown unconditionally, whether or not background mode is on.
        ProfileCache.closeDatabase();
        stopMusicService();

        if (SettingsStore.instance.isLightOn() || !ConnectedThread.isConnectedThreadAlive())
        {
            if (SettingsStore.instance.isLightOn())
            {
                stopForegroundService();
            }
            finish();
        }
        else
        {
            if (!SettingsStore.instance.isTutorialShown())
            {
                releaseResources();
            }
            finishAfterDelay(null);
        }

        super.onDestroy();
    }

    /**
     * Static form used by anonymous listeners that hold an explicit activity reference, as in the
     * confirm dialog.
     */
    public static void stopForegroundService(final MainFragmentActivity mainFragmentActivity)
    {
        mainFragmentActivity.stopForegroundService();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults)
    {
        if (requestCode == REQUEST_STORAGE_PERMISSION_RESPONSE)
        {
            // Only the first result is read because a single permission is requested; an empty
            // array, as from a cancelled request, leaves music unloaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                NotificationChannelHelper.loadMusicList();
                startMusicService();
            }
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Setting the flag both switches replaceFragment to commitAllowingStateLoss and makes the
        // next onResume skip its call and screen checks once.
        if (!SettingsStore.instance.isTutorialShown())
        {
            AppData.animationsAllowed = true;
        }
    }

    @Override
    public void onResume()
    {
        // A resume that follows a flag-setting pause only clears the flag. The checks below run on
        // resumes without the flag, such as after a pause while the tutorial flag was set.
        if (AppData.animationsAllowed)
        {
            AppData.animationsAllowed = false;
        }
        else
        {
            // A return from an unanswered ring, or from screen-off, clears ringing and
            // pendingFinish and keeps the existing listener registered.
            if ((ringing && !inCall) || screenOff)
            {
                ringing = false;
                if (pendingFinish)
                {
                    pendingFinish = false;
                }
                if (screenOff)
                {
                    // Reads the top task with getRunningTasks(1). screenOff is cleared only when
                    // the list is empty or the top activity is in this package; otherwise it stays
                    // set, and the next resume takes this branch again.
                    final ActivityManager am = (ActivityManager) SettingsStore.instance.getAppContext().getSystemService(ACTIVITY_SERVICE);
                    // The following method is deprecated.
                    final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                    if (taskList.isEmpty() || taskList.get(0).topActivity.getPackageName()
                            .equals(SettingsStore.instance.getAppContext().getPackageName()))
                        screenOff = false;
                }
            }
            else
            {
                // Any other resume registers a fresh call-state listener.
                telephonyManager = (TelephonyManager) SettingsStore.instance.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The listener of an earlier resume is removed first, so only one listens.
                if (phoneStateListener != null)
                {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }

                phoneStateListener = new PhoneStateListener()
                {
                    @Override
                    public void onCallStateChanged(final int state,
                                                   final String incomingNumber)
                    {
                        if (state == TelephonyManager.CALL_STATE_RINGING)
                        {
                            ringing = true;
                        }
                        // Answering a call sets inCall and calls onStop directly, so the
                        // background-mode check and teardown there run while a call is in
                        // progress.
                        if (state == TelephonyManager.CALL_STATE_OFFHOOK)
                        {
                            inCall = true;
                            onStop();
                        }
                    }
                };
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                // Reset after registering, so that a later ring counts as unanswered until OFFHOOK
                // arrives.
                inCall = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public void popBackStack()
    {
        // Schedules a pop of the top back-stack entry rather than popping immediately.
        fragmentManager.popBackStack();
    }

    @Override
    public void finish()
    {
        try
        {
            // telephonyManager or phoneStateListener can still be null if onResume never
            // registered a listener. Any exception here is absorbed so that super.finish always
            // runs.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        catch (Exception e)
        {
            //do nothing, we're exiting anyway
        }

        super.finish();
    }

    // Data accessors

    public ImageButton getMenuButton()
    {
        return menuButton;
    }

    public ImageButton getShuffleButton()
    {
        return shuffleButton;
    }

    public Fragment getCurrentFragment()
    {
        // Returns the fragment now in main_layout, or null when none has been placed, as in the
        // light-on startup path.
        return fragmentManager.findFragmentById(R.id.main_layout);
    }

    // Public functions

    public void popBackStackTo(final String backStackName,
                               final boolean inclusive)
    {
        // Clears the activity's saved-state mark before the immediate pop is posted.
        onStateNotSaved();
        final Runnable popToEntry = new Runnable()
        {
            public void run()
            {
                // inclusive selects POP_BACK_STACK_INCLUSIVE instead of 0 as the flags. With false,
                // the named entry itself stays on top.
                if (inclusive)
                {
                    fragmentManager.popBackStackImmediate(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else
                {
                    fragmentManager.popBackStackImmediate(backStackName, 0);
                }
            }
        };

        // The pop runs on the UI thread and is posted once more through a new Handler. It
        // therefore runs after the current message, for example after the click handler that asked
        // for it has returned.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Handler refreshHandler = new Handler();
                refreshHandler.post(popToEntry);
            }
        });
    }

    public void hideAllButtons()
    {
        // GONE removes the views from layout; setButtonIcon makes a button VISIBLE again when a
        // setup method runs.
        shuffleButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        listButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
    }

    public void updateNextButton()
    {
        // A color index of 1 picks the light-red selector, and any other value picks the blue one;
        // the update and setup methods below choose the same way.
        setButtonIcon(nextButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_next_selector : R.drawable.blue_btn_next_selector);
    }

    public void updateShuffleIcon()
    {
        setButtonIcon(shuffleButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_next_selector : R.drawable.blue_btn_next_selector);
    }

    public void updateShuffleState()
    {
        // Starts from enabled and unselected, so the checks below only need to switch one of
        // these.
        setButtonIcon(shuffleButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_shuffle_selector : R.drawable.blue_btn_shuffle_selector);
        shuffleButton.setEnabled(true);
        shuffleButton.setSelected(false);

        // The button is enabled only when sensor and sound are off and descaling is not due. It is
        // additionally shown selected when a programmable start is set.
        if (!SettingsStore.instance.isSensorEnabled() && !SettingsStore.instance.getDescalingTimeLeft().isZero() && !SettingsStore.instance.isSoundEnabled())
        {
            if (SettingsStore.instance.isProgrammableStartSet())
            {
                shuffleButton.setSelected(true);
            }
        }
        else
        {
            shuffleButton.setEnabled(false);
        }
    }

    public void refreshSubtitle()
    {
        // While a rinse is requested, the button is only disabled, and any earlier click listener
        // stays attached. Otherwise the button opens the ProfileListFragment.
        if (CycleTimers.isRinseRequested())
        {
            shuffleButton.setEnabled(false);
        }
        else
        {
            shuffleButton.setEnabled(true);
            shuffleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final ProfileListFragment fragment = new ProfileListFragment();
                    replaceFragment(fragment, ProfileListFragment.class.getName(), true, null);

                }
            });
        }

        // Also makes the shuffle button visible, even when it was disabled just above.
        setButtonIcon(shuffleButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_country_selector : R.drawable.blue_btn_country_selector);
        infoView.setSelected(true);
        // In profile mode the view shows the profile name; otherwise it is emptied and set to
        // GONE.
        infoView.setText(SettingsStore.instance.isProfileMode() ? SettingsStore.instance.getProfile() : "");
        infoView.setVisibility(SettingsStore.instance.isProfileMode() ? View.VISIBLE : View.GONE);
        infoView.setText((SettingsStore.instance.isProfileMode() ? SettingsStore.instance.getProfile() : ""));
        infoView.setVisibility((SettingsStore.instance.isProfileMode() ? View.VISIBLE : View.GONE));
        infoView.setTextColor((SettingsStore.instance.getColorIndex() == 1 ? getResources().getColor(R.color.lightred_color) : getResources().getColor(R.color.blue_color)));
    }

    public void setupMenuButton()
    {
        // Gives the menu button the back icon and a back action.
        setButtonIcon(menuButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_back_selector : R.drawable.blue_btn_back_selector);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Same call as popBackStack, made before reading the current fragment.
                fragmentManager.popBackStack();
                // Because popBackStack only schedules the pop, this lookup reads main_layout
                // before that pop has run.
                final Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_layout);
                // Issue a special back command to the fragment.
                if (currentFragment instanceof BaseFragment)
                {
                    ((BaseFragment) currentFragment).onBackCommand();
                }
            }
        });
    }

    public void setupSettingsButton()
    {
        setButtonIcon(settingsButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_home_selector : R.drawable.blue_btn_home_selector);
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Turning home first turns sound off: a hotel scenario is stopped, and if music is
                // playing the steam controller is told the light is off.
                if (SettingsStore.instance.isSoundEnabled())
                {
                    SettingsStore.instance.setSoundEnabled(false);
                    if (SettingsStore.instance.isHotelScenario())
                    {
                        ScenarioController.stopScenario();
                    }
                    if (SettingsStore.instance.isMusicPlaying())
                    {
                        SteamController.instance.onLightOff();
                    }
                }
                final Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_layout);
                // Notify the current fragment before returning home.
                if (currentFragment instanceof BaseFragment)
                {
                    ((BaseFragment) currentFragment).onHomeCommand();
                }
                // The pop is non-inclusive, so everything above the HomeFragment entry is removed
                // and the HomeFragment stays on top.
                popBackStackTo(HomeFragment.class.getName(), false);
            }
        });
    }

    public void setupPlaylistButton()
    {
        // Shares settingsButton with setupSettingsButton, so whichever of the two runs last sets
        // that button's icon and action.
        setButtonIcon(settingsButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_playlist_selector : R.drawable.blue_btn_playlist_selector);
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {

                final OptionsFragment fragment = new OptionsFragment();
                replaceFragment(fragment, OptionsFragment.class.getName(), true, null);
            }
        });
    }

    public void setupListButton()
    {
        setButtonIcon(listButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_quickswitch_selector : R.drawable.blue_btn_quickswitch_selector);
        listButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Opens the preset list on top of the current screen, under its class name.
                final PresetListFragment fragment = new PresetListFragment();
                replaceFragment(fragment, PresetListFragment.class.getName(), true, null);

            }
        });
    }

    public void setupStopButton()
    {
        setButtonIcon(stopButton, SettingsStore.instance.getColorIndex() == 1 ? R.drawable.lightred_btn_close_selector : R.drawable.blue_btn_close_selector);
        if (SettingsStore.instance.isHotelModeActive())
        {
            // Fires once after 10000 ms held down, and its onTick does nothing. On finish it turns
            // hotel mode off, sets longPressTriggered and opens the OptionsFragment.
            final CountDownTimer timer = new CountDownTimer(10000, 1000)
            {
                @Override
                public void onTick(final long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    SettingsStore.instance.setHotelMode(false);
                    longPressTriggered = true;
                    final OptionsFragment fragment = new OptionsFragment();
                    replaceFragment(fragment, OptionsFragment.class.getName(), true, null);
                }
            };

            // Returning true consumes every touch event, so in hotel mode the stop button acts
            // only through this listener.
            stopButton.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(final View v, final MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            stopButton.setPressed(true);
                            timer.start();
                            break;
                        // A release before 10 s cancels the timer and shows the confirm dialog; a
                        // release after the timer has fired skips the dialog.
                        case MotionEvent.ACTION_UP:
                            stopButton.setPressed(false);
                            timer.cancel();
                            if (!longPressTriggered)
                            {
                                showConfirmDialog();
                            }
                            // The flag is cleared on release, so a finished long press suppresses
                            // the dialog on its own release even after move events.
                            longPressTriggered = false;
                            break;
                    }
                    return true;
                }
            });
        }
        else
        {
            // Removes the hotel-mode touch listener so that clicks reach the click listener again.
            stopButton.setOnTouchListener(null);
            stopButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (!longPressTriggered)
                    {
                        showConfirmDialog();
                    }
                    else
                    {
                        longPressTriggered = false;
                    }
                }
            });
        }
    }

    public void enableShuffleButton()
    {
        shuffleButton.setEnabled(true);
        // Uses the white edit icon regardless of the color index.
        setButtonIcon(shuffleButton, R.drawable.white_btn_edit_selector);
    }

    /**
     * The first check runs after 500 ms, then every 200 ms until the tutorial flag is true. For
     * example, if the flag is set at 650 ms, the checks at 500 ms and at about 700 ms finish at
     * the second. Each check acts on the static instance.
     */
    public static void finishAfterDelay(final Dialog dialog)
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (SettingsStore.instance.isTutorialShown())
                {
                    instance.finish();
                    // Removes the closing animation, and the dialog is dismissed only after
                    // finishing.
                    instance.overridePendingTransition(0, 0);
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
                else
                {
                    handler.postDelayed(this, 200);
                }
            }
        }, 500);
    }

    public void releaseResources()
    {
        // Auto start and an active scenario each stop their timer and set run mode 0. The LED and
        // power-saving flags stop the countdown and pause timers.
        if (SettingsStore.instance.isAutoStartEnabled())
        {
            CycleTimers.stopHeatUp();
            SettingsStore.instance.setRunMode(0);
        }
        if (SettingsStore.instance.isScenarioActive())
        {
            CycleTimers.stopCoolDown();
            SettingsStore.instance.setRunMode(0);
        }
        if (SettingsStore.instance.isLedOn())
        {
            CycleTimers.cancelCountdown();
        }
        if (SettingsStore.instance.isPowerSaving())
        {
            CycleTimers.stopPauseTimer();
        }


        if(CycleTimers.canRinse())
        {
            CycleTimers.updateDurationTimer(false);
        }
        // Becomes true only when the timer setting is on. It then also ends the hotel scenario and
        // is passed to the connection shutdown.
        boolean timerIsOn = false;
        if (SettingsStore.instance.isTimerEnabled())
        {
            SettingsStore.instance.setHotelScenario(false);
            ScenarioController.stopScenario();
            timerIsOn = true;
        }

        if (ConnectedThread.instance != null)
        {
            ConnectedThread.instance.shutdown(timerIsOn);
        }
        // The thread teardown is skipped only when the light is on and audio is off.
        if (!(SettingsStore.instance.isLightOn() && !SettingsStore.instance.isAudioEnabled()))
        {
            if (ReadingThread.instance != null)
            {
                ReadingThread.instance.stopReading();
            }
            // Each join waits up to 3000 ms, so the three together can hold the calling thread up
            // to about 9 s. A null instance makes join throw, which the catch absorbs before the
            // field is cleared.
            try
            {
                ReadingThread.instance.join(3000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ReadingThread.instance = null;
            // The teardown order is reading thread first, then the connected thread, then the
            // connect thread, each field cleared after its join.
            if ((ConnectedThread.instance != null) && ConnectedThread.isConnectedThreadAlive())
            {
                ConnectedThread.disconnect();
            }
            try
            {
                ConnectedThread.instance.join(3000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ConnectedThread.instance = null;
            if (ConnectThread.instance != null)
            {
                ConnectThread.instance.cancel();
            }
            try
            {
                ConnectThread.instance.join(3000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ConnectThread.instance = null;
        }
        // Setting this flag is what finishAfterDelay waits for before finishing.
        SettingsStore.instance.setTutorialShown(true);
        stopForegroundService();
    }

    public void showExitDialog()
    {
        // The foreground service is stopped when the dialog opens, before any choice is made.
        stopForegroundService();
        final Dialog dialog = new Dialog(this, SettingsStore.instance.getColorIndex() == 1 ? R.style.AlertDialogRed : R.style.MyAlertDialogTheme);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dialog.setContentView(R.layout.dlg_exit);

        final ImageButton okButton = (ImageButton) dialog.findViewById(R.id.btn_exit_ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Runs teardown, finishes once the tutorial flag is set, and removes its own
                // listener so that a second tap does nothing.
                releaseResources();
                finishAfterDelay(dialog);
                okButton.setOnClickListener(null);
            }
        });
        dialog.show();
    }

    public final void stopForegroundService()
    {
        Intent startIntent = new Intent(this, ForegroundService.class);
        startIntent.setAction(ThemeColors.stopForegroundAction);
        // Sends the stop action to ForegroundService as a start request, so the service receives
        // the intent and handles that action itself.
        ContextCompat.startForegroundService(this, startIntent);
    }

    /**
     * Sends CONNECTION_LOST, which the receiver registered in onCreate turns into the
     * connection-lost notification.
     */
    public void showAlternateConnectionError()
    {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("CONNECTION_LOST"));
    }

    public void showConnectionLostNotification()
    {
        // Tears down the connection and timers before posting the notification and finishing.
        releaseResources();

        final String channelId = "SYRIVAN_SPA_FOREGROUND_SERVICE_NOTIFICATION_CHANNEL_CONNECTION_LOST";
        NotificationChannelHelper.createChannel(this,
                channelId,
                getString(R.string.notification_channel_name_connection_lost),
                NotificationManager.IMPORTANCE_HIGH);
        Intent notificationIntent = new Intent(this, StartActivity.class);
        // Tapping the notification opens StartActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentTitle(getString(R.string.app_name_full));

        builder.setSmallIcon(R.drawable.syrivan_notification_26x26);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // bigText cuts text over 5120 characters.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(getString(R.string.connect_handle2));
        builder.setStyle(bigTextStyle);
        // Ongoing and auto-cancel are both set, so the notification stays until it is tapped.
        builder.setOngoing(true);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posted with id 2, so a later notification posted with id 2 replaces it.
        notificationManager.notify(2, notification);
        finish();
    }

    public final void showConfirmDialog()
    {
        // Here a color index of 1 picks AlertDialogRed and any other value MyAlertDialogTheme, the
        // same choice as in onCreate.
        final Dialog confirmStopPlaybackDialog = new Dialog(this, SettingsStore.instance.getColorIndex() == 1 ? R.style.AlertDialogRed : R.style.MyAlertDialogTheme);
        confirmStopPlaybackDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        confirmStopPlaybackDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        confirmStopPlaybackDialog.setContentView(R.layout.dlg_title_yes_no);

        final TextView titleView = (TextView) confirmStopPlaybackDialog.findViewById(R.id.txt_popup_title_options);
        titleView.setText(getResources().getString(R.string.dlg_title_exit));
        confirmStopPlaybackDialog.show();

        final ImageButton cancelButton = (ImageButton) confirmStopPlaybackDialog.findViewById(R.id.btn_popup_no_options);
        final ImageButton confirmButton = (ImageButton) confirmStopPlaybackDialog.findViewById(R.id.btn_popup_yes_options);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                confirmStopPlaybackDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // With the light on, the activity finishes at once with no teardown or delay.
                // Otherwise both buttons lose their listeners so they cannot fire twice, and
                // finishAfterDelay dismisses the dialog after finishing.
                if (SettingsStore.instance.isLightOn())
                {
                    stopForegroundService(MainFragmentActivity.this);
                    MainFragmentActivity.this.finish();
                    MainFragmentActivity.this.overridePendingTransition(0, 0);

                    confirmStopPlaybackDialog.dismiss();
                }
                else
                {
                    cancelButton.setOnClickListener(null);
                    confirmButton.setOnClickListener(null);

                    releaseResources();
                    finishAfterDelay(confirmStopPlaybackDialog);
                }
            }
        });
    }

    public final void setButtonIcon(final ImageButton btn, final int resource_id)
    {
        btn.setImageResource(resource_id);
        // Every icon change also makes the button visible, undoing a hideAllButtons call for that
        // button.
        btn.setVisibility(View.VISIBLE);
    }

} //end of MainFragmentActivity
