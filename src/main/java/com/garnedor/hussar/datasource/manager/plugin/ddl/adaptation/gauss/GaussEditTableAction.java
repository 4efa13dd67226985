/*
 * Supplies the Gauss-specific steps of the inherited table-edit flow: the Gauss mapper,
 * primary-key removal by a looked-up constraint name, Oracle-rule column cleanup, and a hook that
 * runs before each column edit. The hook watches for a column whose type changes to or from
 * TIMESTAMP. In that case it appends a VARCHAR copy of the column to the DTO's edit list and sets
 * the original column's old name to its current name.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.gauss.dao.GaussDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.platform.core.utils.HussarUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Gauss数据库的EditTableAction实现类
 * </p>
 *
 */
@Component
@Lazy(false)
public class GaussEditTableAction extends EditTableAction {

    private static Logger LOGGER = LoggerFactory.getLogger(GaussEditTableAction.class);

    @Resource
    private GaussDdlMapper ddlMapper;

    public GaussEditTableAction() {
        ActionFactory.addAction(DbType.GAUSS.getDb(), this, EditTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dropPk(UpdateTableDto updateTableDto) {
        if (updateTableDto.isDropPk() && updateTableDto.isHavePk()) {
            // The key lookup gets both schema and table name, so it reads the constraint from the
            // given schema.
            String keyName = ddlMapper.getPrimaryKey(updateTableDto.getSchemaName(), updateTableDto.getTableName());
            ddlMapper.dropPrimaryKey2(updateTableDto.getSchemaName(), updateTableDto.getTableName(), keyName);
        }
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealOracleColumn(column);
    }

    @Override
    public void handleDataTypeBeforeEdit(ColumnInfoDto oldColumn, ColumnInfoDto columnInfoDto, UpdateTableDto updateTableDto) {
        // Worked traces. Old VARCHAR to new VARCHAR returns here. Old TIMESTAMP to new TIMESTAMP
        // returns at the next check. Old VARCHAR to new TIMESTAMP, or old TIMESTAMP to new INT,
        // appends a VARCHAR copy. Old INT to new DATE changes nothing. A null oldColumn never
        // counts as a timestamp.
        if (HussarUtils.equals("VARCHAR", columnInfoDto.getDataType()) && HussarUtils.isNotEmpty(oldColumn) && HussarUtils.equals("VARCHAR", oldColumn.getDataType())) {
            return;
        }
        // 判断 之前的类型是否是时间戳
        boolean timeStampFlag = HussarUtils.isNotEmpty(oldColumn) && HussarUtils.equals("TIMESTAMP", oldColumn.getDataType());
        // 两个都为时间戳 不处理
        if (timeStampFlag && HussarUtils.equals("TIMESTAMP", columnInfoDto.getDataType())) {
            return;
        }
        // 只有一个为时间戳
        if (timeStampFlag || HussarUtils.equals("TIMESTAMP", columnInfoDto.getDataType())) {
            // The copy keeps the new column's settings, with its type forced to VARCHAR and its
            // comment cleared. The original column keeps its new type, and its old name is set to
            // its current name.
            ColumnInfoDto varcharColumnInfoDto = HussarUtils.copy(columnInfoDto, ColumnInfoDto.class);
            // 这个数据类型固定为VARCHAR
            varcharColumnInfoDto.setDataType("VARCHAR");
            // 修改转换后置空注释数据
            varcharColumnInfoDto.setColumnComment(null);
            // 设置原名
            columnInfoDto.setOldColumnName(columnInfoDto.getColumnName());
            // Added at the end of the caller's edit list, after any columns already queued there.
            updateTableDto.getEditCols().add(varcharColumnInfoDto);
        }
    }
}
