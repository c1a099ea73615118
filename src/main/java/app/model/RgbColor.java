/*
 * Mutable colour with red, green and blue ints, compared field by field and printed as
 * "RGB(r,g,b)", for example RGB(255,0,10); no channel range is enforced.
 */
package app.model;

public class RgbColor {

    public int blue;
    public int green;
    public int red;

    public RgbColor() {
    }

    public RgbColor(int colorRed, int colorGreen, int colorBlue) {
        red = colorRed;
        green = colorGreen;
        blue = colorBlue;
    }

    @Override
    public boolean equals(Object object) {

        if (object == null) {
            return false;
        }

        if (!(object instanceof RgbColor)) {
            return false;
        }

        RgbColor value = (RgbColor) object;

        // Equal only when all three channels match, so RGB(1,2,3) differs from RGB(3,2,1).
        return (value.blue == blue) && (value.green == green) && (value.red == red);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("RGB(").append(red).append(",").append(green).append(",")
                .append(blue).append(")").toString();
    }
}
