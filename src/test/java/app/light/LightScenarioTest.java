/*
 * Checks the light screen's scenario button on a running app: after the light is switched on, one
 * tap must keep sending changing LL colours and raise the angle read through getSteamRate, and a
 * second tap must stop both.
 */
package app.light;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.LightControlFragment;
import app.settings.SettingsStore;
import bcu.BcuStandIn;
import phone.Phone;

/** The scenario button on the light screen starts and stops the rotating colour. */
@RunWith(RobolectricTestRunner.class)
public class LightScenarioTest
{
    @Test
    public void scenarioButtonRotatesTheColourUntilTappedAgain()
    {
        final Phone phone = AppRun.home();
        final BcuStandIn bcu = phone.bcu;
        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof LightControlFragment, 5000));
        phone.tap(((LightControlFragment) phone.fragment()).powerToggle.getClickableImageView());
        assertTrue(phone.runUntil(() -> bcu.light, 5000));

        // on: the angle advances from 180 and each second's colour differs from the last
        final int start = bcu.received.size();
        phone.tap("btn_shuffle");
        assertTrue(phone.runUntil(() -> new HashSet<String>(lights(bcu, start)).size() >= 3, 6000));
        // getSteamRate holds the scenario angle here, so a value above 181 shows it moved past its
        // start.
        assertTrue(SettingsStore.instance.getSteamRate() > 181);

        // off: the rotation and the resending stop
        phone.tap("btn_shuffle");
        // The timer flag clears during the tap itself, before any further run.
        assertFalse(SettingsStore.instance.isTimerEnabled());
        phone.run(300);
        final int stop = bcu.received.size();
        final float angle = SettingsStore.instance.getSteamRate();
        phone.run(2000);
        assertTrue(lights(bcu, stop).isEmpty());
        // Exact float equality is intended: with the rotation stopped, the stored angle must not
        // change at all.
        assertTrue(angle == SettingsStore.instance.getSteamRate());
    }

    static List<String> lights(final BcuStandIn bcu, final int from)
    {
        // Keeps only the LL commands received from index from on, in arrival order, duplicates
        // included.
        final List<String> sent = bcu.receivedSince(from);
        sent.removeIf(command -> !command.startsWith("LL"));
        return sent;
    }
}
