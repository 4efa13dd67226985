/*
 * Names the three column change kinds, add, edit and delete, as lower-case string keys.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.constant;

/**
 * <p> 文件名称:OptionConstant </p>
 *
 *  操作类型
 */
public class OptionConstant {
    /**
     * add
     */
    public static final String COLUMN_ADD = "add";
    /**
     * edit
     */
    public static final String COLUMN_EDIT = "edit";

    /**
     * delete
     */
    public static final String COLUMN_DELETE = "delete";

    /**
     * Blocks instantiation of this constants-only class.
     */
    private OptionConstant() {

    }
}
