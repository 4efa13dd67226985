/*
 * Adds an alias and a description to a table name; in the tests init sets a null alias to the
 * table name, and tableDec becomes the table comment.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;

/**
 * <p> 文件名称:TableInfoDto </p>
 *
 *  表信息
 */
public class TableInfoDto extends MetadataTable {

    private String tableAlias;

    private String tableDec;

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getTableDec() {
        return tableDec;
    }

    public void setTableDec(String tableDec) {
        this.tableDec = tableDec;
    }
}
