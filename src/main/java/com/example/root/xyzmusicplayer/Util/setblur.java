/*
 * Blurs a bitmap by shrinking it to 4% of its size and running the RenderScript blur intrinsic
 * over that small copy. It returns the small blurred bitmap, not one at the original size.
 */
package com.example.root.xyzmusicplayer.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class setblur {
    private static final float BITMAP_SCALE = 0.04f;
    private static final float BLUR_RADIUS = 7.5f;

    public static Bitmap blur(Context context,Bitmap bitmapOriginal){
        // For example, a 1000x500 image becomes 40x20 before blurring.
        int width = Math.round(bitmapOriginal.getWidth()*BITMAP_SCALE);
        int height= Math.round(bitmapOriginal.getHeight()*BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmapOriginal,width,height,false);
        // A second bitmap of the same size and contents, used as the output target; copyTo
        // overwrites it with the blurred pixels.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs,inputBitmap);
        Allocation tmpout = Allocation.createFromBitmap(rs,outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpout);
        tmpout.copyTo(outputBitmap);
        return outputBitmap;
    }

}
