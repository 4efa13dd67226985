/*
 * Stand-in for the platform engine's EngineResultEntity, which can't be had: one row of a custom
 * select, keyed by the result map's properties.
 */
package com.garnedor.hussar.support.engine.core.model;

import java.util.LinkedHashMap;

public class EngineResultEntity extends LinkedHashMap<String, Object> {
}
