/*
 * Adapts the shared view operations to SQL Server and registers one instance under both SQL Server
 * keys. Definitions are read from SQLTEXT and split at the first AS to leave the query body.
 * Syntax checks use a temporary view named from an engine id.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class SqlServerViewOptionAction extends ViewOptionAction {
    @Resource
    private SqlServerDdlMapper ddlMapper;

    {
        // Both the SQL_SERVER and SQL_SERVER2005 keys resolve to this same instance.
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, ViewOptionAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public String getViewSql(String viewName) {
        String[] sqlServerSql = new String[2];
        String viewSql = (String) getMapper().getViewSql(viewName.toLowerCase()).get("SQLTEXT");
        // The AS-plus-newline form is tried first, and limit 2 splits only at the first match, so
        // "CREATE VIEW v AS\nSELECT 1" yields "SELECT 1". The word-bounded AS split keeps the
        // leading space. Both contains checks are case-sensitive.
        if (viewSql.contains("AS\n")){
            sqlServerSql = viewSql.split("\\bAS\n", 2);
        }else if (viewSql.contains("AS")){
            sqlServerSql = viewSql.split("\\bAS\\b", 2);
        }
        // If AS appears only inside a word, as in CLASS, the split returns one element and the
        // result is "". If no AS appears, the preset two-slot array stays and its null slot is
        // returned.
        if(sqlServerSql.length>1){
            return sqlServerSql[1];
        }else {
            return "";
        }

    }

    @Override
    public void checkSql(String sql) {
        String viewName = "TEMP_VIEW_CHECKSQL_" + EngineUtil.getId();
        try {
            String sqlCode = getViewSql(viewName);
            if (HussarUtils.isNotBlank(sqlCode)) {
                getMapper().dropView(viewName);
            }
        } catch (Exception e) {
            // 临时视图不存在时忽略
        }
        getMapper().checkSql(viewName, sql);
        getMapper().dropView(viewName);
    }
}
