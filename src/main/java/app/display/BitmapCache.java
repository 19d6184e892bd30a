/*
 * Keeps static name-keyed maps of single bitmaps and of two-dimensional tile grids, plus one
 * shared instance and the resources it was given. init must run before clear, because clear reads
 * both maps and they are only created in init.
 */
package app.display;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

final public class BitmapCache {
    private static Resources resources;
    private boolean enabled;
    private static Map<String, Bitmap> bitmaps;
    private static Map<String, Bitmap[][]> tiledBitmaps;
    private static BitmapCache instance;

    private BitmapCache() {
        enabled = true;
    }

    /**
     * Recycles every non-null bitmap and every tile of every non-null grid, then empties both
     * maps, so entries cannot be used after this call.
     */
    public static void clear() {
        for (Bitmap bmp : bitmaps.values()) {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        bitmaps.clear();
        for (Bitmap bmp[][] : tiledBitmaps.values()) {
            if (bmp != null) {
                for (int y = bmp.length - 1; y >= 0; y--) {
                    for (int x = bmp[y].length - 1; x >= 0; x--) {
                        bmp[y][x].recycle();
                    }
                }
            }
        }
        tiledBitmaps.clear();
    }

    public static void init(Resources r) {
        bitmaps = new HashMap<String, Bitmap>();
        tiledBitmaps = new HashMap<String, Bitmap[][]>();
        // The maps were created just above, so this clear finds nothing to recycle.
        clear();
        resources = r;
        instance = new BitmapCache();
    }
}
