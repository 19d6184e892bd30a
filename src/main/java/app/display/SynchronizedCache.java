/*
 * Generic key-value holder whose HashMap is wrapped by Collections.synchronizedMap, so single map
 * calls are synchronized.
 */
package app.display;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SynchronizedCache<T, U> {
    private Map<T, U> store;

    public SynchronizedCache() {
        store = Collections.synchronizedMap(new HashMap<T, U>());
    }
}
