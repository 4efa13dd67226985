/*
 * Names one index and its columns; the MySQL test expects the given order kept, so name then org
 * yields (`name`, `org`).
 */
package com.garnedor.hussar.datasource.manager.api.model;

import java.util.List;

/**
 * <p> 文件名称:IndexInfoDto </p>
 *
 *  索引信息
 */
public class IndexInfoDto {

    private String indexName;

    private List<String> columnNames;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }
}
