/*
 * Registers the Gauss variant of SelectTableAction with ActionFactory when the bean is built at
 * startup. It returns the injected Gauss mapper from getMapper, which the inherited query logic
 * uses for table reads, and it overrides nothing else.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao.GaussDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Gauss数据库的SelectTableAction实现类
 * </p>
 *
 */

@Component
@Lazy(false)
public class GaussSelectTableAction extends SelectTableAction {

    @Resource
    private GaussDdlMapper ddlMapper;

    public GaussSelectTableAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, SelectTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        // If this is called before Spring finishes injection, for example from inside the
        // constructor, it returns null.
        return ddlMapper;
    }

}
