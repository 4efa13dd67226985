/*
 * Supplies MySQL index DDL as text: deleteIndexSql and createIndexSql render FreeMarker templates
 * with the index DTO as data and return the SQL without executing it. The constructor registers
 * the instance with ActionFactory under the MySQL key. Because of @Lazy(false), Spring runs it at
 * startup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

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

@Component
@Lazy(false)
public class MysqlEditIndexSqlAction extends EditIndexSqlAction {

    public MysqlEditIndexSqlAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, EditIndexSqlAction.class);
    }

    /**
     * MySQL column adjustments are delegated to ColumnUtil, the same handling the other MySQL
     * actions use.
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealMysqlColumn(column);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // Any IOException from loading or rendering the template reaches the caller unchanged.
        return RenderUtil.templateRender("ddl/mysql_delete_index_sql.ftl", deleteIndexDto);
    }

    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        return RenderUtil.templateRender("ddl/mysql_create_index_sql.ftl", createIndexDto);
    }
}
