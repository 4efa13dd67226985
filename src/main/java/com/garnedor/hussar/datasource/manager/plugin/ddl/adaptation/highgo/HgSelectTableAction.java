/*
 * Provides the HighGo table-inspection action. It only supplies HgDdlMapper to the inherited
 * SelectTableAction logic through getMapper, and it registers itself in ActionFactory.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo.dao.HgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 查看pg表
 */
@Component
@Lazy(false)
public class HgSelectTableAction extends SelectTableAction {

    /**
     * 数据层
     */
    @Resource
    private HgDdlMapper ddlMapper;

    /**
     * Registers as the HighGo SelectTableAction when the bean is created eagerly. The mapper is
     * injected only after this constructor returns.
     */
    public HgSelectTableAction() {
        ActionFactory.addAction(DbType.HIGH_GO.getDb(), this, SelectTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
