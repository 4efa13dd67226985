/*
 * Names a table together with the data source it belongs to; TableInfoDto extends it with an alias
 * and description, and selectTablesByTableNames returns a list of these.
 */
package com.garnedor.hussar.datasource.manager.api.entity;

/**
 * <p> 文件名称:MetadataTable </p>
 *
 *  元数据表
 */
public class MetadataTable {

    private String tableName;

    private String pollName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPollName() {
        return pollName;
    }

    public void setPollName(String pollName) {
        this.pollName = pollName;
    }
}
