/*
 * Supplies the SQL Server mapper to the shared SelectTableAction logic, which runs the queries,
 * and registers one instance under both SQL Server keys at startup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SqlServer查询操作实现
 * </p>
 *
 */
@Component
@Lazy(value = false)
public class SqlServerSelectTableAction extends SelectTableAction {

    @Resource
    private SqlServerDdlMapper ddlMapper ;

    /**
     * Registration happens here, before ddlMapper is injected, so the factory holds the instance
     * briefly with a null mapper.
     */
    public SqlServerSelectTableAction() {
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, SelectTableAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, SelectTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        // Returns the field as injected, so SelectTableAction calls go to SqlServerDdlMapper for
        // both SQL Server types.
        return this.ddlMapper;
    }
}
