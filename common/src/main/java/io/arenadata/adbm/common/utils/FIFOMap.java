/*
 * A bounded map that evicts entries by insertion order.
 */
package io.arenadata.adbm.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most {@code capacity} entries; adding one more drops the oldest inserted.
 */
public class FIFOMap<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public FIFOMap(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each put: with capacity 2, putting a, b and then c drops a. Putting an
        // existing key again does not refresh its age.
        return size() > capacity;
    }
}
