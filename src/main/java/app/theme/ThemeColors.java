/*
 * Shared constants: three-component RgbColor presets, IntTriple time values, and two service
 * action strings. Each preset is a single shared object, so code that stores one, as resetDefaults
 * does with colorOrange, holds that same instance.
 */
package app.theme;

import app.model.IntTriple;
import app.model.RgbColor;

public class ThemeColors
{
    public static final IntTriple fullDescalingTime= new IntTriple(130,0,0);
    public static final RgbColor colorPaleGreen= new RgbColor(180,  240,  140);
    public static final RgbColor colorLimeYellow= new RgbColor(215, 245,  115);
    public static final RgbColor colorYellow= new RgbColor(255, 255, 75);
    public static final RgbColor colorCyan= new RgbColor(0, 182, 237);
    public static final RgbColor colorRed = new RgbColor(224, 43,20);
    public static final RgbColor colorOrange = new RgbColor(255, 127, 0);
    public static final RgbColor colorBlue = new RgbColor(0, 0, 255);
    public static final IntTriple zeroTime= new IntTriple(0,0,0);


    /**
     * Static but not final, so these strings can be reassigned at run time.
     */
    public static String startForegroundAction    = "com.syrivan.spashowers.service.startforeground";
    public static String stopForegroundAction     = "com.syrivan.spashowers.service.stopforeground";
}
