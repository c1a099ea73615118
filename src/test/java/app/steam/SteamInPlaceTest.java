package app.steam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.ModeSelectFragment;
import app.fragments.VolumeFragment;
import app.model.DisplayConfig;
import app.settings.ProfileCache;
import app.settings.SettingsStore;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SteamInPlaceTest
{
    @Test
    public void inProfileAndHotelModeTheSteamButtonStartsAndStopsSteamOnHome()
    {
        final Phone phone = AppRun.startUntil(HomeFragment.class);
        // a profile with steam level 5 is loaded
        final DisplayConfig profile = new DisplayConfig("Sauna");
        profile.speed = 5;
        ProfileCache.getInstance().db.insert(profile);
        SettingsStore.instance.setProfileMode(true);
        SettingsStore.instance.saveProfile("Sauna");
        // cold: the warm-up countdown
        phone.tap(Steps.steamButton(phone));
        Steps.until(phone, ModeSelectFragment.class, 5000);
        assertTrue(phone.runUntil(() -> phone.bcu.steam && phone.bcu.steamTemperature == 43, 15000));
        Steps.until(phone, HomeFragment.class, 5000);
        // running: a tap stops it; stopped a moment ago: a tap starts it at once
        phone.tap(Steps.steamButton(phone));
        assertTrue(phone.runUntil(() -> !phone.bcu.steam, 5000));
        phone.tap(Steps.steamButton(phone));
        assertTrue(phone.runUntil(() -> phone.bcu.steam, 5000));
        assertTrue(phone.fragment() instanceof HomeFragment);

        SettingsStore.instance.setProfileMode(false);
        SettingsStore.instance.storage.preferences.edit().putBoolean("pref_hotel_mode", true).commit();
        phone.tap(Steps.steamButton(phone));
        assertTrue(phone.runUntil(() -> !phone.bcu.steam, 5000));
        phone.tap(Steps.steamButton(phone));
        assertTrue(phone.runUntil(() -> phone.bcu.steam, 5000));
        assertEquals(30, SettingsStore.instance.getDurationMinutes());
        // a 5 s hold opens the steam level
        phone.hold(Steps.steamButton(phone), 5300);
        Steps.until(phone, VolumeFragment.class, 1000);
    }
}
