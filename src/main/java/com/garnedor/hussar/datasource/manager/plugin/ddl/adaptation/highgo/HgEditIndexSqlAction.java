/*
 * Produces HighGo index DDL as text by rendering PostgreSQL-named Freemarker templates with the
 * request DTO. It holds no mapper and runs no query, so results depend only on the DTO's fields
 * and the template contents. It registers in ActionFactory as the HighGo EditIndexSqlAction, and
 * column tweaks use ColumnUtil's Oracle-style handling.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo;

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
 * 创建pg索引
 */
@Component
@Lazy(false)
public class HgEditIndexSqlAction extends EditIndexSqlAction {

    public HgEditIndexSqlAction() {
        ActionFactory.addAction(DbType.HIGH_GO.getDb(), this, EditIndexSqlAction.class);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // Any IOException from loading or rendering the template reaches the caller unchanged.
        return RenderUtil.templateRender("ddl/pg_delete_index_sql.ftl", deleteIndexDto);
    }

    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        // Takes the same DTO type as deleteIndexSql, and rendering failures surface as
        // IOException.
        return RenderUtil.templateRender("ddl/pg_create_index_sql.ftl", createIndexDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
