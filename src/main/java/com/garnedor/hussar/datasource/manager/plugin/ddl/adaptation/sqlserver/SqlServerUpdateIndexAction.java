/*
 * Connects the shared UpdateIndexAction flow to SQL Server by supplying its mapper and column
 * handling. One eagerly created instance is registered under both SQL Server database-type keys.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * SqlServer 更新索引处理实现
 * </p>
 *
 */
@Component
@Lazy(value = false)
public class SqlServerUpdateIndexAction extends UpdateIndexAction {

    @Resource
    private SqlServerDdlMapper ddlMapper;

    public SqlServerUpdateIndexAction() {
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, UpdateIndexAction.class);
        // Both keys share one instance, which holds no per-call state of its own.
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, UpdateIndexAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        // The mapper comes back as the DdlMapper type, so the base class reaches only the shared
        // methods through it.
        return ddlMapper;
    }

    /**
     * 处理字段类型
     *
     * @param column 字段类型
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Uses the same SQL Server column handling as the table actions, so index columns get the
        // same types.
        ColumnUtil.dealSqlServerColumn(column);
    }
}
