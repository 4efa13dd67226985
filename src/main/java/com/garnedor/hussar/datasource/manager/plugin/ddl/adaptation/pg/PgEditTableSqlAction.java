/*
 * Produces PostgreSQL DDL text from templates rather than executing it. Create SQL renders the
 * create template directly from the DTO. Edit SQL first queries the existing primary key name and
 * records it on the DTO for the edit template. An instance registers as the PostgreSQL
 * EditTableSqlAction at construction.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.pg;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.pg.dao.PgDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class PgEditTableSqlAction extends EditTableSqlAction {

    @Resource
    private PgDdlMapper ddlMapper;

    {
        ActionFactory.addAction(DbType.POSTGRE_SQL.getDb(), this , EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        return RenderUtil.templateRender("ddl/pg_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // The key is looked up under the old table name, which is the name the table still has
        // before the rendered edit runs.
        String primaryKey = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getOldTableName());
        // When no key name is found, havePk is forced to false. Otherwise the name goes to the
        // template as the otherParams entry primaryKey, so this call changes the DTO passed in.
        if (HussarUtils.isEmpty(primaryKey)) {
            //设置为未设置主键过
            updateTableDto.setHavePk(false);
        } else {
            updateTableDto.getOtherParams().put("primaryKey", primaryKey);
        }
        return RenderUtil.templateRender("ddl/pg_edit_sql.ftl", updateTableDto);
    }


    @Override
    public void dealColumn(ColumnInfoDto column) {
        //处理oracle的标识符问题
        ColumnUtil.dealOracleColumn(column);
    }
}
