/*
 * Holds a query as prepared for execution: its SQL, whether it is to be analysed, a MyBatis
 * ResultMap that turns rows into results, and the column metadata that goes with it.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;

import java.util.List;

import org.apache.ibatis.mapping.ResultMap;

/**
 * <p> 文件名称:CustomSqlEntity </p>
 *
 *  自定义sql执行实体
 */
public class CustomSqlEntity {

    private String sql;

    private boolean parseSql;

    /**
     * MyBatis ResultMap, which maps each result column to a property and its Java type.
     */
    private ResultMap resultMap;

    private List<MetadataColumn> metaData;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public boolean isParseSql() {
        return parseSql;
    }

    public void setParseSql(boolean parseSql) {
        this.parseSql = parseSql;
    }

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public List<MetadataColumn> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<MetadataColumn> metaData) {
        this.metaData = metaData;
    }
}
