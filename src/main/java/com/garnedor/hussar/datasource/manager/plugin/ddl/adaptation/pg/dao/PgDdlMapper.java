/*
 * MyBatis mapper for PostgreSQL that extends the shared DdlMapper with two calls keyed by schema
 * and table name; each @Param name is the placeholder the bound SQL reads.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.pg.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * postgresql基础ddl mapper接口,继承统一ddl mapper接口
 * </p>
 *
 */
@Mapper
public interface PgDdlMapper extends DdlMapper {

    /**
     * Takes the key name as its own argument, so a caller can pass the value that getPrimaryKey
     * returned for the same table.
     */
    void dropPrimaryKey2(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
                         @Param("keyName") String keyName);

    String getPrimaryKey(@Param("schemaName") String schemaName, @Param("tableName") String tableName);
}
