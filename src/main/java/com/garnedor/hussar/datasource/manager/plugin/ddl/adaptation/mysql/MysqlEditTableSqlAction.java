/*
 * Produces MySQL create-table and table-edit SQL as text rather than executing it. createTableSql
 * and editTableSql each render a FreeMarker template under ddl/ with the DTO as data. The
 * constructor registers the instance with ActionFactory under the MySQL key when Spring builds it
 * eagerly.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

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

@Component
@Lazy(false)
public class MysqlEditTableSqlAction extends EditTableSqlAction {

    public MysqlEditTableSqlAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        // The path must match the template resource name exactly, including its spelling; a
        // mismatch surfaces as an IOException from rendering.
        return RenderUtil.templateRender("ddl/mysql_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        return RenderUtil.templateRender("ddl/mysql_edit_sql.ftl", updateTableDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Applies the same MySQL column rules as the mapper-based actions, so the rendered SQL and
        // the executed statements follow one set of column rules.
        ColumnUtil.dealMysqlColumn(column);
    }
}
