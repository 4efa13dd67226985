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
     * @param connName 数据源名称
     */
    void createTable(MetadataParam metadataParam, String connName);

    /**
     * <p> 修改表信息</p>
     *
     * @param metadataParam 元数据数据
     * @param oldColumnInfo 原列信息
     * @param oldTableName 原表名
     * @param connName 数据源名称
     */
    void editTable(MetadataParam metadataParam, List<ColumnInfoDto> oldColumnInfo, String oldTableName, String connName);

    /**
     * <p> 获取ddl语句</p>
     *
     * @param metadataParam 元数据参数信息
     * @param oldColumnInfo 原列信息
     * @param oldTableName 原表名
     * @param connName 数据源名称
     * @return DDL
     * @throws IOException 异常信息
     */
    String getDdlSql(MetadataParam metadataParam, List<ColumnInfoDto> oldColumnInfo, String oldTableName, String connName) throws IOException;


    /**
     * <p> 执行SQL</p>
     *
     * @param customSqlDto 自定义sql参数
     * @param sql sql语句
     * @param connName 数据源名称
     * @return Object
     */
    Object customSql(CustomSqlDto customSqlDto, String sql, String connName);

    /**
     * <p> 执行SQL  获取count</p>
     *
     * @param customSqlDto 自定义sql参数
     * @param sql sql语句
     * @param connName 数据源名称
     * @return Object
     */
    Object selectCount(CustomSqlDto customSqlDto, String sql, String connName);

    /**
     * <p> 添加或删除字段索引</p>
     *
     * @param metadataParam 元数据参数
     * @param connName 数据源名称
     */
    void updateIndex(MetadataParam metadataParam, String connName);

    /**
     * <p> 获取字段索引ddl语句</p>
     *
     * @param metadataParam 元数据参数
     * @param connName 数据源名称
     * @return String
     * @throws IOException 异常
     */
    String getIndexDdlSql(MetadataParam metadataParam, String connName) throws IOException;

    /**
     * <p> 修改表注释</p>
     *
     * @param connName 数据源名称
     * @param tableName 表名
     * @param tableComment 表注释
     */
    void reComment(String connName, String tableName, String tableComment);
}
