/*
 * Binds the inherited view operations, including the timestamp-named temporary view used by
 * checkSql, to the injected MySQL mapper, and overrides none of them.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class MysqlViewOptionAction extends ViewOptionAction {
    @Resource
    private MysqlDdlMapper ddlMapper;

    {
        // Called from the instance initializer, so the factory holds this instance under the MySQL
        // key once the bean is constructed.
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
