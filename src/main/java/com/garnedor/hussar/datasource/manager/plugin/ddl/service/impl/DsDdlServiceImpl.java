/*
 * Runs DDL work against a datasource chosen per call: each public method carries @HussarDs bound
 * to its connName argument, then reads the current ItemDataSource from DynamicDatasourceService.
 * Most methods write that datasource's schema name into the MetadataParam. They then hand the
 * param to an action that ActionFactory looks up by the datasource's database-type key and an
 * action class. customSql and selectCount skip the schema step and always look up their action
 * under the MySQL key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.service.impl;

import com.baomidou.dynamic.datasource.ds.ItemDataSource;
import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditIndexSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.CustomSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.service.DsDdlService;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.datasource.annotations.HussarDs;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.garnedor.hussar.support.exception.HussarException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DsDdlServiceImpl implements DsDdlService {

    /**
     * Supplies the ItemDataSource in effect for the running call, so the type key and schema used
     * below match the datasource the call is bound to.
     */
    @Autowired
    private DynamicDatasourceService datasourceService;

    @Override
    @HussarDs("#connName")
    public void createTable(MetadataParam paramData, String connName) {
        ItemDataSource currentDatasource = getCurrentDatasource();
        // The schema is written into the caller's own MetadataParam before the action runs, so the
        // action sees this datasource's schema and the caller sees the changed value afterward.
        paramData.setSchemaName(currentDatasource.getSchemaName());
        // The action is chosen by database-type key plus action class, so the same MetadataParam
        // yields dialect-specific DDL.
        ActionFactory.getAction(currentDatasource.getDbType().getDb(), CreateTableAction.class).doCreateTable(paramData);
    }

    /**
     * 修改表结构
     *
     * @param paramData     表数据
     * @param oldColumnInfo 原列信息
     * @param oldTableName  原表名
     * @param connName      数据库
     */
    @Override
    @HussarDs("#connName")
    public void editTable(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName, String connName) {
        // A missing old name falls back to the new table name from tableInfo. For example, an
        // empty oldTableName with tableInfo naming t_user edits t_user in place. With no
        // tableInfo, or no name in it, a HussarException stops the call before any datasource
        // work.
        if (HussarUtils.isEmpty(oldTableName)) {
            oldTableName = Optional.ofNullable(paramData.getTableInfo()).map(MetadataTable::getTableName).orElseThrow(() -> new HussarException("表名不能为空"));
        }
        ItemDataSource currentDatasource = getCurrentDatasource();
        paramData.setSchemaName(currentDatasource.getSchemaName());
        ActionFactory.getAction(currentDatasource.getDbType().getDb(), EditTableAction.class).doEditTable(paramData, oldColumnInfo, oldTableName);
    }


    /**
     * 获取差异化ddl语句
     */
    @Override
    @HussarDs("#connName")
    public String getDdlSql(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName, String connName) throws IOException {
        ItemDataSource currentDatasource = getCurrentDatasource();
        paramData.setSchemaName(currentDatasource.getSchemaName());
        // Only builds and returns the differential DDL text; unlike editTable, an empty
        // oldTableName is passed through unchanged.
        return ActionFactory.getAction(currentDatasource.getDbType().getDb(), EditTableSqlAction.class).doEditTableSql(paramData, oldColumnInfo, oldTableName);
    }

    @Override
    @HussarDs("#connName")
    public Object customSql(CustomSqlDto customSqlDto, String sql, String connName) {
        // The action key is the MySQL type whatever the current datasource's type is, and no
        // schema is set; the SQL text is passed as its own argument next to the dto.
        return ActionFactory.getAction(DbType.MYSQL.getDb(), CustomSqlAction.class).doCustomSql(customSqlDto, sql);
    }

    @Override
    @HussarDs("#connName")
    public Object selectCount(CustomSqlDto customSqlDto, String sql, String connName) {
        return ActionFactory.getAction(DbType.MYSQL.getDb(), CustomSqlAction.class).selectCount(customSqlDto, sql);
    }

    private ItemDataSource getCurrentDatasource() {
        return datasourceService.getCurrentDatasource();
    }

    /**
     * 更新索引
     */
    @Override
    @HussarDs("#connName")
    public void updateIndex(MetadataParam paramData, String connName) {
        ItemDataSource currentDatasource = getCurrentDatasource();
        paramData.setSchemaName(currentDatasource.getSchemaName());
        ActionFactory.getAction(currentDatasource.getDbType().getDb(), UpdateIndexAction.class).doUpdateIndex(paramData);
    }

    @Override
    @HussarDs("#connName")
    public String getIndexDdlSql(MetadataParam paramData, String connName) throws IOException {
        ItemDataSource currentDatasource = getCurrentDatasource();
        paramData.setSchemaName(currentDatasource.getSchemaName());
        return ActionFactory.getAction(currentDatasource.getDbType().getDb(), EditIndexSqlAction.class).doEditIndexSql(paramData);
    }

    @Override
    @HussarDs("#connName")
    public void reComment(String connName, String tableName, String tableComment) {
        ItemDataSource currentDatasource = getCurrentDatasource();
        // Unlike the other edit paths, the schema name is passed to reComment as an argument
        // rather than written into a MetadataParam.
        ActionFactory.getAction(currentDatasource.getDbType().getDb(), EditTableAction.class).reComment(currentDatasource.getSchemaName(), tableName, tableComment);
    }
}
