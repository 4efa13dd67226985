/*
 * Holds the ALTER plan for one table that getUpdateTableDto builds from the new request and the
 * old columns: columns to add, edit and delete, a rename from oldTableName to tableName, and key
 * handling through dropPk, needSetPk, havePk and pkColumnName. The tests expect any key change to
 * drop the whole key and set it again from pkColumnName rather than altering it in place.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> 文件名称:UpdateTableDto </p>
 *
 *  修改表参数
 */
public class UpdateTableDto {

    private String schemaName;

    private String tableName;

    /**
     * Set from the oldTableName argument of getUpdateTableDto, as t_old in the tests.
     */
    private String oldTableName;

    private String tableComment;

    private List<ColumnInfoDto> addCols;

    private List<ColumnInfoDto> editCols;

    private List<ColumnInfoDto> delCols;

    /**
     * Full key after the change, added key columns first: adding code to a table keyed on id gives
     * [code, id]; deleting org from [id, ORG] gives [id].
     */
    private List<String> pkColumnName;

    private boolean needSetPk;

    /**
     * True whenever the key changes at all; an unchanged key column leaves it false, so no drop is
     * planned.
     */
    private boolean dropPk;

    /**
     * True in the tests whenever an old column was a key, even when MetadataParam.havePk was not
     * set.
     */
    private boolean havePk;

    /**
     * Starts as an empty HashMap, so getOtherParams returns null only after setOtherParams(null).
     */
    private Map<String, Object> otherParams = new HashMap<>();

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

    public String getOldTableName() {
        return oldTableName;
    }

    public void setOldTableName(String oldTableName) {
        this.oldTableName = oldTableName;
    }

    public String getTableComment() {
        return tableComment;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public List<ColumnInfoDto> getAddCols() {
        return addCols;
    }

    public void setAddCols(List<ColumnInfoDto> addCols) {
        this.addCols = addCols;
    }

    public List<ColumnInfoDto> getEditCols() {
        return editCols;
    }

    public void setEditCols(List<ColumnInfoDto> editCols) {
        this.editCols = editCols;
    }

    public List<ColumnInfoDto> getDelCols() {
        return delCols;
    }

    public void setDelCols(List<ColumnInfoDto> delCols) {
        this.delCols = delCols;
    }

    public List<String> getPkColumnName() {
        return pkColumnName;
    }

    public void setPkColumnName(List<String> pkColumnName) {
        this.pkColumnName = pkColumnName;
    }

    public boolean isNeedSetPk() {
        return needSetPk;
    }

    public void setNeedSetPk(boolean needSetPk) {
        this.needSetPk = needSetPk;
    }

    public boolean isDropPk() {
        return dropPk;
    }

    public void setDropPk(boolean dropPk) {
        this.dropPk = dropPk;
    }

    public boolean isHavePk() {
        return havePk;
    }

    public void setHavePk(boolean havePk) {
        this.havePk = havePk;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
