/*
 * MyBatis mapper that extends DdlMapper with the DM statements used by the DM edit actions: column
 * deletion, primary-key removal by name, and primary-key name lookup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DmDdlMapper extends DdlMapper {

    void delTableCol(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
                     @Param("column") String column);

    void dropPrimaryKey2(@Param("schemaName") String schemaName,@Param("tableName") String tableName,
                         @Param("keyName") String keyName);

    /**
     * Takes only a table name, unlike the two methods above, which also take a schema.
     */
    String getPrimaryKey(String tableName);

}
