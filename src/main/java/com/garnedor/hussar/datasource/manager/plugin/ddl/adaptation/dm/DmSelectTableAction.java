/*
 * Registers the DM variant of SelectTableAction with ActionFactory when the bean is built, and
 * hands the inherited query logic the DM mapper through getMapper. It adds no other behaviour.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 达梦数据库的SelectTableAction实现类
 * </p>
 *
 */

@Component
@Lazy(false)
public class DmSelectTableAction extends SelectTableAction {

    @Resource
    private DmDdlMapper ddlMapper;

    /**
     * Eager creation makes sure this registration happens before any lookup for DM.
     */
    public DmSelectTableAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, SelectTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

}
