/*
 * Applies table changes on Kingbase: it registers with ActionFactory under the Kingbase key and
 * gives the inherited EditTableAction logic the Kingbase mapper. It replaces primary-key removal
 * with a two-step lookup and drop. Dropping works by name, so dropPk first asks the mapper for the
 * current key's name and then passes it to dropPrimaryKey2. Column preparation goes through the
 * Oracle-style routine.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase.dao.KingbaseDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class KingbaseEditTableAction extends EditTableAction {

    private static Logger LOGGER = LoggerFactory.getLogger(KingbaseEditTableAction.class);

    @Resource
    private KingbaseDdlMapper ddlMapper;

    public KingbaseEditTableAction() {
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, EditTableAction.class);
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

    /**
     * 删除主键
     *
     * @param updateTableDto 修改表参数
     */
    @Override
    public void dropPk(UpdateTableDto updateTableDto) {
        // Both flags must hold, a request to drop the key and a table that has one; otherwise no
        // statement is executed.
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()) {
            // The key name is read from the database at this point rather than taken from the DTO,
            // so the drop targets whatever key constraint currently exists on the table.
            String keyName = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getTableName());
            ddlMapper.dropPrimaryKey2(updateTableDto.getSchemaName(), updateTableDto.getTableName(), keyName);
        }
    }

    /**
     * 处理字段
     *
     * @param column 字段
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
