/*
 * Adapts the shared view operations to Oscar. Definitions are read from the DEFINITION column.
 * Syntax checks run through a temporary view named by a seconds timestamp. Create, alter and drop
 * come unchanged from ViewOptionAction.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar.dao.OscarDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class OscarViewOptionAction extends ViewOptionAction {
    @Resource
    private OscarDdlMapper ddlMapper;

    {
        ActionFactory.addAction(DbType.OSCAR.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public String getViewSql(String viewName) {
        // Passes the name as given, with no lowercasing or trimming of the result.
        return (String) getMapper().getViewSql(viewName).get("DEFINITION");
    }


    @Override
    public void checkSql(String sql) {
        // Integer division turns milliseconds into whole seconds, so 5999 ms gives 5 and two
        // checks in the same second build the same temporary name.
        Long sysTime = System.currentTimeMillis() / 1000;
        String viewName = "TEMP_VIEW_CHECKSQL_" + sysTime;
        try {
            String sqlCode = getViewSql(viewName);
            // The pre-drop runs only when the lookup returns non-blank text; a throwing lookup is
            // ignored by the catch.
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
