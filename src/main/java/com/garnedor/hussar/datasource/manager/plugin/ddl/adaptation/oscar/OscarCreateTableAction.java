/*
 * Registers an Oscar table-creation action and supplies it with the Oscar mapper and the shared
 * Oscar column preparation. `@Lazy(false)` makes Spring build the bean at startup, so the
 * constructor registers it with `ActionFactory` before any lookup.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar.dao.OscarDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 创建表服务实现
 *
 */
@Component
@Lazy(false)
public class OscarCreateTableAction extends CreateTableAction {

    /**
     * Injected by Spring after the constructor runs, so `getMapper` returns null if it is called
     * from the constructor itself.
     */
    @Resource
    private OscarDdlMapper ddlMapper;

    /**
     * Registers this instance under the Oscar database key and the `CreateTableAction` type, which
     * is how callers find it.
     */
    public OscarCreateTableAction() {
        ActionFactory.addAction(DbType.OSCAR.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOscarColumn(column);
    }
}
