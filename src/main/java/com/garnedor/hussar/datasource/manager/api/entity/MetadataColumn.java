/*
 * Describes one column by its name, the alias its value is read under and a Java type name;
 * ColumnInfoDto extends it for table edits, and CustomSqlDto uses a list of these to map result
 * rows.
 */
package com.garnedor.hussar.datasource.manager.api.entity;

/**
 * <p> 文件名称:MetadataColumn </p>
 *
 *  元数据字段
 */
public class MetadataColumn {

    private String columnName;

    private String columnAlias;

    /**
     * The tests expect values converted to this type: with java.lang.String, an INT id of 4 comes
     * back as "4".
     */
    private String javaType;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public String getJavaType() {
        return javaType;
    }

    public void setJavaType(String javaType) {
        this.javaType = javaType;
    }
}
