package app.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.AppRun;
import app.fragments.HomeFragment;
import app.fragments.LightControlFragment;
import app.settings.SettingsStore;
import app.theme.ThemeColors;
import bcu.BcuStandIn;
import phone.Phone;

/** The light screen from home's second button. */
@RunWith(RobolectricTestRunner.class)
public class LightScreenTest
{
    @Test
    public void powerWheelSliderAndPresetsDriveTheLight()
    {
        final Phone phone = AppRun.home();
        final BcuStandIn bcu = phone.bcu;
        phone.tap(((HomeFragment) phone.fragment()).lightButton.getClickableImageView());
        assertTrue(phone.runUntil(() -> phone.fragment() instanceof LightControlFragment, 5000));
        final LightControlFragment light = (LightControlFragment) phone.fragment();

        // on: LS 1 and the stored colour (orange at brightness 50 of 255), and the controls show
        phone.tap(light.powerToggle.getClickableImageView());
        assertTrue(phone.runUntil(() -> light.colorWheel.getVisibility() == View.VISIBLE, 5000));
        assertTrue(bcu.received.containsAll(java.util.Arrays.asList("LS 1", "LL 50 25 0")));

        // a drag on the outer ring from the right (0 degrees, orange) to the left (180, blue), held
        // there: the picked colour goes out every second
        final View wheel = light.colorWheel;
        final int drag = bcu.received.size();
        phone.touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 2, wheel.getHeight() / 2f);
        phone.touch(wheel, MotionEvent.ACTION_MOVE, 2, wheel.getHeight() / 2f);
        assertTrue(phone.runUntil(() -> Collections.frequency(bcu.receivedSince(drag), "LL 0 0 50") >= 2, 5000));
        phone.touch(wheel, MotionEvent.ACTION_UP, 2, wheel.getHeight() / 2f);
        assertEquals(ThemeColors.colorBlue, SettingsStore.instance.getSpaProfileSettings());

        // the slider's top is full brightness (100): the colour goes out scaled by it
        phone.touch(light.intensitySlider, MotionEvent.ACTION_DOWN, 10, 0);
        phone.touch(light.intensitySlider, MotionEvent.ACTION_UP, 10, 0);
        assertTrue(phone.runUntil(() -> bcu.blue == 100, 3000));
        assertEquals(100, SettingsStore.instance.getBrightness());

        // the yellow preset stores and sends its colour and marks itself alone
        phone.tap("strongLabel");
        assertTrue(phone.runUntil(() -> bcu.red == 100 && bcu.blue == 29, 3000));
        assertEquals(ThemeColors.colorYellow, SettingsStore.instance.getSpaProfileSettings());
        assertTrue(LightControlFragment.strongLabel.isSelected());
        assertFalse(LightControlFragment.onLabel.isSelected() || LightControlFragment.softLabel.isSelected());

        // off: LS 0, and the controls hide
        phone.tap(light.powerToggle.getClickableImageView());
        assertTrue(phone.runUntil(() -> !bcu.light, 3000));
        assertTrue(phone.runUntil(() -> light.controlsLayout.getVisibility() == View.INVISIBLE, 3000));
        assertEquals(View.INVISIBLE, light.colorWheel.getVisibility());
        assertEquals(View.INVISIBLE, light.intensitySlider.getVisibility());
    }
}
