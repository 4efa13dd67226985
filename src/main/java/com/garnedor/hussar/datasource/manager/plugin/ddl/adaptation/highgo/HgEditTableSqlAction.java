/*
 * Builds HighGo CREATE and ALTER scripts as text by rendering Freemarker templates. createTableSql
 * renders straight from its DTO. editTableSql first asks HgDdlMapper for the table's existing
 * primary key and records the outcome on the DTO so the edit template can use it. As a result, the
 * DTO passed to editTableSql is modified as a side effect.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo.dao.HgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 建立pg表的sql
 */
@Component
@Lazy(false)
public class HgEditTableSqlAction extends EditTableSqlAction {

    /**
     * 数据层
     */
    @Resource
    private HgDdlMapper ddlMapper;

    public HgEditTableSqlAction() {
        ActionFactory.addAction(DbType.HIGH_GO.getDb(), this, EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        return RenderUtil.templateRender("ddl/pg_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // The lookup uses the old table name because the database still knows the table by that
        // name while the script is being generated. Querying the new name would miss the key when
        // the table is renamed.
        String primaryKey = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getOldTableName());
        // If no key is found, havePk is set to false. If a key such as t_pk is found, it is stored
        // under "primaryKey" in otherParams, and havePk is left as the caller set it.
        if (HussarUtils.isEmpty(primaryKey)) {
            updateTableDto.setHavePk(false);
        } else {
            updateTableDto.getOtherParams().put("primaryKey", primaryKey);
        }
        return RenderUtil.templateRender("ddl/pg_edit_sql.ftl", updateTableDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
