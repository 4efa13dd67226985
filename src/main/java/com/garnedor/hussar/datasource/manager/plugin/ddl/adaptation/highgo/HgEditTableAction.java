/*
 * Adapts the shared table-editing action to HighGo. The inherited EditTableAction flow gets its
 * mapper from getMapper. This class also replaces primary-key removal with a two-step
 * lookup-then-drop through HgDdlMapper, because the drop call takes the constraint name as an
 * argument.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.highgo.dao.HgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 建立和编辑pg表
 */
@Component
@Lazy(false)
public class HgEditTableAction extends EditTableAction {

    /**
     * 日志
     */
    private static Logger LOGGER = LoggerFactory.getLogger(HgEditTableAction.class);

    /**
     * 数据层
     */
    @Resource
    private HgDdlMapper ddlMapper;

    /**
     * Registers this bean as the HighGo EditTableAction at eager startup creation. This runs
     * before the mapper field is injected.
     */
    public HgEditTableAction() {
        ActionFactory.addAction(DbType.HIGH_GO.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dropPk(UpdateTableDto updateTableDto) {
        // Both flags must be true. If the request does not ask for a drop, or the table is marked
        // as having no key, nothing is queried or dropped.
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()) {
            // The key name is read by schema and current table name first, since dropPrimaryKey2
            // needs it in the next step.
            String keyName = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getTableName());
            ddlMapper.dropPrimaryKey2(updateTableDto.getSchemaName(), updateTableDto.getTableName(), keyName);
        }
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
