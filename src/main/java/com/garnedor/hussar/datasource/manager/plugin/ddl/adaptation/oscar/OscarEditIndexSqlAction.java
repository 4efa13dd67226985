/*
 * Builds Oscar index DDL as text by rendering FreeMarker templates with the index DTO, without
 * running it. The constructor registers the action in `ActionFactory` for the Oscar key, and
 * `@Lazy(false)` ensures this happens at context startup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar;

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
 * oscar修改索引sql语句动作对象
 *
 */
@Component
@Lazy(false)
public class OscarEditIndexSqlAction extends EditIndexSqlAction {

    /**
     * Registering in the constructor uses `this` before Spring finishes setting up the bean, which
     * works because the action keeps no injected state.
     */
    public OscarEditIndexSqlAction() {
        ActionFactory.addAction(DbType.OSCAR.getDb(), this, EditIndexSqlAction.class);
    }

    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // The template path is resolved by `RenderUtil`, and the DTO's properties are the
        // template's variables; a missing template surfaces as the declared `IOException`.
        return RenderUtil.templateRender("ddl/oscar_delete_index_sql.ftl", deleteIndexDto);
    }

    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        // Uses the same DTO type as `deleteIndexSql` but a separate template.
        return RenderUtil.templateRender("ddl/oscar_create_index_sql.ftl", createIndexDto);
    }


    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Shares the Oscar column preparation used by the table actions.
        ColumnUtil.dealOscarColumn(column);
    }
}
