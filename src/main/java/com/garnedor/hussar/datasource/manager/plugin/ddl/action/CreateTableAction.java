/*
 * Creates a table by calling a subclass-supplied DdlMapper. doCreateTable resets the key-name
 * list, runs init, and packs table name, description, columns and key names into a CreateTableDto.
 * needSetPk is true only when at least one key column was found. createTable then issues the
 * create statement, then the table comment, then one comment call per column with a non-empty
 * comment.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CreateTableAction extends BasicAction {

    public abstract DdlMapper getMapper();

    public void doCreateTable(MetadataParam paramData) {
        // Must come before init, which appends key names to this list; a leftover list from
        // earlier use would carry stale names.
        paramData.setSetPkColumnNames(new ArrayList<>());
        init(paramData);
        List<String> setPkColumnNames = paramData.getSetPkColumnNames();
        CreateTableDto createTableDto = new CreateTableDto(paramData.getTableInfo().getTableName(), paramData.getTableInfo().getTableDec(), paramData.getColumnInfo(), HussarUtils.isNotEmpty(setPkColumnNames), setPkColumnNames);
        createTableDto.setSchemaName(paramData.getSchemaName());
        createTable(createTableDto);
    }

    /**
     * Can be called directly with a DTO that did not pass through init, so column comments may be
     * empty here.
     */
    public void createTable(CreateTableDto createTableDto) {
        // 建表
        getMapper().createTable(createTableDto.getSchemaName(), createTableDto.getTableName(), createTableDto.getTableComment(), createTableDto.getColumnInfos(), createTableDto.isNeedSetPk(), createTableDto.getSetPkColumnNames());
        // 修改表注释
        getMapper().updateTableComment(createTableDto.getSchemaName(), createTableDto.getTableName(), createTableDto.getTableComment());
        // 修改字段注释
        for (ColumnInfoDto columnInfoDto : createTableDto.getColumnInfos()) {
            // Empty comments are skipped; after init every column has at least its own name as its
            // comment.
            if (HussarUtils.isNotEmpty(columnInfoDto.getColumnComment())) {
                getMapper().updateColumnComment(createTableDto.getSchemaName(), createTableDto.getTableName(), columnInfoDto.getColumnName(), columnInfoDto.getColumnComment());
            }
        }
    }

}
