/*
 * Produces DM index DDL as text and does not run it. Each method renders a FreeMarker template
 * under ddl/ with the index DTO as the data model and returns the SQL. The bean needs no mapper,
 * and its constructor registers it under the DM key with ActionFactory at startup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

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
 * 达梦数据库的EditIndexSqlAction实现类，将解析ddl目录下的dm模板，生成sql
 * </p>
 */
@Component
@Lazy(false)
public class DmEditIndexSqlAction extends EditIndexSqlAction {

    public DmEditIndexSqlAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, EditIndexSqlAction.class);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // The delete path takes the same CreateOrUpdateIndexDto type as the create path. Any
        // IOException from rendering reaches the caller, and in that case no SQL is returned.
        return RenderUtil.templateRender("ddl/dm_delete_index_sql.ftl", deleteIndexDto);
    }


    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        return RenderUtil.templateRender("ddl/dm_create_index_sql.ftl", createIndexDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealDmColumn(column);
    }
}
