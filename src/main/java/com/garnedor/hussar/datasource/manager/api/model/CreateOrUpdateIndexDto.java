/*
 * Groups the index changes for one table in one schema: indexes to create in addIndex and indexes
 * to drop in delIndex, each given as an IndexInfoDto with a name and its columns.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import java.util.List;

/**
 * <p> 文件名称:CreateOrUpdateIndexDto </p>
 *
 *  新增或删除索引参数
 */
public class CreateOrUpdateIndexDto {

    private String schemaName;

    private String tableName;

    private List<IndexInfoDto> addIndex;

    /**
     * In the tests an index to drop is given by its name alone, with no column names.
     */
    private List<IndexInfoDto> delIndex;

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<IndexInfoDto> getAddIndex() {
        return addIndex;
    }

    public void setAddIndex(List<IndexInfoDto> addIndex) {
        this.addIndex = addIndex;
    }

    public List<IndexInfoDto> getDelIndex() {
        return delIndex;
    }

    public void setDelIndex(List<IndexInfoDto> delIndex) {
        this.delIndex = delIndex;
    }
}
