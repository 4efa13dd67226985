/*
 * Provides the Kingbase variant of index updating: the inherited UpdateIndexAction logic gets the
 * Kingbase mapper through getMapper and column preparation through the Oracle-style routine. The
 * constructor registers the instance with ActionFactory under the Kingbase key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase.dao.KingbaseDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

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
public class KingbaseUpdateIndexAction extends UpdateIndexAction {

    @Resource
    private KingbaseDdlMapper ddlMapper;

    public KingbaseUpdateIndexAction() {
        // The registered object is the bean itself, and ddlMapper is injected only after the
        // constructor returns. getMapper therefore returns null if called before Spring finishes
        // injection.
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, UpdateIndexAction.class);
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

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
