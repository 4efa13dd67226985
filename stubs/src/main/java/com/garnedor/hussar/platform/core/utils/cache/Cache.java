/*
 * Stand-in for the platform's cache type, which can't be had: the two members the plug-in calls.
 */
package com.garnedor.hussar.platform.core.utils.cache;

public interface Cache<K, V> {

    V get(K key);

    void put(K key, V value);
}
