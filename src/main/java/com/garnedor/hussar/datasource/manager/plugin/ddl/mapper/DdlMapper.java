package com.garnedor.hussar.datasource.manager.plugin.ddl.mapper;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.IndexInfoDto;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p> 文件名称:DdlMapper </p>
 *
 *  DDL操作mapper
 */
public interface DdlMapper {
    /**
     * <p> 创建表</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 表名
     * @param tableComment 表注释
     * @param columnInfos 列信息
     */
    void createTable(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("tableComment")String tableComment,
        @Param("columnInfos")List<ColumnInfoDto> columnInfos, @Param("needSetPk")boolean needSetPk, @Param("setPkColumnNames")List<String> setPkColumnNames);

    /**
     * <p> 更改表名称</p>
     *
     * @param schemaName 数据库名称
     * @param oldName 旧表名
     * @param newName 新表名
     */
    void changeTableName(@Param("schemaName")String schemaName, @Param("oldName")String oldName, @Param("newName")String newName);

    /**
     * <p> 更改列名称</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 表名
     * @param oldColumnName 原始列名
     * @param columnName 新的列名称
     */
    void renameColumnName(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("oldColumnName")String oldColumnName,
        @Param("columnName")String columnName);

    /**
     * <p> 修改表注释</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param tableComment 表注释
     * @return Boolean
     */
    boolean updateTableComment(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("tableComment")String tableComment);

    /**
     * <p> 修改字段注释</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     * @param columnComment 字段注释
     */
    void updateColumnComment(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("columnName")String columnName,
        @Param("columnComment")String columnComment);

    /**
     * <p> 添加字段</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param addCols 新增字段信息
     */
    void addTableCols(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("addCols")List<ColumnInfoDto> addCols);

    /**
     * <p> 修改字段</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param editCols 修改字段信息
     */
    void editTableCols(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("editCols")List<ColumnInfoDto> editCols);

    /**
     * <p> 删除字段</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param delCols 删除字段信息
     */
    void delTableCols(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("delCols")List<String> delCols);

    /**
     * <p> 删除主键</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     */
    void dropPrimaryKey(@Param("schemaName")String schemaName, @Param("tableName")String tableName);

    /**
     * <p> 设置主键</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     */
    void setPk(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("columnName")List<String> columnName);


    /**
     * <p> 验证主键是否有空值</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     * @return Integer
     */
    Integer checkPkHasNull(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("columnName")String columnName);

    /**
     * <p> 验证主键是否有重复值</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param columnName 字段名称
     * @return Integer
     */
    Integer checkPkHasDuplicates(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("columnName")String columnName);

    List<MetadataTable> selectTablesByTableNames(@Param("tableNames")List<String> tableNames);

    /**
     * <p> 执行自定义sql </p>
     *
     * @param sql 自定义sql
     * @param wrapper 条件包装器
     * @param param 参数
     * @return 查询结果集
     */
    @Select("${sql}")
    List<Map<String, Object>> customSql(@Param("sql") String sql, Object wrapper, @Param("param") Map<String, Object> param);

    /**
     * <p> 分页执行自定义sql </p>
     *
     * @param page 分页查询条件
     * @param sql 自定义sql
     * @param wrapper 条件包装器
     * @param param 参数
     * @return 查询结果集
     */
    Page<Map<String, Object>> customSql(IPage<?> page, @Param("sql") String sql, Object wrapper,
        @Param("param") Map<String, Object> param);

    /**
     * <p> 自定义sql查询指定sql的条数</p>
     *
     * @param sql 自定义sql
     * @param param 参数
     * @return 查询条数
     */
    @Select("${sql}")
    Long selectCount(@Param("sql")String sql, @Param("param") Map<String, Object> param);

    /**
     * <p> 新增索引</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param addIndexInfo 新增索引信息
     */
    void createIndex(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("addIndexInfo")IndexInfoDto addIndexInfo);

    /**
     * <p> 删除索引</p>
     *
     * @param schemaName 数据库名称
     * @param tableName 数据库表名称
     * @param delIndexInfo 需要删除的索引信息
     */
    void delIndex(@Param("schemaName")String schemaName, @Param("tableName")String tableName, @Param("delIndexInfo")IndexInfoDto delIndexInfo);

    /**
     * <p> 创建视图</p>
     *
     * @param viewName 视图名
     * @param viewSql 视图Sql语句
     * @return 维护结果
     */
    boolean createView(@Param("viewName")String viewName, @Param("viewSql")String viewSql);

    /**
     * <p> 修改视图</p>
     *
     * @param viewName 视图名
     * @param viewSql 视图Sql语句
     * @return 维护结果
     */
    boolean alertView(@Param("viewName")String viewName, @Param("viewSql")String viewSql);

    /**
     * <p> 删除视图</p>
     *
     * @param viewName 视图名
     * @return 维护结果
     */
    boolean dropView(@Param("viewName")String viewName);

    /**
     * <p> 查询视图SQL</p>
     *
     * @param viewName 视图名
     * @return 视图SQL所在行
     */
    Map<String, Object> getViewSql(@Param("viewName")String viewName);

    /**
     * <p> 以临时视图检测语句</p>
     *
     * @param viewName 临时视图名
     * @param sql 语句
     */
    void checkSql(@Param("viewName")String viewName, @Param("sql")String sql);
}
