/*
 * Produces Kingbase SQL for adding and dropping indexes by rendering FreeMarker templates with the
 * index DTO as the data model. It registers itself with ActionFactory under the Kingbase key so
 * the shared EditIndexSqlAction flow can pick it up. No database access happens here, only text
 * generation.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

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
 * kingbase修改索引sql实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class KingbaseEditIndexSqlAction extends EditIndexSqlAction {

    public KingbaseEditIndexSqlAction() {
        // Registration happens during construction, and @Lazy(false) makes Spring create the bean
        // at startup, so the factory entry exists before any lookup.
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, EditIndexSqlAction.class);
    }

    /**
     * 删除索引sql
     *
     * @param deleteIndexDto 删除索引对象
     * @return sql
     */
    @Override
    public String deleteIndexSql(CreateOrUpdateIndexDto deleteIndexDto) throws IOException {
        // The DTO's fields are exposed to the template as they are, and an IOException from
        // loading or rendering the template propagates to the caller.
        return RenderUtil.templateRender("ddl/kingbase_delete_index_sql.ftl", deleteIndexDto);
    }

    /**
     * 新增索引sql
     *
     * @param createIndexDto 创建索引对象
     * @return sql
     */
    @Override
    public String createIndexSql(CreateOrUpdateIndexDto createIndexDto) throws IOException {
        return RenderUtil.templateRender("ddl/kingbase_create_index_sql.ftl", createIndexDto);
    }

    /**
     * 处理字段
     *
     * @param column 字段
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
