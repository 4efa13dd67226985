/*
 * Registers the DM variant of CreateTableAction with ActionFactory when Spring builds the bean, so
 * a lookup of the create-table action for DM returns this instance. The inherited creation flow
 * gets its mapper from getMapper and cleans each column through dealColumn, and both of these
 * point to DM-specific parts.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 达梦数据库的CreateTableAction实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class DmCreateTableAction extends CreateTableAction {

    @Resource
    private DmDdlMapper ddlMapper;

    public DmCreateTableAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // This is the same DM column rule that the other DM actions apply, so columns are treated
        // the same way in create and edit flows.
        ColumnUtil.dealDmColumn(column);
    }
}
