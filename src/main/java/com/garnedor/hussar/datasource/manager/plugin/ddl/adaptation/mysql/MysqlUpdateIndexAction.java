/*
 * Registers the MySQL index-update action with ActionFactory. It adds no logic of its own beyond
 * choosing which mapper and which ColumnUtil variant the base UpdateIndexAction receives.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class MysqlUpdateIndexAction extends UpdateIndexAction {

    @Resource
    private MysqlDdlMapper ddlMapper;

    /**
     * Keyed by the db name of DbType.MYSQL and by the base class, so lookups must use the same
     * pair.
     */
    public MysqlUpdateIndexAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, UpdateIndexAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealMysqlColumn(column);
    }

}
