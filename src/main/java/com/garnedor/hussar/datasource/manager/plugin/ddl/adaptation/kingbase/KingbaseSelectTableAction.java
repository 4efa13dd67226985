/*
 * Provides the Kingbase variant of the table-reading action: the inherited SelectTableAction logic
 * runs against the Kingbase mapper returned by getMapper. The constructor registers the instance
 * with ActionFactory under the Kingbase key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase.dao.KingbaseDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * kingbase实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class KingbaseSelectTableAction extends SelectTableAction {

    @Resource
    private KingbaseDdlMapper ddlMapper;

    public KingbaseSelectTableAction() {
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, SelectTableAction.class);
    }

    /**
     * 获取对应数据源的mapper
     *
     * @return mapper
     */
    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }
}
