/*
 * Produces SQL Server index DDL as text: it renders FreeMarker templates with the index DTO as the
 * model and runs no statement itself. One instance is registered under both SQL Server keys, and
 * it applies the shared SQL Server column handling.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateOrUpdateIndexDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditIndexSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SqlServer操作索引语句实现
 * </p>
 *
 */
@Lazy(value = false)
@Component
public class SqlServerEditIndexSqlAction extends EditIndexSqlAction {

    public SqlServerEditIndexSqlAction() {
        // Both keys map to the same object, so SQL_SERVER and SQL_SERVER2005 always get identical
        // index SQL.
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, EditIndexSqlAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, EditIndexSqlAction.class);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // The DTO's properties are the only data the template sees. An IOException from loading or
        // rendering the template passes straight to the caller.
        return RenderUtil.templateRender("ddl/sql_server_delete_index_sql.ftl", deleteIndexDto);
    }

    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        // Uses the same DTO type as deletion, so one object can drive a delete followed by a
        // create.
        return RenderUtil.templateRender("ddl/sql_server_create_index_sql.ftl", createIndexDto);
    }

    /**
     * 处理字段类型
     *
     * @param column 字段类型
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Applies the same SQL Server column handling as the table actions, so column types in
        // index SQL match the ones used in table DDL.
        ColumnUtil.dealSqlServerColumn(column);
    }
}
