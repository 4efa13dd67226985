package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Oracle的Ddl操作mapper接口
 *
 */
@Mapper
public interface OracleDdlMapper extends DdlMapper {

    void delTableCol(@Param("schemaName") String schemaName, @Param("tableName") String tableName, @Param("column") String column);

    /**
     * 查询主键中是否存在NULL情况
     *
     * @param schemaName 数据库名称
     * @param tableName 表名称
     * @param columnName 字段名称
     * @return 查询到为null的记录数
     */
    @Override
    Integer checkPkHasNull(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
                           @Param("columnName") String columnName);

    /**
     * 查询主键中是否存在Duplicates情况
     *
     * @param schemaName 数据库名称
     * @param tableName 表名称
     * @param columnName 字段名称
     * @return 查询到重复的记录数
     */
    @Override
    Integer checkPkHasDuplicates(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
                                 @Param("columnName") String columnName);
}
