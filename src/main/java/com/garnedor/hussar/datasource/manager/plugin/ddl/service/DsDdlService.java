package com.garnedor.hussar.datasource.manager.plugin.ddl.service;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;

import java.io.IOException;
import java.util.List;

/**
 * <p> 文件名称:DsDdlService </p>
 *
 *  DDL操作服务
 */
public interface DsDdlService {

    /**
     * <p> 创建表及相关信息</p>
     *
     * @param metadataParam 元数据参数
     * @param tableId 数据库表ID
     */
    void createTable(MetadataParam metadataParam, String tableId);

    /**
     * <p> 修改表信息</p>
     *
     * @param metadataParam 元数据数据
     * @param editCols 修改或新增字段信息 类型为add则为新增字段 edit则为修改字段
     * @param originName 原表名
     * @param tableId 表ID
     */
    void editTable(MetadataParam metadataParam, List<ColumnInfoDto> editCols, String originName, String tableId);

    /**
     * <p> 获取ddl语句</p>
     *
     * @param metadataParam 元数据参数信息
     * @param editCols 修改或新增字段信息 类型为add则为新增字段 edit则为修改字段
     * @param originName 原表名
     * @param tableId 表ID
     * @return DDL
     * @throws IOException 异常信息
     */
    String getDdlSql(MetadataParam metadataParam, List<ColumnInfoDto> editCols, String originName, String tableId) throws IOException;


    /**
     * <p> 执行SQL</p>
     *
     * @param customSql sql语句
     * @param sourceId 数据源ID
     * @param sourceType 数据源类型
     * @return Object
     */
    Object customSql(CustomSqlDto customSql, String sourceId, String sourceType);

    /**
     * <p> 执行SQL  获取count</p>
     *
     * @param customSql sql语句
     * @param sourceId 数据源ID
     * @param sourceType 数据源类型
     * @return Object
     */
    Object selectCount(CustomSqlDto customSql, String sourceId, String sourceType);

    /**
     * <p> 添加或删除字段索引</p>
     *
     * @param metadataParam 元数据参数
     * @param sourceType 数据源类型
     */
    void updateIndex(MetadataParam metadataParam, String sourceType);

    /**
     * <p> 获取字段索引ddl语句</p>
     *
     * @param metadataParam 元数据参数
     * @param sourceType 数据源类型
     * @return String
     * @throws IOException 异常
     */
    String getIndexDdlSql(MetadataParam metadataParam, String sourceType) throws IOException;

    /**
     * <p> 修改表注释</p>
     *
     * @param sourceId 数据源ID
     * @param tableId 表ID
     * @param tableComment 表注释
     */
    void reComment(String sourceId, String tableId, String tableComment);
}
