/*
 * Produces DDL text instead of running it. After resetting the key-name list and running init, it
 * picks a path. An empty old column list is treated as a new table, and a CreateTableDto is
 * rendered by createTableSql. Otherwise getUpdateTableDto diffs the columns, and editTableSql
 * renders the UpdateTableDto with its schema name.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class EditTableSqlAction extends BasicAction {

    public String doEditTableSql(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName) throws IOException {
        paramData.setSetPkColumnNames(new ArrayList<>());
        init(paramData);
        // No known old columns means there is nothing to diff against, so a create statement is
        // built instead of alter statements.
        if (HussarUtils.isEmpty(oldColumnInfo)) {
            return getCreatTableSql(paramData);
        } else {
            return getEditTableSql(paramData, oldColumnInfo, oldTableName);
        }
    }

    private String getCreatTableSql(MetadataParam paramData) throws IOException {
        List<String> setPkColumnNames = paramData.getSetPkColumnNames();
        // needSetPk is true only when init found at least one column with pk "1".
        return createTableSql(new CreateTableDto(paramData.getTableInfo().getTableName(), paramData.getTableInfo().getTableDec(), paramData.getColumnInfo(), HussarUtils.isNotEmpty(setPkColumnNames), setPkColumnNames));
    }

    public abstract String createTableSql(CreateTableDto createTable) throws IOException;

    private String getEditTableSql(MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName) throws IOException {
        UpdateTableDto updateTableDto = getUpdateTableDto(paramData, oldTableName, oldColumnInfo);
        updateTableDto.setSchemaName(paramData.getSchemaName());
        return editTableSql(updateTableDto);
    }

    public abstract String editTableSql(UpdateTableDto updateTableDto) throws IOException;
}
