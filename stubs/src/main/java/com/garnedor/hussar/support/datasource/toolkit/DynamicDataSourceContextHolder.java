/*
 * Part of the stand-in for the platform's data-source switching, which can't be had: the names of
 * the data sources the current thread runs on, innermost last. A blank name means the default.
 */
package com.garnedor.hussar.support.datasource.toolkit;

import java.util.ArrayDeque;
import java.util.Deque;

public final class DynamicDataSourceContextHolder {

    private static final ThreadLocal<Deque<String>> NAMES = ThreadLocal.withInitial(ArrayDeque::new);

    private DynamicDataSourceContextHolder() {
    }

    public static String peek() {
        return NAMES.get().peek();
    }

    public static void push(String name) {
        NAMES.get().push(name == null ? "" : name);
    }

    public static void poll() {
        NAMES.get().poll();
    }
}
