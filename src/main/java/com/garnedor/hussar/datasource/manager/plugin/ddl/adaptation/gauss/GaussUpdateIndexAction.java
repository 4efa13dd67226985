/*
 * Supplies the index-update action for Gauss databases by plugging a Gauss mapper and column
 * handling into the inherited UpdateIndexAction flow. The inherited logic reaches both through
 * getMapper and dealColumn, so the subclass holds no index logic of its own.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao.GaussDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * GaussUpdateIndexAction
 *
 */
@Component
@Lazy(false)
public class GaussUpdateIndexAction extends UpdateIndexAction {

    /**
     * 数据层
     */
    @Resource
    private GaussDdlMapper ddlMapper;

    public GaussUpdateIndexAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, UpdateIndexAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // Every column is handed to ColumnUtil's Oracle-style handling and is changed in place,
        // since nothing is returned.
        ColumnUtil.dealOracleColumn(column);
    }
}
