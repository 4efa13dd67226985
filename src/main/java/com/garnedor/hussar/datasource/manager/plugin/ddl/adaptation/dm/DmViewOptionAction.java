/*
 * Binds the view operations inherited from ViewOptionAction to the injected DM mapper, so every
 * view call for that database runs through DmDdlMapper.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class DmViewOptionAction extends ViewOptionAction {
    @Resource
    private DmDdlMapper ddlMapper;

    {
        // The instance initializer runs during construction, so this bean is registered under the
        // DM key before its mapper field is injected.
        ActionFactory.addAction(DbType.DM.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
