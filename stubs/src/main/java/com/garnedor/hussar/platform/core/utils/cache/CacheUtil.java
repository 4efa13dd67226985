/*
 * Stand-in for the platform's CacheUtil, which can't be had: LFU caches handed on to hutool's.
 */
package com.garnedor.hussar.platform.core.utils.cache;

public final class CacheUtil {

    private CacheUtil() {
    }

    public static <K, V> Cache<K, V> newLFUCache(int capacity) {
        return wrap(cn.hutool.cache.CacheUtil.newLFUCache(capacity));
    }

    public static <K, V> Cache<K, V> newLFUCache(int capacity, long timeout) {
        return wrap(cn.hutool.cache.CacheUtil.newLFUCache(capacity, timeout));
    }

    private static <K, V> Cache<K, V> wrap(cn.hutool.cache.Cache<K, V> cache) {
        return new Cache<K, V>() {
            @Override
            public V get(K key) {
                return cache.get(key);
            }

            @Override
            public void put(K key, V value) {
                cache.put(key, value);
            }
        };
    }
}
