package com.valvira.niuniuqiche.providers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events waiting to be uploaded, by key, in the order they came. It holds at most maxSize
 * entries: past that the oldest is dropped. Putting a key again replaces its value in place.
 */
public class ZhuGeQueue<K, V> {

    private final LinkedHashMap<K, V> map;

    public ZhuGeQueue(final int maxSize) {
        // Kept in insertion order, so putting a key again keeps its old place. removeEldestEntry
        // runs after each put: with maxSize 3, a fourth key drops the first.
        map = new LinkedHashMap<K, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    /**
     * All methods lock the queue, so getKeys and getValues see the same entries in step.
     */
    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    /**
     * A copy of the keys, oldest first.
     */
    public synchronized List<K> getKeys() {
        return new ArrayList<K>(map.keySet());
    }

    /**
     * A copy of the values, oldest first (in step with getKeys).
     */
    public synchronized List<V> getValues() {
        return new ArrayList<V>(map.values());
    }
}
