/*
 * Hands the inherited create, alter, drop, SQL lookup and syntax check to the injected Oracle
 * mapper, and overrides none of them.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle.dao.OracleDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class OracleViewOptionAction extends ViewOptionAction {
    @Resource
    private OracleDdlMapper ddlMapper;

    {
        // Registration runs as the object is constructed, before Spring injects ddlMapper.
        ActionFactory.addAction(DbType.ORACLE.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
