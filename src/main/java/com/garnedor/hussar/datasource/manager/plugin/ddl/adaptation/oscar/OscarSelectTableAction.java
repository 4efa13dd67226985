/*
 * Registers an Oscar table-query action whose only Oscar-specific part is the mapper it returns to
 * the base class. Registration happens in the constructor, and `@Lazy(false)` makes it run at
 * startup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar.dao.OscarDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 查询表服务实现
 *
 */
@Component
@Lazy(false)
public class OscarSelectTableAction extends SelectTableAction {

    /**
     * Injected after the constructor runs; the base query logic reaches it through `getMapper`.
     */
    @Resource
    private OscarDdlMapper ddlMapper;

    /**
     * Keyed by the Oscar database name and `SelectTableAction`.
     */
    public OscarSelectTableAction() {
        ActionFactory.addAction(DbType.OSCAR.getDb(), this, SelectTableAction.class);
    }

    /**
     * Returns the Oscar mapper as the shared `DdlMapper` type the base class works with.
     */
    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
