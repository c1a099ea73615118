/*
 * Shows up to nine saved profiles as tappable tiles in two rows, four in the first and five in the
 * second, with a text input for creating a new profile. The tiles are always rebuilt from the
 * repository by refreshProfileList. Each tile carries its profile name as its tag, and a tap opens
 * a dialog to load or close, edit, or delete that profile. Loading and closing go through the
 * shared settings store and stopServices. The repository is opened in initViews and onResume, and
 * its helper is closed in onPause.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivan.spashowers.R;
import com.syrivan.spashowers.music.MusicPlayerService;

import app.model.DisplayConfig;
import app.notification.NotificationChannelHelper;
import app.scenario.ScenarioController;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;
import app.steam.command.SteamController;

import java.util.List;

public class ProfileListFragment extends BaseFragment {

    /**
     * Created and opened in initViews. Its database is closed in onPause and reopened in onResume,
     * so it must not be used between those two calls.
     */
    public ProfileRepository repository;
    public EditText nameInput;
    public Animation shakeAnimation;
    public Animation showAnimation;
    public Animation hideAnimation;
    public View addButton;
    public ImageButton addImageButton;
    /**
     * Holds at most four tiles; addProfileRow fills this row before the second one.
     */
    public LinearLayout slotsRowOne;
    /**
     * Holds at most five tiles, nine in total together with the first row.
     */
    public LinearLayout slotsRowTwo;

    public ProfileListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDataChanged() {
        // This screen ignores data broadcasts; its tiles change only through refreshProfileList
        // and addProfileRow.
        return;
    }

    @Override
    public void prepareHost() {
        if( SettingsStore.instance.isLightOn())
            activity.updateNextButton();
        activity.setupSettingsButton();
        activity.setupMenuButton();
    }

    /**
     * Switches off each service that is currently on, checking each one separately. It stops the
     * scenario when the timer is enabled, pauses music when the player is active and playing,
     * turns steam off when the sensor is enabled, and switches the LED off.
     */
    public final void stopServices() {
        if( SettingsStore.instance.isTimerEnabled() ) {
            SettingsStore.instance.setHotelScenario(false);
            ScenarioController.stopScenario(); 
        }
        // stop music if running
        if(MusicPlayerService.isActive && MusicPlayerService.player.isPlaying() ) {
            MusicPlayerService.pausePlayback();
        }
        if( SettingsStore.instance.isSensorEnabled() ) {
            SteamController.instance.onSteamOff();
        }
        if( SettingsStore.instance.isLedOn() ) {
            SettingsStore.instance.setLedOn(false);
        }
        if( SettingsStore.instance.isMusicPlaying()) {
            SteamController.instance.onLightOff();
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tile's tag is its profile name, so the dialog receives the name as an Object
            // and reads it with toString.
            showOptionsDialog(v.getTag());
        }
    };

    /**
     * Puts one tile in the first row while it has fewer than four tiles, otherwise in the second
     * while it has fewer than five. With nine tiles, nothing is added. For example, with four
     * tiles in row one and three in row two, the new tile becomes the fourth in row two and the
     * add controls stay enabled. Filling the fifth slot disables them. After an add, the name
     * input is cleared and hidden.
     */
    public final void addProfileRow(DisplayConfig profile,boolean isInRefresh) {

        boolean isAdded = false;

        if(slotsRowOne.getChildCount() < 4){
            if( addProfileView(slotsRowOne, profile.label,isInRefresh) ){}
                isAdded = true;
        }
        else if(slotsRowTwo.getChildCount() < 5){
            if( addProfileView(slotsRowTwo, profile.label,isInRefresh) ){
                isAdded = true;
                if (slotsRowTwo.getChildCount() == 5) {
                    addButton.setEnabled(false);
                    addImageButton.setEnabled(false);
                }
            }
        }

        if(isAdded)
            hideInput(nameInput);
    }

    /**
     * Inflates a tile for the title and adds it to the row. The tile is highlighted when it is the
     * active profile while profile mode is on. Outside a refresh, the name is also recorded in the
     * first free shortcut slot. The method always returns true.
     */
    public final boolean addProfileView(LinearLayout slotsRow, String title,boolean isInRefresh) {

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View profileView = layoutInflater.inflate(R.layout.include_profile, slotsRow, false);
        TextView profileName = (TextView) profileView.findViewById(R.id.include_profile_name_label);
        profileName.setSelected(true);
        profileName.setText(title);
        profileView.setTag(title);
        profileView.setOnClickListener(itemClickListener);
        slotsRow.addView(profileView);

        if (title.equals(SettingsStore.instance.getProfile()) && SettingsStore.instance.isProfileMode()) {
            profileView.setSelected(true);
        }

        // Only new profiles claim a slot; a refresh re-adds existing tiles and must not claim a
        // second slot for them.
        if(!isInRefresh){
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // first shortcut slot (1..9) that is still free, 0 if none
            int freePossition = 0;
            // A slot is taken when its key holds a non-zero value. For example, with slots 1 and 2
            // set and slot 3 unset, slot 3 is chosen.
            for (int slot = 1; slot <= 9; slot++) {
                if (sharedPref.getInt("SYRIVAN_SP_SLOT_" + slot, 0) == 0) {
                    freePossition = slot;
                    break;
                }
            }
            // With all nine slots taken, the name is not recorded anywhere.
            if(freePossition != 0){

                SharedPreferences.Editor editor = sharedPref.edit();
                // The slot stores its own number as its taken marker, and the profile name goes
                // under the same key with a NAME suffix.
                editor.putInt("SYRIVAN_SP_SLOT_" + freePossition, freePossition);
                editor.putString("SYRIVAN_SP_SLOT_" + freePossition + "NAME", title);
                // commit writes synchronously, so the slot is already marked when the next profile
                // is added.
                editor.commit();
            }
        }
        return true;
    }

    /**
     * Rebuilds both rows from the database without claiming shortcut slots. With nine or more
     * profiles both add controls are disabled; otherwise both are enabled again, which undoes a
     * disable set by addProfileRow.
     */
    public final void refreshProfileList() {
        slotsRowOne.removeAllViews();
        slotsRowTwo.removeAllViews();
        List<DisplayConfig> profiles = repository.getAllProfiles();
        for(DisplayConfig profile : profiles) {
            addProfileRow(profile,true);
        }
        if (profiles.size() >= 9) {
            addImageButton.setEnabled(false);
            addButton.setEnabled(false);
        }
        else{
            addButton.setEnabled(true);
            addImageButton.setEnabled(true);
        }
    }

    public final void hideInput(EditText inputField) {
        // Clearing discards any half-typed name. The fade-out runs on the add button, not on the
        // field.
        inputField.setText("");
        inputField.setVisibility(View.INVISIBLE);
        addButton.startAnimation(hideAnimation);
    }

    public final void showInput(EditText inputField) {
        inputField.setVisibility(View.VISIBLE);
        // Requesting focus fires the focus listener set in initViews, which opens the soft
        // keyboard.
        inputField.requestFocus();
        addButton.startAnimation(showAnimation);
    }

    /**
     * Deleting the active profile first turns profile mode off and stops what it started. The row
     * is removed through the repository's open database, and the tiles are rebuilt whether or not
     * a row matched.
     */
    public final void deleteProfile(Object data) {
        if (data.equals(SettingsStore.instance.getProfile())) {
            SettingsStore.instance.setProfileMode(false);
            stopServices();
        }

        String profileName = data.toString();
        int numberOfAffectedRows = repository.db.delete("profiles", "_name =? ", new String[]{ profileName });
        String message;
        if (numberOfAffectedRows > 0) {
            message = "Database: Profil geloescht: " + profileName;
            // Frees the profile's shortcut slot, so a later profile can claim it.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            for (int slot = 1; slot <= 9; slot++) {
                if (profileName.equals(sharedPref.getString("SYRIVAN_SP_SLOT_" + slot + "NAME", null))) {
                    sharedPref.edit().remove("SYRIVAN_SP_SLOT_" + slot).remove("SYRIVAN_SP_SLOT_" + slot + "NAME").commit();
                }
            }
        } else {
            message = "DatabaseError: Konnte Profil geloescht: " + profileName;
        }
        refreshProfileList();
    }

    /**
     * Makes the profile active: hotel mode and sound are switched off and profile mode on, and the
     * name is saved before the host's popBackStack is called.
     */
    public final void selectProfile(Object data) {
        SettingsStore.instance.setHotelMode(false);
        SettingsStore.instance.setProfileMode(true);
        SettingsStore.instance.setSoundEnabled(false);
        SettingsStore.instance.saveProfile(data.toString());
        activity.popBackStack();
    }

    /**
     * Asks for confirmation before deleteProfile removes the profile. The dialog uses the
     * icon-text variant of the current colour theme.
     */
    public final void showDeleteDialog(final Object data){


        int theme = SettingsStore.instance.getColorIndex() == 1 ?
                R.style.Theme_LightGrey_IconText : R.style.Theme_DarkGrey_IconText;
        final Dialog dialog = new Dialog(getActivity(),theme);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(R.layout.dialog_profile_delete);
        TextView dialogText = (TextView)dialog.findViewById(R.id.dialog_text_delete);
        ImageButton button_deleteProfile = (ImageButton)dialog.findViewById(R.id.dialog_button_delete_profile);
        ImageButton button_close = (ImageButton)dialog.findViewById(R.id.dialog_button_close);
        dialogText.setText(getResources().getString(R.string.profile_alert_delete));

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button_deleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteProfile runs first: it stops the services only while the name is still saved.
                dialog.dismiss();
                deleteProfile(data);
                if (SettingsStore.instance.getProfile().equals(data.toString())) {
                    SettingsStore.instance.setProfileMode(false);
                    SettingsStore.instance.saveProfile("");
                }
            }
        });

        dialog.show();
    }

    /**
     * Offers load or close, edit, and delete for one profile. The label reads close only when
     * profile mode is on and this profile is the active one.
     */
    public final void showOptionsDialog(final Object data) {

        int theme = SettingsStore.instance.getColorIndex() == 1 ?
                R.style.Theme_LightGrey_IconText : R.style.Theme_DarkGrey_IconText;
        final Dialog dialog = new Dialog(getActivity(),theme);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(R.layout.dialog_profile);
        ImageButton button_OpenProfile = (ImageButton)dialog.findViewById(R.id.dialog_button_select_profile);
        TextView dialog_text = (TextView)dialog.findViewById(R.id.dialog_text);
        final ImageButton button_EditProfile = (ImageButton)dialog.findViewById(R.id.dialog_button_edit_profile);
        ImageButton button_DeleteProfile = (ImageButton)dialog.findViewById(R.id.dialog_button_delete_hotel);
        ImageButton button_close = (ImageButton)dialog.findViewById(R.id.dialog_button_cancel);


        if(SettingsStore.instance.isProfileMode()){
           if( SettingsStore.instance.getProfile().equals(data.toString()) ){
               dialog_text.setText(getResources().getString(R.string.profile_close));
           }
           else{
               dialog_text.setText(getResources().getString(R.string.profile_load));
           }
        }
        else{
            dialog_text.setText(getResources().getString(R.string.profile_load));
        }

        button_OpenProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active profile stops its services and clears it. Tapping another
                // profile while one is active stops the old services before selecting the new one.
                // With none active, the profile is simply selected. The tiles are then rebuilt so
                // the highlight follows.
                if (SettingsStore.instance.isProfileMode()) {
                    if(data.toString().equals(SettingsStore.instance.getProfile())){
                        stopServices();
                        SettingsStore.instance.setProfileMode(false);
                        SettingsStore.instance.saveProfile("");
                    }
                    else{
                        stopServices();
                        selectProfile(data);
                    }
                } else {
                    selectProfile(data);
                }
                refreshProfileList();
                dialog.dismiss();}
        });

        button_EditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle data_profile = new Bundle();
                // The name goes under the key PRFOILE_NAME, spelled the same as when a new profile
                // is opened for editing; both places must keep that spelling.
                data_profile.putString("PRFOILE_NAME",data.toString());
                ProfileFragment profileFragment = new ProfileFragment();
                activity.replaceFragment(profileFragment, ProfileFragment.class.getName(), true, data_profile);
                dialog.dismiss();
            }
        });


        button_DeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog(data);
                // The options dialog is closed half a second later, so both dialogs are on screen
                // for that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 500);
            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Closing the helper closes the repository's database. A NullPointerException while hiding the
     * keyboard, such as from a null activity, is ignored.
     */
    @Override
    public void onPause() {
        repository.dbHelper.close();

        Context mContext = getActivity();
        if (nameInput != null)
        {
            try
            {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            } catch (NullPointerException e) {
                // ignore
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reopens the database before the base class calls onDataChanged and registers the
        // receiver.
        repository.open();
        super.onResume();
    }

    @Override
    public void onViewStarted() {
        super.onViewStarted();
        // Hides a name input left open, together with any text typed into it.
        if (nameInput.getVisibility() == View.VISIBLE) {
            hideInput(nameInput);
        }
    }

    @Override
    public void onViewStopped() {
        if (nameInput.getVisibility() == View.VISIBLE) {
            hideInput(nameInput);
        }
    }

    /**
     * Runs after createView, so rootView is already set. The repository is created here because
     * refreshProfileList at the end reads from it.
     */
    @Override
    public void initViews() {
        repository = new ProfileRepository(getActivity());
        repository.open();

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);

        rootView.findViewById(R.id.profile_add_hotel);
        addButton = (View) rootView.findViewById(R.id.profile_add);
        addImageButton = (ImageButton) rootView.findViewById(R.id.profile_add_button);
        slotsRowOne = (LinearLayout) rootView.findViewById(R.id.profile_row_one);
        slotsRowTwo = (LinearLayout) rootView.findViewById(R.id.profile_row_two);
        nameInput = (EditText) rootView.findViewById(R.id.profil_name_input);

        // The input starts hidden until the add button reveals it.
        hideInput(nameInput);

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only DONE, or IME_NULL as sent for the enter key, can create a profile. An empty
                // text is accepted unless a profile with an empty name already exists.
                String profile = nameInput.getText().toString();

                // any other action or an already existing name is rejected with a shake
                if ((actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_NULL)
                        || repository.findProfile(profile) != null) {
                    nameInput.startAnimation(shakeAnimation);
                } else {

                    // Stored, given a tile and, because isInRefresh is false, a shortcut slot.
                    DisplayConfig newProfile = new DisplayConfig(profile);
                    repository.insert(newProfile);
                    addProfileRow(newProfile, false);

                    // The name and the sound flag are set only around refreshNotification, so the
                    // notification sees the new profile's name. Afterwards the name is empty and
                    // sound is off, whatever they were before.
                    SettingsStore.instance.setProfileName(newProfile.label);
                    SettingsStore.instance.setSoundEnabled(true);

                    NotificationChannelHelper.refreshNotification();

                    SettingsStore.instance.setSoundEnabled(false);
                    SettingsStore.instance.setProfileName("");

                    // After creation, the screen switches straight to editing the new profile.
                    Bundle data_profile = new Bundle();
                    data_profile.putString("PRFOILE_NAME",profile);
                    ProfileFragment profileFragment = new ProfileFragment();
                    activity.replaceFragment(profileFragment, ProfileFragment.class.getName(), true, data_profile);
                }

                return true;
            }
        });

        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Posting defers the keyboard request until the focus change has been handled.
                    nameInput.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(nameInput, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInput(nameInput);
            }
        });
        // Builds the initial tiles, which also sets whether the add controls are enabled.
        refreshProfileList();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_list, container, false);
    }
}
