/*
 * Settings accessors over three stores: static AppData fields, the SharedPreferences held by
 * ModeState, and DisplayConfig records cached by ProfileCache. Most mode-dependent accessors make
 * the same three-way choice. Profile mode on with defaultModeActive false uses the profile named
 * by the pref_profile preference. defaultModeActive false otherwise uses AppData, or preferences
 * while in hotel mode for the scenario flag, track list, track position and steam temperature.
 * defaultModeActive true uses the profile named by AppData.profileName. Profile writes only change
 * the cached DisplayConfig, and they reach the database when ProfileCache loads a different
 * profile or applyProfile clears the cache.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.syrivan.spashowers.data.AppData;
import com.syrivan.spashowers.music.MusicPlayerService;

import app.steam.command.SteamController;
import app.steam.command.bcu.BcuClient;
import b.b.a.n.listeners.Callback;
import b.b.a.n.listeners.ResponseSink;
import app.scenario.ScenarioController;
import app.timer.CycleTimers;
import app.model.DisplayConfig;
import app.model.IntTriple;
import app.model.RgbColor;
import app.theme.ThemeColors;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/*
Accessors for device settings, used both for profile mode and default mode. Decides
based on which mode is active where values are read from and written to.
 */
public class SettingsStore
{
    /**
     * ModeState that owns the preferences and answers isProfileMode and isHotelMode; every
     * preference read and write in this class goes through it.
     */
    public ModeState storage = null;
    /**
     * Shared instance that setHotelMode and other classes call through.
     */
    public static SettingsStore instance = new SettingsStore();

    /**
     * Captures ModeState.instance once, so this object keeps the ModeState that existed at
     * construction even if that static field is later reassigned.
     */
    public SettingsStore()
    {
        storage = ModeState.instance;
    }

    public void setAppActive(boolean active)
    {
        AppData.active = active;
    }

    public void setLedOn(boolean ledOn)
    {
        AppData.ledOn = ledOn;
    }

    public void setSteamEnabled(boolean steamOn)
    {
        AppData.steamEnabled = steamOn;
    }

    public boolean isMusicPlaying()
    {
        return AppData.musicPlaying;
    }

    public void setMusicPlaying(boolean playing)
    {
        AppData.musicPlaying = playing;
    }

    public boolean isWarmUpOn()
    {
        return AppData.warmUp;
    }

    public void setWarmUp(boolean on)
    {
        AppData.warmUp = on;
    }

    public void setRemoteEnabled(boolean enabled)
    {
        AppData.remoteEnabled = enabled;
    }

    /**
     * Shuts down running activity before storing the new flag: music and, with the timer on, the
     * scenario; the duration timer when CycleTimers allows rinsing; the countdown while the LED is
     * on; playback and device audio during warm-up; and programmable steam in every case. The flag
     * is committed only after all of these steps.
     */
    public void setHotelMode(boolean inHotelMode)
    {
        if( SettingsStore.instance.isMusicPlaying() )
        {
            if (SettingsStore.instance.isTimerEnabled())
            {
                // Clears the scenario flag, in whatever store setHotelScenario's mode test selects
                // at this moment, before the scenario itself is stopped.
                SettingsStore.instance.setHotelScenario(false);
                ScenarioController.stopScenario();
            }
            SettingsStore.instance.setMusicPlaying(false);
            // musicPlaying is already false when onLightOff runs, so anything it reads through
            // isMusicPlaying sees the stopped state.
            SteamController.instance.onLightOff();

        }
        if(CycleTimers.canRinse())
        {
            CycleTimers.updateDurationTimer(false);
        }
        if(SettingsStore.instance.isLedOn())
        {
            CycleTimers.cancelCountdown();
        }
        if(SettingsStore.instance.isWarmUpOn()) {
            MusicPlayerService.pausePlayback();
            // steamView must be a SteamController whose client is a BcuClient, or these casts
            // throw ClassCastException; the empty callback means nothing waits for the audio-off
            // reply.
            ResponseSink responseSink = SteamController.instance.steamView;
            ((BcuClient)((SteamController)responseSink).client).setAudio(false,new Callback() {

                @Override
                public void onDone() {

                }
            });
        }
        ((BcuClient)SteamController.instance.client).stopProgrammableSteam();
        SharedPreferences.Editor editor = storage.preferences.edit();
        // commit writes synchronously on the calling thread and its boolean result is not checked;
        // the other preference setters in this class do the same.
        editor.putBoolean("pref_hotel_mode", inHotelMode);
        editor.commit();
    }

