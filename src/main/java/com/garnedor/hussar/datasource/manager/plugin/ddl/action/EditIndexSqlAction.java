/*
 * Builds index DDL as text instead of running it. Drop statements come first, then create
 * statements. Each part is produced by a subclass method that gets a CreateOrUpdateIndexDto with
 * only one index list filled. When paramData has neither deletions nor new indexes, the result is
 * an empty string. init is not called, so dealColumn plays no part here.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.CreateOrUpdateIndexDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.io.IOException;

public abstract class EditIndexSqlAction extends BasicAction {

    public String doEditIndexSql(MetadataParam paramData) throws IOException {
        StringBuilder ddlSql = new StringBuilder();
        // Drops are emitted before creates, so an index removed and added again under the same
        // name appears in a workable order.
        if (HussarUtils.isNotEmpty(paramData.getDeleteIdxs())) {
            ddlSql.append(getDeleteIndexSql(paramData));
        }
        if (HussarUtils.isNotEmpty(paramData.getIndexInfo())) {
            ddlSql.append(getCreateIndexSql(paramData));
        }
        return ddlSql.toString();
    }

    private String getCreateIndexSql(MetadataParam paramData) throws IOException {
        CreateOrUpdateIndexDto createOrUpdateIndexDto = new CreateOrUpdateIndexDto();
        // Only the add list is set, so createIndexSql sees the table's new indexes alone.
        createOrUpdateIndexDto.setAddIndex(paramData.getIndexInfo());
        createOrUpdateIndexDto.setSchemaName(paramData.getSchemaName());
        createOrUpdateIndexDto.setTableName(paramData.getTableInfo().getTableName());
        return createIndexSql(createOrUpdateIndexDto);
    }

    public abstract String createIndexSql(CreateOrUpdateIndexDto createOrUpdateIndexDto) throws IOException;

    private String getDeleteIndexSql(MetadataParam paramData) throws IOException {
        CreateOrUpdateIndexDto createOrUpdateIndexDto = new CreateOrUpdateIndexDto();
        createOrUpdateIndexDto.setDelIndex(paramData.getDeleteIdxs());
        createOrUpdateIndexDto.setSchemaName(paramData.getSchemaName());
        createOrUpdateIndexDto.setTableName(paramData.getTableInfo().getTableName());
        return deleteIndexSql(createOrUpdateIndexDto);
    }

    public abstract String deleteIndexSql(CreateOrUpdateIndexDto createOrUpdateIndexDto) throws IOException;

}
