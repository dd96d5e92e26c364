package com.example.root.xyzmusicplayer.Util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: the bitmap is scaled, then a box blur of the given radius runs
 * over its rows and then its columns.
 */
public class BlurImage {

    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            boxblur(pixels, width, height, 1, width, radius);
            boxblur(pixels, height, width, width, 1, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length count; step is
     * the distance between neighbours of a line and next the distance between lines.
     */
    private static void boxblur(int[] pixels, int count, int lines, int step, int next, int radius) {
        int[] line = new int[count];
        for (int l = 0; l < lines; l++) {
            int start = l * next;
            for (int i = 0; i < count; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < count; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(count - 1, i + radius);
                long a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int p = line[j];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                pixels[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }
}
