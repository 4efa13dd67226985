/*
 * Applies MySQL column additions and edits to an existing table through the MySQL DDL mapper. Each
 * method reads its column list from the update DTO and issues one batch mapper call. The table is
 * addressed by the newTableName argument rather than by the DTO's own table name. The constructor
 * registers the instance with ActionFactory; the mapper is injected afterwards and returned by
 * getMapper for the base EditTableAction.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class MysqlEditTableAction extends EditTableAction {
    private static Logger LOGGER = LoggerFactory.getLogger(MysqlEditTableAction.class);
    @Resource
    private MysqlDdlMapper ddlMapper;

    public MysqlEditTableAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void add(UpdateTableDto updateTableDto, String newTableName) {
        // With no added columns the mapper is not called, so no statement is issued.
        if (HussarUtils.isNotEmpty(updateTableDto.getAddCols())) {
            ddlMapper.addTableCols(updateTableDto.getSchemaName(), newTableName, updateTableDto.getAddCols());
        }
    }

    @Override
    public void edit(UpdateTableDto updateTableDto, String newTableName) {
        if (HussarUtils.isNotEmpty(updateTableDto.getEditCols())) {
            // All edited columns go in one call; the schema comes from the DTO, while the table
            // name is the one the caller supplies.
            ddlMapper.editTableCols(updateTableDto.getSchemaName(), newTableName, updateTableDto.getEditCols());
        }
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealMysqlColumn(column);
    }
}
