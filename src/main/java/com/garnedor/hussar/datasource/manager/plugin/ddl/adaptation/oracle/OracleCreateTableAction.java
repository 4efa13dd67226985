/*
 * Registers the Oracle table-creation action with ActionFactory and gives the base
 * CreateTableAction the Oracle DDL mapper and Oracle column handling. Unlike the MySQL counterpart
 * it does not override createTable, so the base class's table creation applies.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle.dao.OracleDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class OracleCreateTableAction extends CreateTableAction {

    @Resource
    private OracleDdlMapper ddlMapper;

    public OracleCreateTableAction() {
        ActionFactory.addAction(DbType.ORACLE.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    /**
     * Routes column adjustment to ColumnUtil's Oracle variant, the same one each column-handling
     * Oracle action here uses.
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
