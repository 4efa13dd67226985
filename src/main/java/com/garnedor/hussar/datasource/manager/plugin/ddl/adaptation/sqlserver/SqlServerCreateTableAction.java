/*
 * Registers one instance as the CreateTableAction for both SQL Server database-type keys, then
 * gives the base class the SQL Server mapper and column handling it calls. Because of
 * @Lazy(false), Spring builds the bean at startup, so the instance is in ActionFactory before any
 * lookup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SqlServer创建表操作实现
 * </p>
 *
 */
@Component
@Lazy(value = false)
public class SqlServerCreateTableAction extends CreateTableAction {

    @Resource
    private SqlServerDdlMapper ddlMapper;

    public SqlServerCreateTableAction() {
        // This runs in the constructor, before @Resource injection, so the factory holds this
        // instance while ddlMapper is still null. Spring fills the field before the context
        // finishes starting.
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, CreateTableAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return this.ddlMapper;
    }

    /**
     * 处理字段类型
     *
     * @param column 字段类型
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        // The base class calls this hook on each column, so that column types follow SQL Server
        // rules before the table is created.
        ColumnUtil.dealSqlServerColumn(column);
    }

}
