/*
 * Carries a full table change request: table info, current columns with their operations, removed
 * columns, indexes to add or drop, key columns and the schema. The service reads it for creating,
 * editing, indexing and DDL text, and init fills parts of it in place, so one object serves as
 * both input and working state.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import java.util.List;

/**
 * <p> 文件名称:MetadataParam </p>
 *
 *  元数据参数
 */
public class MetadataParam {

    private TableInfoDto tableInfo;

    private List<ColumnInfoDto> columnInfo;

    /**
     * The rules test seeds it with an empty ArrayList before init, which then adds id as the only
     * column whose pk is "1".
     */
    private List<String> setPkColumnNames;

    private String schemaName;

    /**
     * The add-key test sets it to keep the old key id beside the added one; the edit rules also
     * report havePk when an old column was a key without it.
     */
    private boolean havePk;

    /**
     * Removed columns; the tests match them to the old columns ignoring case, so org matches ORG.
     */
    private List<ColumnInfoDto> deletedCols;

    /**
     * Indexes to drop, named without columns in the tests.
     */
    private List<IndexInfoDto> deleteIdxs;

    private List<IndexInfoDto> indexInfo;

    public TableInfoDto getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(TableInfoDto tableInfo) {
        this.tableInfo = tableInfo;
    }

    public List<ColumnInfoDto> getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(List<ColumnInfoDto> columnInfo) {
        this.columnInfo = columnInfo;
    }

    public List<String> getSetPkColumnNames() {
        return setPkColumnNames;
    }

    public void setSetPkColumnNames(List<String> setPkColumnNames) {
        this.setPkColumnNames = setPkColumnNames;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public boolean isHavePk() {
        return havePk;
    }

    public void setHavePk(boolean havePk) {
        this.havePk = havePk;
    }

    public List<ColumnInfoDto> getDeletedCols() {
        return deletedCols;
    }

    public void setDeletedCols(List<ColumnInfoDto> deletedCols) {
        this.deletedCols = deletedCols;
    }

    public List<IndexInfoDto> getDeleteIdxs() {
        return deleteIdxs;
    }

    public void setDeleteIdxs(List<IndexInfoDto> deleteIdxs) {
        this.deleteIdxs = deleteIdxs;
    }

    public List<IndexInfoDto> getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(List<IndexInfoDto> indexInfo) {
        this.indexInfo = indexInfo;
    }
}
