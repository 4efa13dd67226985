/*
 * Builds DM create and alter SQL text from FreeMarker templates under ddl/ and does not run it.
 * The create path only renders the DTO. The edit path first reads the table's current primary-key
 * name and records it on the DTO, so the edit template can refer to the existing key. The
 * constructor registers the bean with ActionFactory under the DM key.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 达梦数据库的EditTableSqlAction实现类，将解析ddl目录下的dm模板，生成sql
 * </p>
 *
 */
@Component
@Lazy(false)
public class DmEditTableSqlAction extends EditTableSqlAction {

    @Resource
    private DmDdlMapper ddlMapper;

    public DmEditTableSqlAction() {
        ActionFactory.addAction(DbType.DM.getDb(), this, EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        return RenderUtil.templateRender("ddl/dm_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // Looks up the key by the old table name, which is the name the table has before this
        // edit.
        String primaryKey = ddlMapper.getPrimaryKey(updateTableDto.getOldTableName());
        // A null or empty result sets havePk to false for the template. Otherwise the key name
        // goes into otherParams under "primaryKey". Either way, the caller's DTO is changed before
        // rendering.
        if (HussarUtils.isEmpty(primaryKey)) {
            updateTableDto.setHavePk(false);
        } else {
            updateTableDto.getOtherParams().put("primaryKey", primaryKey);
        }
        return RenderUtil.templateRender("ddl/dm_edit_sql.ftl", updateTableDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealDmColumn(column);
    }
}
