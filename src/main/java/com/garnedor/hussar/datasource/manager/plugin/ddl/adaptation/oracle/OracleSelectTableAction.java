/*
 * Provides the Oracle table-query action. The constructor registers it with ActionFactory under
 * the Oracle key and the SelectTableAction type, and getMapper hands the injected Oracle mapper to
 * the base class.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle.dao.OracleDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class OracleSelectTableAction extends SelectTableAction {
    @Resource
    private OracleDdlMapper ddlMapper;


    public OracleSelectTableAction() {
        ActionFactory.addAction(DbType.ORACLE.getDb(), this, SelectTableAction.class);
    }

    /**
     * Returns null if called before Spring injects the field.
     */
    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

}
