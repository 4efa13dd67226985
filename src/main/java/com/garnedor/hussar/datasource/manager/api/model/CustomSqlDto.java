/*
 * Carries a query for a named data source: MyBatis-style SQL with dynamic tags and #{}
 * placeholders, the values for them, an optional page, optional result column mappings, and a
 * switch that asks for an analysis of the statement instead of plain rows. CustomSqlJobsTest
 * exercises each of these.
 */
package com.garnedor.hussar.datasource.manager.api.model;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;

import java.util.List;
import java.util.Map;

/**
 * <p> 文件名称:CustomSqlDto </p>
 *
 *  自定义sql参数
 */
public class CustomSqlDto {

    private String sql;

    /**
     * Values keyed by placeholder name; in the tests some keys are switches too, such as
     * groupAggregation with its columnSql, groupSql and orderSql fragments.
     */
    private Map<String, Object> params;

    /**
     * When true, the tests expect a map with param, columnList and data entries back.
     */
    private boolean parseSql;

    /**
     * When set, the tests expect a Page holding the total and that page's records; when null, a
     * list of row maps.
     */
    private Page<Map<String, Object>> page;

    private List<MetadataColumn> columnList;

    /**
     * Data source name, "mysql" or "pg" in the tests.
     */
    private String pollName;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public boolean isParseSql() {
        return parseSql;
    }

    public void setParseSql(boolean parseSql) {
        this.parseSql = parseSql;
    }

    public Page<Map<String, Object>> getPage() {
        return page;
    }

    public void setPage(Page<Map<String, Object>> page) {
        this.page = page;
    }

    public List<MetadataColumn> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<MetadataColumn> columnList) {
        this.columnList = columnList;
    }

    public String getPollName() {
        return pollName;
    }

    public void setPollName(String pollName) {
        this.pollName = pollName;
    }
}
