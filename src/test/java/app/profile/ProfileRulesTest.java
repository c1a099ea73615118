/*
 * Checks the rules the profile jobs rest on. The first test round-trips every DisplayConfig field
 * through profile.db, and shows that update adds no row and that lookup by name is case-sensitive.
 * The second sets light colour and brightness through SettingsStore with no profile, with an
 * active profile and while editing another. It follows where the values land: in memory, in the
 * active profile once another is read, and in the edited profile once it is applied.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrivan.spashowers.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import app.model.DisplayConfig;
import app.model.RgbColor;
import app.settings.ProfileRepository;
import app.settings.SettingsStore;

/** The rules the profile jobs rest on: profile.db's columns, and where the light settings go. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest
{
    @Test
    public void everyFieldComesBackFromProfileDbAndUpdateAddsNoRow()
    {
        final ProfileRepository profiles = AppRun.profiles();
        final DisplayConfig saved = AppRun.profile("Anna", 1, 2, 3, true, 4);
        saved.originX = 5;
        saved.originY = 6;
        saved.segmentCount = 7;
        saved.segmentLength = 8;
        saved.progress = 9.5f;
        saved.active = true;
        saved.speed = 10;
        saved.duration = 11;
        saved.scale = 0.5f;
        saved.paused = true;
        saved.prefix = "p";
        saved.suffix = "s";
        saved.separator = "e";
        saved.placeholder = "h";
        saved.mode = 12;
        profiles.insert(saved);
        final DisplayConfig read = profiles.findProfile("Anna");
        // Every set field returns in describe's order; reversed was never set, so its default
        // false comes back.
        assertEquals("Anna 1 2 3 true 4 5 6 7 8 9.5 true 10 11 0.5 true false p s e h 12", describe(read));

        // Update on a name not in profile.db inserts nothing.
        profiles.update(new DisplayConfig("Bea"));
        assertNull(profiles.findProfile("Bea"));
        // A lookup by "anna" misses "Anna", so names match case-sensitively.
        assertNull(profiles.findProfile("anna"));
    }

    @Test
    public void lightSettingsGoToTheActiveOrEditedProfileAndAreKept()
    {
        final ProfileRepository profiles = AppRun.profiles();
        profiles.insert(new DisplayConfig("Anna"));
        profiles.insert(new DisplayConfig("Bea"));
        final SettingsStore settings = SettingsStore.instance;

        // no profile: kept in memory
        settings.setSpaProfileSettings(new RgbColor(1, 2, 3));
        // With no profile the colour only goes to AppData.spaColor.
        assertEquals(new RgbColor(1, 2, 3), AppData.spaColor);
        // profile mode: the active profile, written to profile.db once another profile is read
        settings.setProfileMode(true);
        settings.saveProfile("Anna");
        settings.setSpaProfileSettings(new RgbColor(4, 5, 6));
        settings.setBrightness(70);
        // In profile mode AppData.spaColor keeps 1, 2, 3 and profile.db still holds Anna's 255
        // brightness: nothing is written yet.
        assertEquals(new RgbColor(1, 2, 3), AppData.spaColor);
        assertEquals(255, profiles.findProfile("Anna").brightness);
        // editing another profile (custom mode) goes to the edited one, whatever is active
        settings.setProfileName("Bea");
        settings.setCustomMode(true);
        settings.setSpaProfileSettings(new RgbColor(7, 8, 9));
        // Switching the edited name to Bea wrote Anna's pending colour, and brightness 70 landed
        // in her threshold column.
        assertEquals(new RgbColor(4, 5, 6), colour(profiles.findProfile("Anna")));
        assertEquals(70, profiles.findProfile("Anna").threshold);
        // and is written to profile.db when the edit screen applies the profile
        settings.applyProfile();
        // Only applyProfile writes Bea's colour 7, 8, 9.
        assertEquals(new RgbColor(7, 8, 9), colour(profiles.findProfile("Bea")));
    }

    private static RgbColor colour(final DisplayConfig profile)
    {
        // Maps the three colour columns in order, so RgbColor(7, 8, 9) means brightness 7,
        // saturation 8, hueShift 9.
        return new RgbColor(profile.brightness, profile.saturation, profile.hueShift);
    }

    private static String describe(final DisplayConfig p)
    {
        // The field order here fixes the expected string in the first test; reordering one breaks
        // it.
        return p.label + " " + p.brightness + " " + p.saturation + " " + p.hueShift + " " + p.enabled + " " + p.threshold + " "
                + p.originX + " " + p.originY + " " + p.segmentCount + " " + p.segmentLength + " " + p.progress + " " + p.active + " "
                + p.speed + " " + p.duration + " " + p.scale + " " + p.paused + " " + p.reversed + " " + p.prefix + " " + p.suffix + " "
                + p.separator + " " + p.placeholder + " " + p.mode;
    }
}
