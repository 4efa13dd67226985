/*
 * Prepares table-definition requests for the DDL actions and works out what an edit must change.
 * init fills in defaults: an empty table alias becomes the table name, and an empty column comment
 * becomes the column name. It also records primary-key column names in paramData and hands each
 * column to the subclass through dealColumn. getUpdateTableDto then compares the requested columns
 * with the existing ones. It builds an UpdateTableDto with added, edited and deleted columns, the
 * new key column list, and flags that say whether the old key must be dropped and a new one set.
 * Callers must give paramData a fresh key-name list before init, because init appends to it.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.model.TableInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class BasicAction {

    /**
     * 初始化数据
     */
    void init(MetadataParam paramData) {
        TableInfoDto baseInfo = paramData.getTableInfo();
        if (HussarUtils.isEmpty(baseInfo.getTableAlias())) {
            baseInfo.setTableAlias(baseInfo.getTableName());
        }
        for (ColumnInfoDto column : paramData.getColumnInfo()) {
            // A pk value of "1" marks a key column, and its name is appended to paramData's list.
            // getSetPkColumnNames must return a list here; the shown callers set a new ArrayList
            // just before init.
            if ("1".equals(column.getPk())) {
                paramData.getSetPkColumnNames().add(column.getColumnName());
            }
            if (HussarUtils.isEmpty(column.getColumnComment())) {
                column.setColumnComment(column.getColumnName());
            }
            // Runs after the defaults above, so the subclass sees the filled-in comment.
            dealColumn(column);
        }
    }

    public abstract void dealColumn(ColumnInfoDto column);

    UpdateTableDto getUpdateTableDto(MetadataParam paramData, String oldTableName, List<ColumnInfoDto> oldColumnInfo) {
        // Maps old columns by exact name; for duplicate names the first one wins, so toMap does
        // not throw. The map holds the same objects as oldColumnInfo, so the pk resets below also
        // change that list.
        Map<String, ColumnInfoDto> oldColumnInfoMap = oldColumnInfo.stream().collect(Collectors.toMap(MetadataColumn::getColumnName, Function.identity(), (k1, k2) -> k1));
        UpdateTableDto updateTableDto = new UpdateTableDto();
        updateTableDto.setTableName(paramData.getTableInfo().getTableName());
        updateTableDto.setTableComment(paramData.getTableInfo().getTableDec());
        updateTableDto.setOldTableName(oldTableName);
        updateTableDto.setAddCols(new ArrayList<>());
        updateTableDto.setEditCols(new ArrayList<>());
        updateTableDto.setPkColumnName(new ArrayList<>());
        for (ColumnInfoDto columnInfoDto : paramData.getColumnInfo()) {
            // Operations other than "add" and "edit" are ignored here; deletions come from
            // paramData.getDeletedCols instead.
            if ("add".equals(columnInfoDto.getOperation())) {
                if ("1".equals(columnInfoDto.getPk())) {
                    updateTableDto.setNeedSetPk(true);
                    updateTableDto.setDropPk(true);
                    // havePk follows paramData, so dropPk later drops a key only when the table is
                    // known to have one.
                    if (paramData.isHavePk()) {
                        updateTableDto.setHavePk(true);
                    }
                    updateTableDto.getPkColumnName().add(columnInfoDto.getColumnName());
                }
                updateTableDto.getAddCols().add(columnInfoDto);
                // 是否编辑主键
            } else if ("edit".equals(columnInfoDto.getOperation())) {
                // edit pk
                ColumnInfoDto oldColumn = oldColumnInfoMap.get(columnInfoDto.getOldColumnName());
                // 行已经被删除 不处理
                if (oldColumn != null) {
                    // 判断主键是否需要改
                    if (oldColumn.getRequired() != null) {
                        // Skipped when the old required value is null, so needChangeIsRequired
                        // then keeps whatever it already held.
                        columnInfoDto.setNeedChangeIsRequired(!oldColumn.getRequired().equals(columnInfoDto.getRequired()));
                    }
                    // A column that loses its key ("1" to "0") forces the current key to be
                    // dropped. Setting the old pk to "0" keeps the final loop from putting it back
                    // into the key list.
                    if (!HussarUtils.equals(columnInfoDto.getPk(), oldColumn.getPk())) {
                        if ("0".equals(columnInfoDto.getPk())) {
                            updateTableDto.setHavePk(true);
                            updateTableDto.setDropPk(true);
                            oldColumn.setPk("0");
                        }
                    }
                    // The key is rebuilt when a key column is renamed (compared ignoring case) or
                    // newly made a key. Example: old "id" with pk "1" renamed to "uid" sets
                    // havePk, dropPk and needSetPk and adds "uid". Resetting the old pk stops "id"
                    // from being added later.
                    if ("1".equals(columnInfoDto.getPk()) && (!columnInfoDto.getColumnName().equalsIgnoreCase(columnInfoDto.getOldColumnName()) || !HussarUtils.equals(columnInfoDto.getPk(), oldColumn.getPk()))) {
                        if ("1".equals(oldColumn.getPk())) {
                            updateTableDto.setHavePk(true);
                        }
                        updateTableDto.setDropPk(true);
                        updateTableDto.setNeedSetPk(true);
                        updateTableDto.getPkColumnName().add(columnInfoDto.getColumnName());
                        oldColumn.setPk("0");
                    }
                }
                // A missing old name counts as "not renamed" for edit(). The
                // handleDataTypeBeforeEdit hook that follows may receive a null oldColumn when no
                // old column matched.
                if (columnInfoDto.getOldColumnName() == null) {
                    columnInfoDto.setOldColumnName(columnInfoDto.getColumnName());
                }
                // 数据类型和数据大小的处理
                handleDataTypeBeforeEdit(oldColumn, columnInfoDto, updateTableDto);
                updateTableDto.getEditCols().add(columnInfoDto);
            }
        }
        // 没主键需要设置主键
        for (ColumnInfoDto columnInfoDto : oldColumnInfo) {
            // Old key columns stay in the key unless they were already listed or are being
            // deleted. Example: old key (a,b) plus an added key column c gives [c,a,b] with
            // needSetPk true. Any remaining old key column sets havePk.
            if ("1".equals(columnInfoDto.getPk())) {
                List<String> pkColumnName = updateTableDto.getPkColumnName();
                if (!pkColumnName.contains(columnInfoDto.getColumnName()) && !isDel(columnInfoDto.getColumnName(), paramData.getDeletedCols())) {
                    updateTableDto.setNeedSetPk(true);
                    pkColumnName.add(columnInfoDto.getColumnName());
                }
                updateTableDto.setHavePk(true);
            }
        }
        // 删除列时 只需要判断被删除的列是否是主键
        List<ColumnInfoDto> delCols = paramData.getDeletedCols();
        // Deleting a key column only requires the key to be dropped; no new key is added for it.
        if (delCols != null) {
            for (ColumnInfoDto delCol : delCols) {
                if ("1".equals(delCol.getPk())) {
                    updateTableDto.setDropPk(true);
                }
            }
        }
        // delCols is always set to a non-null list, so del() can iterate without a null check.
        updateTableDto.setDelCols(Optional.ofNullable(delCols).orElse(new ArrayList<>()));
        return updateTableDto;
    }

    /**
     * 是否是被删除列
     *
     * @param columnName   名称
     * @param deletedCols 被删除列
     * @return 是否被删除
     */
    private boolean isDel(String columnName, List<ColumnInfoDto> deletedCols) {
        // Returns false when the list or the name is empty; the match ignores case, unlike the
        // exact contains check in the caller.
        if (HussarUtils.isNotEmpty(deletedCols) && HussarUtils.isNotEmpty(columnName)) {
            for (ColumnInfoDto deletedCol : deletedCols) {
                if (columnName.equalsIgnoreCase(deletedCol.getColumnName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Default does nothing; subclasses can adjust type or size of an edited column before it is
     * queued.
     */
    public void handleDataTypeBeforeEdit(ColumnInfoDto oldColumn, ColumnInfoDto columnInfoDto, UpdateTableDto updateTableDto) {

    }

}
