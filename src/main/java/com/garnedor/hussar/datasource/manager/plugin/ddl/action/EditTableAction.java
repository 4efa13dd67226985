/*
 * Applies a table edit through a subclass-supplied DdlMapper. doEditTable resets the key-name
 * list, runs init, and diffs new against old columns with getUpdateTableDto. editTable then runs
 * the steps in a fixed order: rename the table and set its comment, add columns, drop the key,
 * edit columns, set the key, delete columns. Each step decides from the UpdateTableDto whether
 * there is anything to do.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class EditTableAction extends BasicAction {

    public abstract DdlMapper getMapper();

    /**
     * getUpdateTableDto may set pk to "0" on objects in oldColumnInfo, so the caller's list is
     * changed by this call.
     */
    public void doEditTable(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName) {
        paramData.setSetPkColumnNames(new ArrayList<>());
        init(paramData);
        UpdateTableDto updateTableDto = getUpdateTableDto(paramData, oldTableName, oldColumnInfo);
        updateTableDto.setSchemaName(paramData.getSchemaName());
        editTable(updateTableDto);
    }


    /**
     * 修改表
     *
     * @param updateTableDto 修改参数
     */
    public void editTable(UpdateTableDto updateTableDto) {
        // Order matters. The rename comes first so later steps can use newTableName. Columns are
        // added before the key is set so a new key column exists. The old key is dropped before
        // key columns are renamed or retyped. The key is set after the edits so it uses the new
        // names.
        String oldTableName = updateTableDto.getOldTableName();
        String newTableName = updateTableDto.getTableName();
        // 改表名和注釋
        rename(updateTableDto, oldTableName, newTableName);
        // 添加表列
        add(updateTableDto, newTableName);
        // 是否要删除主键
        if (updateTableDto.isDropPk()) {
            dropPk(updateTableDto);
        }
        // 编辑列
        edit(updateTableDto, newTableName);
        // Setting the key depends on dropPk as well; a table gets a new key only in a run that
        // also dropped (or meant to drop) the old one.
        if (updateTableDto.isDropPk()) {
            addPk(updateTableDto);
        }
        // 删除列
        del(updateTableDto, newTableName);
    }

    public void del(UpdateTableDto updateTableDto, String newTableName) {
        if (HussarUtils.isNotEmpty(updateTableDto.getDelCols())) {
            // All deleted columns go in one mapper call, by name only.
            getMapper().delTableCols(updateTableDto.getSchemaName(), newTableName, updateTableDto.getDelCols().stream().map(MetadataColumn::getColumnName).collect(Collectors.toList()));
        }
    }

    public void edit(UpdateTableDto updateTableDto, String newTableName) {
        if (HussarUtils.isNotEmpty(updateTableDto.getEditCols())) {
            for (ColumnInfoDto editColumn : updateTableDto.getEditCols()) {
                // 列改名
                if (HussarUtils.isNotEmpty(editColumn.getOldColumnName())) {
                    // Names that differ only in letter case are not renamed.
                    if (!editColumn.getColumnName().equalsIgnoreCase(editColumn.getOldColumnName())) {
                        getMapper().renameColumnName(updateTableDto.getSchemaName(), newTableName, editColumn.getOldColumnName(), editColumn.getColumnName());
                    }
                }
                // 数据类型改变
                getMapper().editTableCols(updateTableDto.getSchemaName(), newTableName, Collections.singletonList(editColumn));
                // 编辑注釋
                if (HussarUtils.isNotEmpty(editColumn.getColumnComment())) {
                    // The comment is applied under the new column name, since any rename has
                    // already run.
                    getMapper().updateColumnComment(updateTableDto.getSchemaName(), newTableName, editColumn.getColumnName(), editColumn.getColumnComment());
                }
            }
        }
    }

    public void dropPk(UpdateTableDto updateTableDto) {
        // Without havePk no drop is issued, so a table that never had a key is not asked to drop
        // one.
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()) {
            getMapper().dropPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getTableName());
        }
    }

    public void addPk(UpdateTableDto updateTableDto) {
        if (updateTableDto.isDropPk() && updateTableDto.isNeedSetPk()) {
            getMapper().setPk(updateTableDto.getSchemaName(), updateTableDto.getTableName(), updateTableDto.getPkColumnName());
        }
    }

    public void add(UpdateTableDto updateTableDto, String newTableName) {
        // All new columns are added in one call; comments follow one call per column.
        if (HussarUtils.isNotEmpty(updateTableDto.getAddCols())) {
            // 添加列
            getMapper().addTableCols(updateTableDto.getSchemaName(), newTableName, updateTableDto.getAddCols());
            // 修改新增列注释
            for (ColumnInfoDto column : updateTableDto.getAddCols()) {
                if (HussarUtils.isEmpty(column.getColumnComment())) {
                    continue;
                }
                getMapper().updateColumnComment(updateTableDto.getSchemaName(), newTableName, column.getColumnName(), column.getColumnComment());
            }
        }
    }

    public void rename(UpdateTableDto updateTableDto, String oldTableName, String newTableName) {
        // 改表名
        if (!oldTableName.equalsIgnoreCase(newTableName)) {
            getMapper().changeTableName(updateTableDto.getSchemaName(), oldTableName, newTableName);
        }
        // 改表注释
        if (HussarUtils.isNotEmpty(updateTableDto.getTableComment())) {
            getMapper().updateTableComment(updateTableDto.getSchemaName(), newTableName, updateTableDto.getTableComment());
        }
    }

    public void reComment(String schemaName, String tableName, String tableComment) {
        // An empty comment leaves the table comment unchanged.
        if (HussarUtils.isNotEmpty(tableComment)) {
            getMapper().updateTableComment(schemaName, tableName, tableComment);
        }
    }

}
