/*
 * Builds Kingbase DDL text for creating and altering tables by rendering FreeMarker templates, and
 * registers itself with ActionFactory under the Kingbase key. Altering differs from creating
 * because it first queries the database for the table's current primary key. It records the result
 * on the DTO, so the edit template receives whether a key exists and its name.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.kingbase.dao.KingbaseDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * ddl新建表sql kingbase实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class KingbaseEditTableSqlAction extends EditTableSqlAction {

    @Resource
    private KingbaseDdlMapper ddlMapper;

    public KingbaseEditTableSqlAction() {
        ActionFactory.addAction(DbType.KINGBASE_ES.getDb(), this, EditTableSqlAction.class);
    }

    /**
     * 新建表sql
     *
     * @param createTableDto 新建对象
     * @return sql
     */
    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        return RenderUtil.templateRender("ddl/kingbase_creat_sql.ftl", createTableDto);
    }

    /**
     * 修改表sql
     *
     * @param updateTableDto 修改对象
     * @return sql
     */
    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // The lookup uses the old table name because this method only renders SQL, so a rename
        // requested in the same DTO has not been applied yet and only the old name exists in the
        // database.
        String primaryKey = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getOldTableName());
        if (HussarUtils.isEmpty(primaryKey)) {
            // An empty result clears havePk on the DTO, and the lookup has to come before
            // rendering so the template receives the updated flag. KingbaseEditTableAction.dropPk,
            // for example, skips the drop when havePk is false.
            updateTableDto.setHavePk(false);
        } else {
            // When a key is found, its name travels to the template through otherParams under the
            // "primaryKey" entry.
            updateTableDto.getOtherParams().put("primaryKey", primaryKey);
        }
        return RenderUtil.templateRender("ddl/kingbase_edit_sql.ftl", updateTableDto);
    }

    /**
     * 处理字段
     *
     * @param column 字段
     */
    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }
}
