package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * GaussDdlMapper
 *
 */
@Mapper
public interface GaussDdlMapper extends DdlMapper {

    /**
     * 删除主键
     *
     * @param tableName 表名
     * @param keyName   主键名
     */
    void dropPrimaryKey2(@Param("schemaName") String schemaName, @Param("tableName") String tableName,
                        @Param("keyName") String keyName);


    /**
     * 获取主键
     *
     * @param tableName 表名
     * @return 主键
     */
    String getPrimaryKey(@Param("schemaName") String schemaName, @Param("tableName") String tableName);
}
