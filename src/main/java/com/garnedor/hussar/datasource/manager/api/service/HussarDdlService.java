/*
 * Lists the table jobs on a data source: create and edit tables, build their DDL text without
 * running it, add or drop indexes, change a table comment, look up tables by name, and run or
 * count a custom query.
 */
package com.garnedor.hussar.datasource.manager.api.service;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;

import java.io.IOException;
import java.util.List;

/**
 * <p> 文件名称:HussarDdlService </p>
 *
 *  DDL插件对外服务
 */
public interface HussarDdlService {

    void createTable(MetadataParam paramData);

    /**
     * oldColumnInfo and oldTableName describe the table as it is now; the wanted state comes from
     * paramData.
     */
    void editTable(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName);

    /**
     * With null old columns and name the tests expect CREATE TABLE text; otherwise edit
     * statements, each ended by ;\n.
     */
    String getDdlSql(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName) throws IOException;

    List<MetadataTable> selectTablesByTableNames(List<String> tableNames, String connName);

    Object customSql(CustomSqlDto customSqlDto);

    Object selectCount(CustomSqlDto customSqlDto);

    void updateIndex(MetadataParam paramData);

    String getIndexDdlSql(MetadataParam paramData) throws IOException;

    void reComment(String connName, String tableName, String tableComment);
}
