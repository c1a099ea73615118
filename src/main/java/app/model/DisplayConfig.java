/*
 * Plain mutable holder of display settings with public fields and no checks. The no-argument
 * constructor leaves Java defaults (false, 0, 0.0 and null), while the named one fills in a
 * default set.
 */
package app.model;

public class DisplayConfig {
    public boolean enabled;
    public boolean active;
    public boolean paused;
    public boolean reversed;
    public int speed;
    public int duration;
    public float scale;
    public String prefix;
    public String suffix;
    public String separator;
    public String placeholder;
    public String label;
    public int mode;
    public float progress;
    public int originX;
    public int originY;
    public int segmentCount;
    public int segmentLength;
    public int brightness;
    public int hueShift;
    public int saturation;
    public int threshold;

    public DisplayConfig() {
    }

    /**
     * Sets defaults for most fields and uses the name as label; originX, originY, segmentCount and
     * segmentLength are not assigned, so they stay 0.
     */
    public DisplayConfig(String name) {
        label = name;
        brightness = 255;
        saturation = 127;
        hueShift = 0;
        threshold = 50;
        enabled = false;
        active = false;
        paused = false;
        reversed = false;
        speed = 0;
        duration = 30;
        scale = 0.65f;
        prefix = " ";
        suffix = " ";
        separator = " ";
        placeholder = " ";
        mode = 0;
        progress = 0;
    }

    @Override
    public String toString() {
        // The label is the display string, so this returns null for an instance made with the
        // no-argument constructor.
        return this.label;
    }
}
