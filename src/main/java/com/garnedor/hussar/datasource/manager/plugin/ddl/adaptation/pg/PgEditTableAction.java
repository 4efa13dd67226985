/*
 * PostgreSQL variant of the table-edit action, registered with ActionFactory at construction. It
 * replaces primary-key removal with two steps: it first looks up the key's constraint name, then
 * drops that named key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.pg;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.pg.dao.PgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PgEditTableAction extends EditTableAction {
    private static Logger LOGGER = LoggerFactory.getLogger(PgEditTableAction.class);

    @Resource
    private PgDdlMapper ddlMapper;

    {
        ActionFactory.addAction(DbType.POSTGRE_SQL.getDb(), this , EditTableAction.class);
    }


    @Override
    public DdlMapper getMapper() {
        return this.ddlMapper;
    }

    @Override
    public void dropPk(UpdateTableDto updateTableDto) {
        // Both flags must be set, so a drop request on a table without a primary key issues no
        // statements. The key name is read first because dropPrimaryKey2 needs it.
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()){
            String keyName = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getTableName());
            ddlMapper.dropPrimaryKey2(updateTableDto.getSchemaName(), updateTableDto.getTableName(), keyName);
        }
    }

    /**
     * Reuses the Oracle column helper for PostgreSQL columns.
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        //处理Pg的标识符问题
        ColumnUtil.dealOracleColumn(column);
    }
}
