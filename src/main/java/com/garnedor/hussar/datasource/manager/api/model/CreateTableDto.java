/*
 * Holds what a CREATE TABLE statement needs: the table name and comment, the column list, whether
 * a primary key is to be set and which columns form it. All fields except schemaName come in
 * through the constructor, and every field has a setter as well.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import java.util.List;

/**
 * <p> 文件名称:CreateTableDto </p>
 *
 *  建表参数
 */
public class CreateTableDto {

    private String schemaName;

    private String tableName;

    private String tableComment;

    private List<ColumnInfoDto> columnInfos;

    /**
     * When true, a PRIMARY KEY clause is expected; the MySQL test expects one listing id then org,
     * as PRIMARY KEY (`id`, `org`).
     */
    private boolean needSetPk;

    private List<String> setPkColumnNames;

    /**
     * Takes no schema, so schemaName stays null until setSchemaName is called; the lists are
     * stored as given, without copying.
     */
    public CreateTableDto(String tableName, String tableComment, List<ColumnInfoDto> columnInfos, boolean needSetPk, List<String> setPkColumnNames) {
        this.tableName = tableName;
        this.tableComment = tableComment;
        this.columnInfos = columnInfos;
        this.needSetPk = needSetPk;
        this.setPkColumnNames = setPkColumnNames;
    }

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

    public String getTableComment() {
        return tableComment;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public List<ColumnInfoDto> getColumnInfos() {
        return columnInfos;
    }

    public void setColumnInfos(List<ColumnInfoDto> columnInfos) {
        this.columnInfos = columnInfos;
    }

    public boolean isNeedSetPk() {
        return needSetPk;
    }

    public void setNeedSetPk(boolean needSetPk) {
        this.needSetPk = needSetPk;
    }

    public List<String> getSetPkColumnNames() {
        return setPkColumnNames;
    }

    public void setSetPkColumnNames(List<String> setPkColumnNames) {
        this.setPkColumnNames = setPkColumnNames;
    }
}
