/*
 * Generates Gauss create and alter SQL text from FreeMarker templates under ddl/, and registers
 * itself with ActionFactory under the Gauss key. editTableSql looks up the current primary-key
 * name, using the schema and the old table name, and stores it on the DTO before rendering so the
 * template can use it. The class also has the same TIMESTAMP pre-edit hook as
 * GaussEditTableAction. When exactly one of the old and new types is TIMESTAMP, it appends a
 * VARCHAR copy of the column to the edit list.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao.GaussDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.engine.core.util.RenderUtil;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Gauss数据库的EditTableSqlAction实现类，将解析ddl目录下的gauss模板，生成sql
 * </p>
 *
 */
@Component
@Lazy(false)
public class GaussEditTableSqlAction extends EditTableSqlAction {

    @Resource
    private GaussDdlMapper ddlMapper;

    public GaussEditTableSqlAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, EditTableSqlAction.class);
    }

    @Override
    public String createTableSql(CreateTableDto createTableDto) throws IOException {
        // Create SQL needs no database lookup, so the DTO is rendered exactly as it is given.
        return RenderUtil.templateRender("ddl/gauss_creat_sql.ftl", createTableDto);
    }

    @Override
    public String editTableSql(UpdateTableDto updateTableDto) throws IOException {
        // Both schema and old table name identify the table as it stands before this edit, and the
        // key is found there.
        String primaryKey = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getOldTableName());
        // A null or empty result sets havePk to false, so the template takes its no-key branch.
        // Otherwise the name goes into otherParams under "primaryKey". Either way, the caller's
        // DTO is changed.
        if (HussarUtils.isEmpty(primaryKey)) {
            updateTableDto.setHavePk(false);
        } else {
            updateTableDto.getOtherParams().put("primaryKey", primaryKey);
        }
        return RenderUtil.templateRender("ddl/gauss_edit_sql.ftl", updateTableDto);
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        // This is the Oracle column rule, the same one GaussCreateTableAction uses.
        ColumnUtil.dealOracleColumn(column);
    }

    @Override
    public void handleDataTypeBeforeEdit(ColumnInfoDto oldColumn, ColumnInfoDto columnInfoDto, UpdateTableDto updateTableDto) {
        // When both types are VARCHAR, nothing is queued. A null oldColumn never takes this exit,
        // because the second condition fails.
        if (HussarUtils.equals("VARCHAR", columnInfoDto.getDataType()) && HussarUtils.isNotEmpty(oldColumn) && HussarUtils.equals("VARCHAR", oldColumn.getDataType())) {
            return;
        }
        // 判断 之前的类型是否是时间戳
        boolean timeStampFlag = HussarUtils.isNotEmpty(oldColumn) && HussarUtils.equals("TIMESTAMP", oldColumn.getDataType());
        // 两个都为时间戳 不处理
        if (timeStampFlag && HussarUtils.equals("TIMESTAMP", columnInfoDto.getDataType())) {
            // If both sides are TIMESTAMP, the type does not change, so no VARCHAR step is added.
            return;
        }
        // 只有一个为时间戳
        if (timeStampFlag || HussarUtils.equals("TIMESTAMP", columnInfoDto.getDataType())) {
            // Example: old TIMESTAMP to new VARCHAR reaches here and queues a VARCHAR copy with no
            // comment. Old DATE to new NUMBER skips this block with no change.
            ColumnInfoDto varcharColumnInfoDto = HussarUtils.copy(columnInfoDto, ColumnInfoDto.class);
            // 这个数据类型固定为VARCHAR
            varcharColumnInfoDto.setDataType("VARCHAR");
            // 修改转换后置空注释数据
            varcharColumnInfoDto.setColumnComment(null);
            // 设置原名
            columnInfoDto.setOldColumnName(columnInfoDto.getColumnName());
            // The copy goes into the edit list and the original keeps its new type, so the list
            // then holds both versions of the column.
            updateTableDto.getEditCols().add(varcharColumnInfoDto);
        }
    }
}
