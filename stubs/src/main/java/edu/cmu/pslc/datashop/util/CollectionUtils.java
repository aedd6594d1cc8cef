/*
 * Stand-in (stubs/): collection helpers, written from the project's callers.
 */
package edu.cmu.pslc.datashop.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * A map from words taken in pairs, key then value; an odd last word is dropped.
     * @param keysAndValues the words
     * @return the map
     */
    public static <K, V> Map<K, V> map(Object... keysAndValues) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((K)keysAndValues[i], (V)keysAndValues[i + 1]);
        }
        return map;
    }
}
