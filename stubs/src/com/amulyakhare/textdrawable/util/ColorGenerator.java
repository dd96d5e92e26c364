// Small stand-in for the TextDrawable library's ColorGenerator
// (com.amulyakhare.textdrawable.util), written for this project, with only the members the app
// calls.
package com.amulyakhare.textdrawable.util;

/** Picks a colour from a fixed palette, always the same one for the same key. */
public class ColorGenerator {

    /** Light material-design colours. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[] {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFDCE775,
            0xFFFFD54F, 0xFFFFB74D, 0xFFFF8A65, 0xFFA1887F, 0xFF90A4AE
    });

    private final int[] colors;

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** Returns the palette colour chosen by {@code key.hashCode()}. */
    public int getColor(Object key) {
        return colors[Math.floorMod(key.hashCode(), colors.length)];
    }
}
