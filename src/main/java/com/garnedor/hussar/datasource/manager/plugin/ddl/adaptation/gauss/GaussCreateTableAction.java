/*
 * Registers the Gauss variant of CreateTableAction with ActionFactory when Spring builds the bean
 * at startup, and gives the inherited creation flow the Gauss mapper. Columns are cleaned with
 * ColumnUtil.dealOracleColumn, so Gauss create-table columns follow the Oracle rule, not the DM
 * one.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao.GaussDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Gauss数据库的CreateTableAction实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class GaussCreateTableAction extends CreateTableAction {

    @Resource
    private GaussDdlMapper ddlMapper;

    public GaussCreateTableAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // GaussEditTableAction and GaussEditTableSqlAction call the same method, so Gauss columns
        // are handled the same way when tables are created and when they are edited.
        ColumnUtil.dealOracleColumn(column);
    }
}
