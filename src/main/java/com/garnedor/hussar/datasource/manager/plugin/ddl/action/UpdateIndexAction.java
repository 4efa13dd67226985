/*
 * Applies index changes directly through a subclass-supplied DdlMapper. doUpdateIndex copies the
 * indexes to delete, the new indexes, the table name and the schema into one
 * CreateOrUpdateIndexDto. updateIndex then deletes each listed index and creates each new one, one
 * mapper call per index. init is not called.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.CreateOrUpdateIndexDto;
import com.garnedor.hussar.datasource.manager.api.model.IndexInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

public abstract class UpdateIndexAction extends BasicAction {

    public abstract DdlMapper getMapper();

    public void doUpdateIndex(MetadataParam paramData) {
        CreateOrUpdateIndexDto createOrUpdateIndexDto = new CreateOrUpdateIndexDto();
        createOrUpdateIndexDto.setDelIndex(paramData.getDeleteIdxs());
        createOrUpdateIndexDto.setAddIndex(paramData.getIndexInfo());
        createOrUpdateIndexDto.setTableName(paramData.getTableInfo().getTableName());
        createOrUpdateIndexDto.setSchemaName(paramData.getSchemaName());
        updateIndex(createOrUpdateIndexDto);
    }

    /**
     * 修改索引
     *
     * @param updateIndexDto 更新索引入参
     */
    public void updateIndex(CreateOrUpdateIndexDto updateIndexDto) {
        // A null list is skipped. Deletes run before creates, so an index can be replaced under
        // the same name.
        if (updateIndexDto.getDelIndex() != null) {
            // 删除索引
            for (IndexInfoDto delIndex : updateIndexDto.getDelIndex()) {
                getMapper().delIndex(updateIndexDto.getSchemaName(), updateIndexDto.getTableName(), delIndex);
            }
        }
        if (updateIndexDto.getAddIndex() != null) {
            // 新增索引
            for (IndexInfoDto addIndex : updateIndexDto.getAddIndex()) {
                getMapper().createIndex(updateIndexDto.getSchemaName(), updateIndexDto.getTableName(), addIndex);
            }
        }
    }

}
