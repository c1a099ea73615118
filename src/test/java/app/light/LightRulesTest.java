/*
 * Unit checks, without starting the app, on RGBCircleView's angle-to-colour mapping and touch
 * geometry, ScenarioController.isNear's inner-ring test, and VerticalSeekBar's touch handling and
 * listener calls.
 */
package app.light;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.syrivan.spashowers.views.RGBCircleView;
import com.syrivan.spashowers.views.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.scenario.ScenarioController;

/** The rules the light jobs rest on: the wheel's colour from a touch, and the slider's drag. */
@RunWith(RobolectricTestRunner.class)
public class LightRulesTest
{
    @Test
    public void wheelColourFollowsTheAngleFullOnTheOuterRingPaleOnTheInner()
    {
        final RGBCircleView wheel = new RGBCircleView(RuntimeEnvironment.getApplication(), null);
        // Each row is the angle, then the expected red, green and blue on the outer ring, where
        // false is passed as the second argument.
        final int[][] outer = {{0, 255, 127, 0}, {90, 255, 0, 0}, {135, 127, 0, 127}, {180, 0, 0, 255}, {270, 0, 255, 0}, {315, 255, 255, 0}};
        for (final int[] expected : outer)
        {
            wheel.setColorFromAngle(expected[0], false);
            assertArrayEquals("angle " + expected[0], new int[] {expected[1], expected[2], expected[3]}, new int[] {wheel.red, wheel.green, wheel.blue});
        }
        // Passing true gives the paler inner-ring colour for the same angle.
        wheel.setColorFromAngle(270, true);
        assertArrayEquals(new int[] {127, 255, 127}, new int[] {wheel.red, wheel.green, wheel.blue});
        wheel.setColorFromAngle(180, true);
        assertArrayEquals(new int[] {127, 127, 255}, new int[] {wheel.red, wheel.green, wheel.blue});

        // screen y grows downwards: a touch above the centre is 270 degrees, one to the left 180
        final Point centre = new Point(100, 100);
        // The point 80 px straight above the centre has dy = -80, which maps to 270; the 0.01
        // delta allows for float rounding.
        assertEquals(270f, RGBCircleView.angleBetween(centre, new Point(100, 20)), 0.01f);
        assertEquals(180f, RGBCircleView.angleBetween(centre, new Point(20, 100)), 0.01f);
        // the inner ring reaches 35.5 % of the wheel's width from the centre, exclusive
        assertTrue(ScenarioController.isNear(centre, new Point(100 + 70, 100), 200));
        assertFalse(ScenarioController.isNear(centre, new Point(100 + 71, 100), 200));
    }

    @Test
    public void sliderMapsTheHeightTopDownAndReportsTheStartAndEndOfADrag()
    {
        final VerticalSeekBar slider = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        slider.setMax(20);
        // Laying out 48 by 200 makes getHeight() 200, the divisor in the touch formula.
        slider.layout(0, 0, 48, 200);
        final List<String> calls = new ArrayList<String>();
        slider.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser)
            {
                calls.add("progress " + progress);
            }

            public void onStartTrackingTouch(final SeekBar bar)
            {
                calls.add("start");
            }

            public void onStopTrackingTouch(final SeekBar bar)
            {
                calls.add("stop " + bar.getProgress());
            }
        });
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        touch(slider, MotionEvent.ACTION_MOVE, 150);
        touch(slider, MotionEvent.ACTION_UP, 200);
        // Traced: down at y 0 calls start before setProgress, giving 20 - (int)(20*0/200) = 20;
        // move at 150 gives 20 - 15 = 5; up at 200 gives 20 - 20 = 0, then stop reads 0.
        assertEquals(java.util.Arrays.asList("start", "progress 20", "progress 5", "progress 0", "stop 0"), calls);

        // a cancelled drag ends the tracking too; a disabled slider takes no touch
        calls.clear();
        touch(slider, MotionEvent.ACTION_DOWN, 100);
        touch(slider, MotionEvent.ACTION_CANCEL, 100);
        // Down at y 100 gives 20 - 10 = 10; cancel skips setProgress and only reports stop.
        assertEquals(java.util.Arrays.asList("start", "progress 10", "stop 10"), calls);
        slider.setEnabled(false);
        calls.clear();
        // A disabled slider returns false at once, before the listener or setProgress is reached.
        assertFalse(slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0)));
        assertTrue(calls.isEmpty());
    }

    private static void touch(final VerticalSeekBar slider, final int action, final float y)
    {
        // x is fixed at 10 and the meta state at 0; only y drives the progress.
        slider.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
