/*
 * Adapts table editing to Oracle through the Oracle DDL mapper. del drops removed columns with one
 * statement per column. addPk builds a new primary key only from candidate columns that hold no
 * nulls and no duplicate values, querying the mapper for each column. The constructor registers
 * the instance with ActionFactory; the mapper is injected afterwards and is also reached through
 * getMapper.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oracle.dao.OracleDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class OracleEditTableAction extends EditTableAction {
    private static Logger LOGGER = LoggerFactory.getLogger(OracleEditTableAction.class);
    @Resource
    private OracleDdlMapper ddlMapper;

    public OracleEditTableAction() {
        ActionFactory.addAction(DbType.ORACLE.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void del(UpdateTableDto updateTableDto, String newTableName) {
        if (HussarUtils.isNotEmpty(updateTableDto.getDelCols())) {
            // Each deleted column is dropped by its own mapper call, on the table as named by
            // newTableName.
            for (ColumnInfoDto delCol : updateTableDto.getDelCols()) {
                ddlMapper.delTableCol(updateTableDto.getSchemaName(), newTableName, delCol.getColumnName());
            }
        }
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }

    @Override
    public void addPk(UpdateTableDto updateTableDto) {
        // Runs only when the key was dropped and a new one is wanted; otherwise nothing happens.
        if (updateTableDto.isDropPk() && updateTableDto.isNeedSetPk()) {
            List<String> pkColumnNameList = updateTableDto.getPkColumnName();
            List<String> setPkColumnNameList = new ArrayList<>();
            if (HussarUtils.isNotEmpty(pkColumnNameList)) {
                for (String columnName : pkColumnNameList) {
                    // The null and duplicate counts are taken for each column on its own, not for
                    // the combination of columns.
                    int checkPkHasNull = getMapper().checkPkHasNull(updateTableDto.getSchemaName(), updateTableDto.getTableName(), columnName);
                    int checkPkHasDuplicates = getMapper().checkPkHasDuplicates(updateTableDto.getSchemaName(), updateTableDto.getTableName(), columnName);
                    // Example: candidates [ID, CODE], where ID has 0 nulls and 0 duplicates but
                    // CODE has 2 duplicate values, yield a key on [ID] alone.
                    if (checkPkHasNull <= 0 && checkPkHasDuplicates <= 0) {
                        setPkColumnNameList.add(columnName);
                    }
                }
            }
            // If no candidate passes, setPk is skipped and the table is left without a primary
            // key. Unlike del, this step addresses the table by the DTO's table name.
            if (HussarUtils.isNotEmpty(setPkColumnNameList)) {
                getMapper().setPk(updateTableDto.getSchemaName(), updateTableDto.getTableName(), setPkColumnNameList);
            }
        }
    }

}
