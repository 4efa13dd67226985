/*
 * MyBatis mapper for MySQL DDL; it inherits the shared DdlMapper statements and adds a setPk
 * variant that takes flags for an existing key and for a required key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MysqlDdlMapper extends DdlMapper {

    void setPk(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
               @Param("isHavePk") boolean isHavePk,@Param("needSetPk") boolean needSetPk,@Param("columnName") List<String> columnName);
}
