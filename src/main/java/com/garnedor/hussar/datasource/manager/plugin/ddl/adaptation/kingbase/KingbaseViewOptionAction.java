/*
 * Adapts the shared view operations to Kingbase. Definitions are read under a lowercased name with
 * the last character trimmed. Syntax checks use a temporary view named from an engine id. Altering
 * first drops the view, ignoring failure, and then runs the inherited alter.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase.dao.KingbaseDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.EngineUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class KingbaseViewOptionAction extends ViewOptionAction {
    @Resource
    private KingbaseDdlMapper ddlMapper;

    {
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, ViewOptionAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public String getViewSql(String viewName) {
        // Reads the lowercase key sqltext and drops its last character, so a 20-character result
        // comes back as its first 19. A null or empty result throws here.
        String viewSql = (String) getMapper().getViewSql(viewName.toLowerCase()).get("sqltext");
        return viewSql.substring(0, viewSql.length()-1);
    }


    @Override
    public void checkSql(String sql) {
        // The suffix comes from EngineUtil.getId(), not from the base class's seconds timestamp.
        String viewName = "TEMP_VIEW_CHECKSQL_" + EngineUtil.getId();
        try {
            String sqlCode = getViewSql(viewName);
            if (HussarUtils.isNotBlank(sqlCode)) {
                getMapper().dropView(viewName);
            }
        } catch (Exception e) {
            // 临时视图不存在时忽略
        }
        // If this check throws, the drop below is skipped and the exception reaches the caller.
        getMapper().checkSql(viewName, sql);
        getMapper().dropView(viewName);
    }

    @Override
    public boolean alertView(String viewName, String viewSql) {
        try {
            // Any failure of this drop is swallowed, so the inherited alter below still runs.
            getMapper().dropView(viewName);
        } catch (Exception e) {
            // 删除失败时忽略，继续修改
        }
        return super.alertView(viewName,viewSql);
    }

}
