/*
 * Stand-in for the platform's variant of dynamic-datasource's ItemDataSource, which can't be had
 * (the published class lacks the schema and type): one named data source with its type and schema.
 */
package com.baomidou.dynamic.datasource.ds;

import com.baomidou.mybatisplus.annotation.DbType;

import javax.sql.DataSource;

public class ItemDataSource {

    private final String name;

    private final DataSource dataSource;

    private final DbType dbType;

    private final String schemaName;

    public ItemDataSource(String name, DataSource dataSource, DbType dbType, String schemaName) {
        this.name = name;
        this.dataSource = dataSource;
        this.dbType = dbType;
        this.schemaName = schemaName;
    }

    public String getName() {
        return name;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DbType getDbType() {
        return dbType;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
