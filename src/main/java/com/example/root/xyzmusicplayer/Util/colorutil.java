/*
 * Lightens an ARGB color by scaling its red, green and blue channels up by a factor, capping each
 * at 255 and keeping alpha.
 */
package com.example.root.xyzmusicplayer.Util;

import android.graphics.Color;

public class colorutil {
    public static int ligthen(int color,double fact){
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightencolor(red,fact);
        green = lightencolor(green,fact);
        blue = lightencolor(blue,fact);
        int alpha = Color.alpha(color);
        return Color.argb(alpha,red,green,blue);
    }

    //generate lighter color with a color code and fact passed
    private static int lightencolor(int color,double fact){
        // For example, 200 with fact 0.5 gives 300, capped to 255; a channel of 0 stays 0.
        return (int)Math.min(color + color * fact,255);
    }
}
