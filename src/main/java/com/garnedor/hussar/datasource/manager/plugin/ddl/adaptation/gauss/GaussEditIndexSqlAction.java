/*
 * Renders Gauss index DDL from the gauss index FreeMarker templates under ddl/ and returns SQL
 * text for the caller to run. Nothing is executed here. The bean registers itself with
 * ActionFactory under the Gauss key when it is built and holds no mapper.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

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
 * Gauss数据库的EditIndexSqlAction实现类，将解析ddl目录下的gauss模板，生成sql
 * </p>
 */
@Component
@Lazy(false)
public class GaussEditIndexSqlAction extends EditIndexSqlAction {

    public GaussEditIndexSqlAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, EditIndexSqlAction.class);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // The DTO is the whole data model for the template, so fields the template reads must be
        // set before this call.
        return RenderUtil.templateRender("ddl/gauss_delete_index_sql.ftl", deleteIndexDto);
    }


    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        return RenderUtil.templateRender("ddl/gauss_create_index_sql.ftl", createIndexDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // The other Gauss actions use dealOracleColumn, but this one applies
        // ColumnUtil.dealDmColumn to index columns.
        ColumnUtil.dealDmColumn(column);
    }
}
