package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * sqlserverddlmapper
 *
 */
@Mapper
public interface SqlServerDdlMapper extends DdlMapper {

    /**
     * 修改表注释
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param tableComment 表注释
     * @return Boolean
     */
    boolean updateTableComment2(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("tableComment")String tableComment);
    /**
     * 修改字段注释
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     * @param columnComment 字段注释
     */
    void updateColumnComment2(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("columnName")String columnName,
        @Param("columnComment")String columnComment);

    /**
     * 修改字段
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param column 字段名称
     */
    void editTableCol(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("column")ColumnInfoDto column);
    /**
     * <p> 删除字段约束</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     */
    void dropColumnConstraints(@Param("schemaName") String schemaName, @Param("tableName") String tableName, @Param("columnName") String columnName);
}
