/*
 * Binds the inherited index-update flow to DM. The constructor registers this bean with
 * ActionFactory under the DM key, getMapper gives that flow the DM mapper, and dealColumn applies
 * the shared DM column cleanup from ColumnUtil.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 达梦数据库的UpdateIndexAction实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class DmUpdateIndexAction extends UpdateIndexAction {

    @Resource
    private DmDdlMapper ddlMapper;

    /**
     * The factory keeps this instance. Spring fills its mapper field only after the constructor
     * returns.
     */
    public DmUpdateIndexAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, UpdateIndexAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealDmColumn(column);
    }
}
