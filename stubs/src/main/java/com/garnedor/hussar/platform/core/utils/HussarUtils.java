/*
 * Stand-in for the platform's HussarUtils, which can't be had: the emptiness, equality and copy
 * helpers that the plug-in calls, handed on to hutool and Spring.
 */
package com.garnedor.hussar.platform.core.utils;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import org.springframework.beans.BeanUtils;

public final class HussarUtils {

    private HussarUtils() {
    }

    /**
     * null, or an empty string, collection, map or array
     */
    public static boolean isEmpty(Object value) {
        return ObjectUtil.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return ObjectUtil.isNotEmpty(value);
    }

    public static boolean isNotBlank(CharSequence value) {
        return StrUtil.isNotBlank(value);
    }

    public static boolean equals(Object a, Object b) {
        return ObjectUtil.equals(a, b);
    }

    public static <T> T copy(Object source, Class<T> targetClass) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
