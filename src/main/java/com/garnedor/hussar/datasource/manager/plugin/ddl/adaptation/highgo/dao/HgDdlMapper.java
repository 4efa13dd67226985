package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo.dao;

import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * hg infomation mapper
 *
 */
@Mapper
public interface HgDdlMapper extends DdlMapper {

    /**
     * 删除主键
     * @param schemaName 模式名称(oracle每个用户对应一个数据库)
     * @param tableName 表名称
     * @param keyName 主键名称
     */
    void dropPrimaryKey2(@Param("schemaName") String schemaName, @Param("tableName") String tableName, @Param("keyName") String keyName);

    /**
     * 获取主键
     * @param schemaName 模式名称(oracle每个用户对应一个数据库)
     * @param tableName 表名称
     *
     * @return 主键
     */
    String getPrimaryKey(@Param("schemaName") String schemaName, @Param("tableName") String tableName);
}
