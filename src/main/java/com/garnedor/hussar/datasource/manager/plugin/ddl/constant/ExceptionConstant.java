/*
 * Holds Chinese failure messages for the DDL column, primary key and table operations.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.constant;

/**
 * <p> 文件名称:ExceptionConstant </p>
 *
 *  异常消息类
 */
public class ExceptionConstant {

    public static final String DEL_COLUMN_FAIL = "删除字段异常";
    public static final String EDIT_PK_FAIL = "编辑主键失败";
    public static final String ADD_COLUMN_FAIL = "新增字段失败";
    public static final String EDIT_TABLE_NAME_FAIL = "修改表名失败";
    public static final String EDIT_TABLE_DOC_FAIL = "修改表注释失败";
    /**
     * Template with two %s slots, filled by String.format with the column, then its type.
     */
    public static final String EDIT_COLUMN_FAIL = "修改字段%s异常，类型为%s";
    public static final String PARAMETER_ANALYSIS_FAIL = "参数异常";

    private ExceptionConstant() {

    }
}
