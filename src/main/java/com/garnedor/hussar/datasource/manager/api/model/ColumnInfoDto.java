/*
 * Carries one column of a create or edit request: the inherited name, alias and Java type, plus
 * key flag, comment, SQL type with length and scale, nullability, and for edits the operation and
 * former name. The edit rules read these fields and also write back into them, as
 * BasicActionRulesTest shows with the folded data type and needChangeIsRequired, so an instance
 * should not be reused across requests.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;

/**
 * <p> 文件名称:ColumnInfoDto </p>
 *
 *  字段信息
 */
public class ColumnInfoDto extends MetadataColumn {

    /**
     * Key flag kept as a string; the tests use "1" for a key column and "0" or null otherwise.
     */
    private String pk;

    private String columnComment;

    /**
     * The tests expect init to fold the length into this value, so VARCHAR with length 10 becomes
     * VARCHAR(10).
     */
    private String dataType;

    private Integer dataLength;

    private Integer dataDot;

    /**
     * In the tests "1" gives a NOT NULL column and "0" a nullable one.
     */
    private String required;

    private String operation;

    /**
     * Name before an edit; the tests match a renamed column to its old key entry through it.
     */
    private String oldColumnName;

    /**
     * Set by the edit rules rather than by callers: true when required goes from "1" to "0", false
     * when it is kept.
     */
    private boolean needChangeIsRequired;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public void setColumnComment(String columnComment) {
        this.columnComment = columnComment;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getDataLength() {
        return dataLength;
    }

    public void setDataLength(Integer dataLength) {
        this.dataLength = dataLength;
    }

    public Integer getDataDot() {
        return dataDot;
    }

    public void setDataDot(Integer dataDot) {
        this.dataDot = dataDot;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOldColumnName() {
        return oldColumnName;
    }

    public void setOldColumnName(String oldColumnName) {
        this.oldColumnName = oldColumnName;
    }

    public boolean isNeedChangeIsRequired() {
        return needChangeIsRequired;
    }

    public void setNeedChangeIsRequired(boolean needChangeIsRequired) {
        this.needChangeIsRequired = needChangeIsRequired;
    }
}
