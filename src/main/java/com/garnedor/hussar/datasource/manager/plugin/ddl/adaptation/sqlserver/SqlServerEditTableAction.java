/*
 * Applies table edits to SQL Server straight through SqlServerDdlMapper: renaming the table and
 * setting its comment, renaming and redefining columns, and dropping columns. The edit and delete
 * steps address the table by newTableName, so rename has to run before them. Otherwise they target
 * a table that does not exist yet. Name comparisons ignore case, so a change of case alone never
 * issues a rename. For example, changing "Users" to "USERS" leaves the table name as it is. Each
 * mapper call runs on its own, and nothing here groups the calls into one transaction.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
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
 * SqlServer编辑表操作实现
 * </p>
 *
 */
@Component
@Lazy(value = false)
public class SqlServerEditTableAction extends EditTableAction {

    private static Logger LOGGER = LoggerFactory.getLogger(SqlServerEditTableAction.class);

    /**
     * Injected after construction. The instance is already registered in ActionFactory by then, so
     * it must not be used before injection finishes.
     */
    @Resource
    private SqlServerDdlMapper ddlMapper ;

    public SqlServerEditTableAction() {
        ActionFactory.addAction(DbType.SQL_SERVER.getDb(), this, EditTableAction.class);
        ActionFactory.addAction(DbType.SQL_SERVER2005.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return this.ddlMapper;
    }

    /**
     * 编辑表字段
     *
     * @param updateTableDto 修改表结构数据
     */
    @Override
    public void edit(UpdateTableDto updateTableDto, String newTableName) {
        // A null or empty edit list means no columns change, and the method issues no calls.
        if (HussarUtils.isNotEmpty(updateTableDto.getEditCols())) {
            for (ColumnInfoDto editColumn : updateTableDto.getEditCols()) {
                // 列名变化时重命名列
                if (HussarUtils.isNotEmpty(editColumn.getOldColumnName()) && !(editColumn.getColumnName().equalsIgnoreCase(editColumn.getOldColumnName()))) {
                    // The column is renamed first because the comment update below addresses it by
                    // its new name. The rename is skipped when the old name is empty or differs
                    // only in case, as with "code" and "CODE".
                    ddlMapper.renameColumnName(updateTableDto.getSchemaName(), newTableName, editColumn.getOldColumnName(), editColumn.getColumnName());
                }
                // 编辑列定义
                ddlMapper.editTableCol(updateTableDto.getSchemaName(), newTableName, editColumn);
                // 更新列注释
                if (HussarUtils.isNotEmpty(editColumn.getColumnComment())) {
                    // Runs only when a comment is given. An empty or null comment issues no call,
                    // so this path cannot clear an existing comment.
                    ddlMapper.updateColumnComment2(updateTableDto.getSchemaName(), newTableName, editColumn.getColumnName(),
                            editColumn.getColumnComment());
                }
            }
        }
    }

    /**
     * 表重命名操作
     *
     * @param updateTableDto 修改表数据
     * @param oldTableName   旧的表名
     * @param newTableName   新的表名
     */
    @Override
    public void rename(UpdateTableDto updateTableDto, String oldTableName, String newTableName) {
        // oldTableName must be non-null. The rename runs only when the names differ in more than
        // case.
        if (!oldTableName.equalsIgnoreCase(newTableName)) {
            // 修改表名
            ddlMapper.changeTableName(updateTableDto.getSchemaName(), oldTableName, newTableName);
        }
        // The comment is set on newTableName, which is the current name whether or not the rename
        // above ran.
        if (HussarUtils.isNotEmpty(updateTableDto.getTableComment())) {
            // 更新表注释
            ddlMapper.updateTableComment2(updateTableDto.getSchemaName(), newTableName, updateTableDto.getTableComment());
        }
    }

    @Override
    public void reComment(String schemaName, String tableName, String tableComment) {
        // Same rule as in rename: a comment that is empty or null issues no call.
        if (HussarUtils.isNotEmpty(tableComment)) {
            // 更新表注释
            ddlMapper.updateTableComment2(schemaName, tableName, tableComment);
        }
    }

    /**
     * 编辑表时删除字段
     *
     * @param updateTableDto 修改表信息
     * @param newTableName   表名
     */
    @Override
    public void del(UpdateTableDto updateTableDto, String newTableName) {
        // Makes one mapper call per listed column, by column name and in list order. A null or
        // empty list does nothing.
        if (HussarUtils.isNotEmpty(updateTableDto.getDelCols())) {
            for (ColumnInfoDto column : updateTableDto.getDelCols()) {
                ddlMapper.dropColumnConstraints(updateTableDto.getSchemaName(), newTableName, column.getColumnName());
            }
        }
    }

    /**
     * 处理字段类型
     *
     * @param column 字段类型
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        // The base class runs this on incoming columns, so types follow SQL Server rules before
        // the mapper calls above.
        ColumnUtil.dealSqlServerColumn(column);
    }

}
