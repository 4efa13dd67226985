/*
 * Looks up table metadata by name through a subclass-supplied DdlMapper; dealColumn is empty
 * because this action never runs init.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import java.util.List;

public abstract class SelectTableAction extends BasicAction {

    public abstract DdlMapper getMapper();

    public List<MetadataTable> selectTablesByTableNames(List<String> tableNames) {
        return getMapper().selectTablesByTableNames(tableNames);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {

    }

}
