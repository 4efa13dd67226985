/*
 * Applies table edits on Oscar by running mapper statements directly, one column at a time. The
 * caller passes the table name to act on, and every statement here targets that name instead of a
 * name read from the DTO. Edited columns are renamed, redefined, then given not-null and comment
 * changes in that order, and deleted columns are dropped one by one.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar.dao.OscarDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.Collections;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 编辑表服务实现
 *
 */
@Component
@Lazy(false)
public class OscarEditTableAction extends EditTableAction {

    /**
     * The logger is declared but the shown methods do not write to it.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(OscarEditTableAction.class);

    /**
     * Injected after construction; used for every statement in `edit` and `del`.
     */
    @Resource
    private OscarDdlMapper ddlMapper;

    public OscarEditTableAction() {
        ActionFactory.addAction(DbType.OSCAR.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    /**
     * Does nothing when `editCols` is empty, so an update with only deletions skips this loop.
     */
    @Override
    public void edit(UpdateTableDto updateTableDto, String newTableName) {
        if (HussarUtils.isNotEmpty(updateTableDto.getEditCols())) {
            for (ColumnInfoDto editColumn : updateTableDto.getEditCols()) {
                // The rename runs only when an old name exists and differs ignoring case; for
                // example, old "NAME" and new "name" skip the rename, while old "NAME" and new
                // "TITLE" trigger it.
                if (HussarUtils.isNotEmpty(editColumn.getOldColumnName())
                        && !editColumn.getColumnName().equalsIgnoreCase(editColumn.getOldColumnName())) {
                    ddlMapper.renameColumnName(updateTableDto.getSchemaName(), newTableName, editColumn.getOldColumnName(), editColumn.getColumnName());
                }
                // Runs after any rename because it refers to the column by its new name, and it
                // takes a one-element list so each column's statement stays separate.
                ddlMapper.editTableCols(updateTableDto.getSchemaName(), newTableName, Collections.singletonList(editColumn));
                //  如果更改了必填选项 需要特殊处理
                if (editColumn.isNeedChangeIsRequired()) {
                    // The separate not-null statement runs only when the DTO flags a change to the
                    // required setting.
                    ddlMapper.setNotNull(updateTableDto.getSchemaName(), newTableName, editColumn);
                }
                // 增加字段注释处理
                if (HussarUtils.isNotEmpty(editColumn.getColumnComment())) {
                    // Comments are set by their own statement and skipped when the comment is
                    // empty, so an existing comment is not cleared this way.
                    ddlMapper.updateColumnComment(updateTableDto.getSchemaName(), newTableName, editColumn.getColumnName(), editColumn.getColumnComment());
                }
            }
        }
    }

    @Override
    public void del(UpdateTableDto updateTableDto, String newTableName) {
        // Each deleted column is dropped by its own `delTableCol` call on the caller's table name.
        if (HussarUtils.isNotEmpty(updateTableDto.getDelCols())) {
            for (ColumnInfoDto delCol : updateTableDto.getDelCols()) {
                ddlMapper.delTableCol(updateTableDto.getSchemaName(), newTableName, delCol.getColumnName());
            }
        }
    }


    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOscarColumn(column);
    }
}
