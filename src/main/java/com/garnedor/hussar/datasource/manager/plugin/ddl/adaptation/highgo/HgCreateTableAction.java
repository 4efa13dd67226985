/*
 * Adapts the shared table-creation action to HighGo databases. It gives the inherited
 * CreateTableAction logic an HgDdlMapper, and it passes each column that logic supplies through
 * ColumnUtil's Oracle-style handling.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo.dao.HgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 创建pg表
 */
@Component
@Lazy(false)
public class HgCreateTableAction extends CreateTableAction {

    /**
     * 数据层
     */
    @Resource
    private HgDdlMapper ddlMapper;

    public HgCreateTableAction() {
        ActionFactory.addAction(DbType.HIGH_GO.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // The column is adjusted in place; there is no return value to use.
        ColumnUtil.dealOracleColumn(column);
    }
}
