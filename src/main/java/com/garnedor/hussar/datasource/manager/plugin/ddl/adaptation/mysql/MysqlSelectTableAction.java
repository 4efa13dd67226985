/*
 * Provides the MySQL table-query action. The constructor registers it with ActionFactory under the
 * MySQL key and the SelectTableAction type, and getMapper hands the injected MySQL mapper to the
 * base class.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class MysqlSelectTableAction extends SelectTableAction {

    @Resource
    private MysqlDdlMapper ddlMapper;

    public MysqlSelectTableAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, SelectTableAction.class);
    }

    /**
     * Returns null if called before Spring has injected the mapper field.
     */
    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
