/*
 * Stand-in for the device's BitmapFactory.decodeResource, written for this project's tests under
 * Robolectric: on a device it gives null for a resource id that does not exist, where
 * Robolectric's legacy graphics shadow throws. Registered in src/test/resources/robolectric.properties.
 */
package host.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        try {
            return ShadowBitmapFactory.decodeResource(res, id, options);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
