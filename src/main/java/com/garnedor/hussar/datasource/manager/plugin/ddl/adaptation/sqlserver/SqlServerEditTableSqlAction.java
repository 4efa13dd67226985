/*
 * Produces SQL Server CREATE TABLE and ALTER TABLE text by rendering FreeMarker templates with the
 * DTO as the model; nothing runs against the database here. One instance serves both SQL Server
 * keys, and it uses the shared SQL Server column handling.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SqlServer编辑表语句实现
 * </p>
 *
 */
@Component
@Lazy(value = false)
public class SqlServerEditTableSqlAction extends EditTableSqlAction {

    public SqlServerEditTableSqlAction() {
        // Registers under the legacy key as well, so both SQL Server types render with the same
        // templates.
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, EditTableSqlAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        // The template path is kept exactly as spelled; renaming it here without renaming the
        // template file breaks creation.
        return RenderUtil.templateRender("ddl/sql_server_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // Every change in the UpdateTableDto has to be expressed by the template, because this
        // method adds nothing of its own to the output.
        return RenderUtil.templateRender("ddl/sql_server_edit_sql.ftl", updateTableDto);
    }

    /**
     * 处理字段类型
     *
     * @param column 字段类型
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Aligns column types with SQL Server rules so that the rendered SQL matches what the
        // other SQL Server actions execute.
        ColumnUtil.dealSqlServerColumn(column);
    }

}
