/*
 * Stand-in for the platform engine's EngineUtil, which can't be had: unique ids.
 */
package com.garnedor.hussar.support.engine.core.util;

import cn.hutool.core.util.IdUtil;

public final class EngineUtil {

    private EngineUtil() {
    }

    public static String getId() {
        return IdUtil.fastSimpleUUID();
    }
}