    public boolean isHotelModeActive()
    {
        return storage.isHotelMode();
    }

    public boolean isHotelModeDemo()
    {
        return AppData.hotelModeDemo;
    }

    /**
     * Both profile branches read DisplayConfig.enabled; default mode is tested before hotel mode,
     * and the hotel preference reads false until it is first written.
     */
    public boolean isHotelScenario()
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            return ProfileCache.getInstance().isProfileScenarioOn(getProfile());
        }
        if (!AppData.defaultModeActive)
        {
            if (storage.isHotelMode())
            {
                return storage.preferences.getBoolean("hotelmode_is_scenario", false);
            }
            return AppData.hotelScenario;
        }
        return ProfileCache.getInstance().isProfileScenarioOn(AppData.profileName);
    }

    public boolean isAudioEnabled()
    {
        return AppData.audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled)
    {
        AppData.audioEnabled = audioEnabled;
    }

    /**
     * Profile branches copy x and y into segmentCount and segmentLength; the AppData branch stores
     * the Point object itself, so later changes the caller makes to it change the setting.
     */
    public void setTouchPoint(Point value)
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            ProfileCache.getInstance().setProfileTouchPoint(getProfile(), value);
        }
        else if (!AppData.defaultModeActive)
        {
            AppData.touchPoint = value;
        }
        else
        {
            ProfileCache.getInstance().setProfileTouchPoint(AppData.profileName, value);
        }
    }

    /**
     * Profile branches return a new Point on each call, but the AppData branch returns the stored
     * object, so a caller that mutates it changes AppData.touchPoint directly.
     */
    public Point getTouchPoint()
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            DisplayConfig displayConfig = ProfileCache.getInstance().loadProfile(getProfile());
            return new Point(displayConfig.segmentCount, displayConfig.segmentLength);
        }

        if (!AppData.defaultModeActive)
        {
            return AppData.touchPoint;
        }
        DisplayConfig displayConfig = ProfileCache.getInstance().loadProfile(AppData.profileName);
        return new Point(displayConfig.segmentCount, displayConfig.segmentLength);
    }

    /**
     * Reads originX and originY, the fields ProfileCache.setProfilePosition writes; as with
     * getTouchPoint, only the AppData branch returns a shared object.
     */
    public Point getSpaPosition()
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            DisplayConfig displayConfig = ProfileCache.getInstance().loadProfile(getProfile());
            return new Point(displayConfig.originX, displayConfig.originY);
        }

        if (!AppData.defaultModeActive)
        {
            return AppData.spaPosition;
        }
        DisplayConfig displayConfig = ProfileCache.getInstance().loadProfile(AppData.profileName);
        return new Point(displayConfig.originX, displayConfig.originY);
    }

    /**
     * Mirrors isHotelScenario branch for branch, so a value written here is read back there under
     * the same mode flags.
     */
    public void setHotelScenario(boolean hotelScenario)
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            ProfileCache.getInstance().setProfileScenarioOn(getProfile(), hotelScenario);
            return;
        }
        // As in the getter, hotel mode keeps the flag in preferences only while default mode is
        // off; with default mode active it goes to AppData.profileName's profile.
        if (storage.isHotelMode() && !AppData.defaultModeActive)
        {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putBoolean("hotelmode_is_scenario", hotelScenario);
            editor.commit();
            return;
        }
        if (!AppData.defaultModeActive)
        {
            storage.isHotelMode();
            AppData.hotelScenario = hotelScenario;
            return;
        }
        ProfileCache.getInstance().setProfileScenarioOn(AppData.profileName, hotelScenario);
    }

    public boolean isChildLockOn()
    {
        return AppData.childLockOn;
    }

    public void setChildLock(boolean childLockOn)
    {
        AppData.childLockOn = childLockOn;
    }

    /**
     * When a profile is selected, returns its active field, the one setProfileLightInner sets.
     */
    public boolean isProfileOn()
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            return ProfileCache.getInstance().loadProfile(getProfile()).active;
        }
        if (!AppData.defaultModeActive)
        {
            storage.isHotelMode();
            return AppData.profileOn;
        }
        return ProfileCache.getInstance().loadProfile(AppData.profileName).active;
    }

    public void setProfileOn(boolean enabled)
    {
        if (storage.isProfileMode() && !AppData.defaultModeActive)
        {
            ProfileCache.getInstance().setProfileLightInner(getProfile(), enabled);
            return;
        }
        if (!AppData.defaultModeActive)
        {
            storage.isHotelMode();
            AppData.profileOn = enabled;
            return;
        }
        ProfileCache.getInstance().setProfileLightInner(AppData.profileName, enabled);
    }

    /**
     * Resets only AppData fields; profile records and hotel-mode preferences stay as they are, so
     * while a profile branch is selected the getters keep returning profile values. steamProgress
     * is what getSteamRate returns in the AppData branch.
     */
    public void resetDefaults()
    {
        AppData.scaleFactor = 0.3F;
        AppData.spaPosition = new Point(0, 0);
        AppData.touchPoint = new Point(0, 0);
        AppData.hotelScenario = false;
        AppData.steamProgress = 0.0F;
        AppData.brightness = 50;
        AppData.spaColor = ThemeColors.colorOrange;
        AppData.steamTemperature = 0;
    }

    /**
     * Profile branches store brightness in DisplayConfig.threshold through setProfileBrightness.
     */
    public void setBrightness(int brightness)
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            ProfileCache.getInstance().setProfileBrightness(getProfile(), brightness);
            return;
        }
        if (!AppData.defaultModeActive)
        {
            AppData.brightness = brightness;
            return;
        }
        ProfileCache.getInstance().setProfileBrightness(AppData.profileName, brightness);
    }

    public int getBrightness()
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            return ProfileCache.getInstance().getProfileBrightness(getProfile());
        }
        if (!AppData.defaultModeActive)
        {
            return AppData.brightness;
        }
        return ProfileCache.getInstance().getProfileBrightness(AppData.profileName);
    }

    /**
     * Profile branches copy red, green and blue into the profile's brightness, saturation and
     * hueShift fields; the AppData branch keeps the RgbColor object itself.
     */
    public void setSpaProfileSettings(RgbColor spaColor)
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            ProfileCache.getInstance().setProfileColors(getProfile(), spaColor);
            return;
        }
        if (!AppData.defaultModeActive)
        {
            AppData.spaColor = spaColor;
            return;
        }
        ProfileCache.getInstance().setProfileColors(AppData.profileName, spaColor);
    }

    /**
     * Profile branches build a new RgbColor on every call, so changing the returned object has no
     * effect; the AppData branch returns the stored object, which after resetDefaults is the
     * shared ThemeColors.colorOrange constant.
     */
    public RgbColor getSpaProfileSettings()
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            return ProfileCache.getInstance().getProfileColors(getProfile());
        }
        if (!AppData.defaultModeActive)
        {
            return AppData.spaColor;
        }
        return ProfileCache.getInstance().getProfileColors(AppData.profileName);
    }

    public boolean isLightOn()
    {
        return AppData.lightOn;
    }

    public void setLightOn(boolean lightOn)
    {
        AppData.lightOn = lightOn;
    }

    public boolean isSteamEnabled()
    {
        return AppData.steamEnabled;
    }

    public boolean isAutoStartEnabled()
    {
        return AppData.autoStart;
    }

    public boolean isScenarioActive()
    {
        return AppData.scenarioActive;
    }

    public void setScenarioActive(boolean scenarioActive)
    {
        AppData.scenarioActive = scenarioActive;
    }

    public boolean isSoundEnabled()
    {
        return AppData.soundOn;
    }

    public boolean isPowerSaving()
    {
        return AppData.powerSaving;
    }

    public void setPowerSaving(boolean powerSaving)
    {
        AppData.powerSaving = powerSaving;
    }

    public boolean isEcoMode()
    {
        return AppData.ecoMode;
    }

    public void setEcoMode(boolean ecoMode)
    {
        AppData.ecoMode = ecoMode;
    }

    public boolean isSensorEnabled()
    {
        return AppData.sensorEnabled;
    }

    public void setSensorEnabled(boolean statusRequest)
    {
        AppData.sensorEnabled = statusRequest;
    }

    public boolean isAlarmOn()
    {
        return AppData.alarmOn;
    }

    public void setAlarmOn(boolean alarmOn)
    {
        AppData.alarmOn = alarmOn;
    }

    public int getSteamDuration()
    {
        return AppData.steamDuration;
    }

    public void setSteamDuration(int duration)
    {
        AppData.steamDuration = duration;
    }

    public Calendar getScheduledTime()
    {
        return AppData.scheduledTime;
    }

    public void setScheduledTime(Calendar scheduledTime)
    {
        AppData.scheduledTime = scheduledTime;
    }

    public long getStoredTime()
    {
        return AppData.lastWarmupMillis;
    }

    /**
     * Writes through AppData.setLastWarmupMillis, while getStoredTime reads
     * AppData.lastWarmupMillis directly.
     */
    public void setStoredTimeValue(long millis)
    {
        AppData.setLastWarmupMillis(millis);
    }

    public boolean isTimerEnabled()
    {
        return AppData.timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled)
    {
        AppData.timerEnabled = timerEnabled;
    }

    public boolean isBeepEnabled()
    {
        return AppData.beepEnabled;
    }

    public void setBeepEnabled(boolean beepEnabled)
    {
        AppData.beepEnabled = beepEnabled;
    }

    public void setHotelModeDemo(boolean running)
    {
        AppData.hotelModeDemo = running;
    }

    /**
     * In hotel mode the list is one preference string split on tabs, so a.mp3, a tab, then b.mp3
     * gives two entries, and an unset value gives an empty list. Arrays.asList returns a
     * fixed-size list, so add or remove on it throws UnsupportedOperationException. Outside hotel
     * mode the stored list object itself is returned.
     */
    public List<String> getTrackPaths()
    {
        if (storage.isHotelMode())
        {
            return Arrays.asList(TextUtils.split(storage.preferences.getString("hotelmode_track_path_list", ""), "\t"));
        }
        return AppData.trackPathList;
    }

    public void setTrackPaths(List<String> paths)
    {
        Iterator<String> iterator = paths.iterator();
        while (true)
        {
            if (!iterator.hasNext()) {
                break;
            }
            String path = (String)iterator.next();
            String str = "Path " + path;
        }
        // The hotel branch saves the list through storage.joinTrackPaths, which must join with a
        // tab for getTrackPaths to split it back; the other branch keeps a reference to the
        // caller's list.
        if (storage.isHotelMode())
        {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("hotelmode_track_path_list", storage.joinTrackPaths(paths));
            editor.commit();
            return;
        }
        AppData.trackPathList = paths;
    }

    public int getCurrentTrackPosition()
    {
        if (storage.isHotelMode()) {
            // Hotel mode starts at the first track, while the in-memory path starts from whatever
            // AppData holds.
            return storage.preferences.getInt("hotelmode_current_track_position", 0);
        }
        return AppData.currentTrackPosition;
    }

    public void setCurrentTrackPosition(int position)
    {
        // The position is stored as given, with no check against the length of the track list.
        if (storage.isHotelMode())
        {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putInt("hotelmode_current_track_position", position);
            editor.commit();
            return;
        }
        AppData.currentTrackPosition = position;
    }

    /**
     * False until user_has_bcu3 is written; while true, getDescalingTimeLeft and getRestTime
     * return fixed triples instead of AppData values.
     */
    public boolean hasUserBcu3()
    {
        return storage.preferences.getBoolean("user_has_bcu3", false);
    }

    public boolean isDeviceReady()
    {
        return AppData.deviceReady;
    }

    public boolean isBackgroundModeEnabled()
    {
        return storage.preferences.getBoolean("background_mode_enabled", false);
    }

    public void setBackgroundMode(boolean backgroundMode)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putBoolean("background_mode_enabled", backgroundMode);
        editor.commit();
    }

    /**
     * Profiles keep the steam rate in DisplayConfig.progress, the field setProfileSteamRate
     * writes.
     */
    public float getSteamRate()
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            return ProfileCache.getInstance().loadProfile(getProfile()).progress;
        }
        if (!AppData.defaultModeActive)
        {
            storage.isHotelMode();
            return AppData.steamProgress;
        }
        return ProfileCache.getInstance().loadProfile(AppData.profileName).progress;
    }

    public void setSteamRateValue(float steamRate)
    {
        if ((storage.isProfileMode()) && (!AppData.defaultModeActive))
        {
            ProfileCache.getInstance().setProfileSteamRate(getProfile(), steamRate);
            return;
        }
        if (!AppData.defaultModeActive)
        {
            storage.isHotelMode();
            AppData.steamProgress = steamRate;
            return;
        }
        ProfileCache.getInstance().setProfileSteamRate(AppData.profileName, steamRate);
    }

    public int getLanguage()
    {
        // Returns 2 when no language has been stored.
        return storage.preferences.getInt("pref_language", 2);
    }

    public void setLanguage(int language)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putInt("pref_language", language);
        editor.commit();
    }

    /**
     * pref_temperature is a separate value from getSteamTemperature, which uses profile, hotel or
     * AppData storage.
     */
    public int getTemperature()
    {
        return storage.preferences.getInt("pref_temperature", 0);
    }

    public void setTemperature(int temperature)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putInt("pref_temperature", temperature);
        editor.commit();
    }

    public Context getAppContext()
    {
        return AppData.appContext;
    }

    /**
     * Name of the profile used by the profile-mode branches; the empty string when nothing is
     * saved.
     */
    public String getProfile()
    {
        return storage.preferences.getString("pref_profile", "");
    }

    /**
     * Switching the name does not save the cached profile; ProfileCache writes the old one back
     * only when the next lookup asks for a different name.
     */
    public void saveProfile(String input)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putString("pref_profile", input);
        editor.commit();
    }


    public int getColorIndex()
    {
        return storage.preferences.getInt("pref_color", 1);
    }

    public void setColorIndex(int colorIndex)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putInt("pref_color", colorIndex);
        editor.commit();
    }

    /**
     * Returns 30 when no duration has been stored.
     */
    public int getProgrammableDuration()
    {
        return storage.preferences.getInt("programmable_steam_start_duration", 30);
    }

    public void setProgrammableDuration(int duration)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putInt("programmable_steam_start_duration", duration);
        editor.commit();
    }

    public int getProgrammableTemperature()
    {
        return storage.preferences.getInt("programmable_steam_start_temperature", 0);
    }

    public void setProgrammableTemperature(int temperature)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putInt("programmable_steam_start_temperature", temperature);
        editor.commit();
    }

    public boolean isIconTextEnabled()
    {
        return storage.preferences.getBoolean("pref_icon_text", true);
    }

    public void setIconTextEnabled(boolean enabled)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putBoolean("pref_icon_text", enabled);
        editor.commit();
    }

    public boolean isProgrammableStartSet()
    {   
        boolean result = storage.preferences.getBoolean("programmable_steam_start_is_set_time", false);
        return result;
    }

    public void setProgrammableStartSet(boolean set)
    {
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putBoolean("programmable_steam_start_is_set_time", set);
        editor.commit();
    }

    public void setSoundEnabled(boolean soundOn)
    {
        AppData.soundOn = soundOn;
    }

    public void setVibrationOn(boolean vibrationOn)
    {
        AppData.vibrationOn = vibrationOn;
    }

    public boolean isVibrationOn()
    {
        return AppData.vibrationOn;
    }

    public boolean isTutorialShown()
    {
        return AppData.tutorialShown;
    }

    public void setTutorialShown(boolean tutorialShown)
    {
        AppData.tutorialShown = tutorialShown;
    }

    public void setDeviceReady(boolean deviceReady)
    {
        AppData.deviceReady = deviceReady;
    }

    public void setServiceEnabled(boolean serviceEnabled) {
        AppData.setFlagU(serviceEnabled);
    }

    public void setServiceState(boolean serviceState) {
        AppData.setFlagV(serviceState);
    }

    /**
     * Writes the cached profile back to the database and empties the cache, so the next profile
     * access reads it fresh from the database.
     */
    public void applyProfile() {
        ProfileCache.getInstance().clearCachedProfile();
    }

    public int getSteamLevel() {
        return AppData.steamLevel;
    }

    public void setSteamLevel(int v) {
        AppData.steamLevel = v;
    }

    /**
     * Names the profile used while defaultModeActive is true; the previously cached profile is
     * saved once a lookup under the new name replaces it.
     */
    public void setProfileName(String v) {
        AppData.profileName = v;
    }

    public void setAutoStart(boolean autoStart)
    {
        AppData.autoStart = autoStart;
    }

    public boolean isLedOn()
    {
        return AppData.ledOn;
    }

    public boolean isNightMode()
    {
        return AppData.nightMode;
    }

    public void setNightMode(boolean nightMode)
    {
	    AppData.nightMode = nightMode;
    }

    public boolean isRemoteEnabled()
    {
        return AppData.remoteEnabled;
    }

    public int getRunMode()
    {
        return AppData.runMode;
    }

    public void setRunMode(int mode)
    {
        AppData.runMode = mode;
    }

    public IntTriple getDescalingTimeLeft()
    {
        // Returns a fresh fixed triple while a BCU3 is recorded, ignoring any time set through
        // the setter.
        if (this.hasUserBcu3())
        {
            return new IntTriple(1, 1, 1);
        }
        return AppData.descalingTimeLeft;
    }

    public void setDescalingTimeLeft(IntTriple timeLeft)
    {
        AppData.descalingTimeLeft = timeLeft;
    }

    /**
     * Like getDescalingTimeLeft, returns a new zero triple while a BCU3 is recorded.
     */
    public IntTriple getRestTime()
    {
	    if (this.hasUserBcu3()) 
	    {
	        return new IntTriple(0, 0, 0);
	    }
	    return AppData.restTime;
    }

    public void setRestTime(IntTriple restTime)
    {
        AppData.restTime = restTime;
    }

    public int getSteamMode()
    {
        return AppData.steamMode;
    }

    public void setSteamMode(int mode)
    {
        AppData.steamMode = mode;
    }

    public int getFlowRate()
    {
        return AppData.flowRate;
    }

    public void setFlowRate(int rate)
    {
        AppData.flowRate = rate;
    }

    public boolean isProfileMode()
    {
        return storage.isProfileMode();
    }

    /**
     * Applies MusicPlayerService's pending position only when profile mode is being turned off,
     * and before the new flag is committed.
     */
    public void setProfileMode(boolean profileMode)
    {
        if (! profileMode) {
            MusicPlayerService.applyPendingPosition();
        }
        SharedPreferences.Editor editor = storage.preferences.edit();
        editor.putBoolean("pref_profile_mode", profileMode);
        editor.commit();
    }

    /**
     * Sets AppData.defaultModeActive, the flag the three-way accessors test; true sends them to
     * AppData.profileName's profile.
     */
    public void setCustomMode(boolean customMode)
    {
        AppData.defaultModeActive = customMode;
    }

    /**
     * In profile mode the duration is read from the profile's duration field.
     */
    public int getDurationMinutes()
    {
        // Only profile mode is tested here, not defaultModeActive, so with default mode active
        // this still reads the pref_profile profile rather than AppData.profileName's.
        if (storage.isProfileMode())
            return ProfileCache.getInstance().getProfileDuration(getProfile());

        return AppData.durationMinutes;
    }

    /**
     * The duration timer runs after the warm-up only when a duration is set.
     */
    public boolean isDurationTimerEnabled()
    {
        // Zero or any negative value counts as no timer: 0 gives false and 15 gives true.
        return getDurationMinutes() > 0;
    }

    public void setDurationMinutes(int durationMinutes)
    {
        if (storage.isProfileMode())
            ProfileCache.getInstance().setProfileDuration(getProfile(), durationMinutes);
        else
            AppData.durationMinutes = durationMinutes;

    }

    /**
     * Profiles keep the steam temperature in DisplayConfig.speed, which
     * ProfileCache.clampProfileTemperatures caps at 11; as in getDurationMinutes, only profile
     * mode is tested, and the hotel preference reads 0 until written.
     */
    public int getSteamTemperature()
    {
        if (storage.isProfileMode())
            return ProfileCache.getInstance().getProfileTemperature(getProfile());

        if (storage.isHotelMode())
            return storage.preferences.getInt("hotelmode_steam_temperature", 0);

        return AppData.steamTemperature;
    }

    public void setSteamTemperature(int tuneIndex) {
        if (storage.isProfileMode() && ! AppData.soundOn) {
            // Profile branches assign speed on the cached DisplayConfig directly, so the value
            // reaches the database only when ProfileCache writes that profile back.
            ProfileCache.getInstance().loadProfile(getProfile()).speed = tuneIndex;
        } else if(! AppData.soundOn) {
            if (storage.isHotelMode()) {
                SharedPreferences.Editor editor = storage.preferences.edit();
                editor.putInt("hotelmode_steam_temperature", tuneIndex);
                editor.commit();
            } else {
                AppData.steamTemperature = tuneIndex;
            }
        }
        else
        {
            ProfileCache.getInstance().loadProfile(AppData.profileName).speed = tuneIndex;
        }
    }
}
