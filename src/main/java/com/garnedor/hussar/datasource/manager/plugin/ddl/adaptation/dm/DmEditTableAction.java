/*
 * Supplies the DM-specific steps of the inherited table-edit flow: the DM mapper, primary-key
 * removal, column deletion and column cleanup. The constructor registers the bean with
 * ActionFactory under the DM key. dropPk first reads the name of the existing key constraint, then
 * passes that name to the drop statement together with schema and table.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 达梦数据库的EditTableAction实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class DmEditTableAction extends EditTableAction {

    private static Logger LOGGER = LoggerFactory.getLogger(DmEditTableAction.class);

    @Resource
    private DmDdlMapper ddlMapper;

    public DmEditTableAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dropPk(UpdateTableDto updateTableDto) {
        // Both flags must be true. A drop request on a table that has no key does nothing, so no
        // lookup query runs.
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()) {
            // The lookup gets only the table name, with no schema.
            String keyName = ddlMapper.getPrimaryKey(updateTableDto.getTableName());
            ddlMapper.dropPrimaryKey2(updateTableDto.getSchemaName(), updateTableDto.getTableName(), keyName);
        }
    }

    @Override
    public void del(UpdateTableDto updateTableDto, String newTableName) {
        // A null or empty delete list skips the loop. Otherwise there is one mapper call per
        // column, each aimed at newTableName rather than the DTO's own table name.
        if (HussarUtils.isNotEmpty(updateTableDto.getDelCols())) {
            for (ColumnInfoDto delCol : updateTableDto.getDelCols()) {
                ddlMapper.delTableCol(updateTableDto.getSchemaName(), newTableName, delCol.getColumnName());
            }
        }
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealDmColumn(column);
    }
}
