/*
 * Holds a static StringLookup, null as initialized, and a synchronized integer-to-string cache.
 */
package app.display;

public class ResourceHub {
    private static StringLookup lookup = null;
    private static SynchronizedCache<Integer, String> stringCache = new SynchronizedCache<Integer, String>();

    public static StringLookup getLookup() {
        return lookup;
    }
}
