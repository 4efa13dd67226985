/*
 * Registers the MySQL table-creation action with ActionFactory and creates tables through the
 * MySQL DDL mapper. Spring builds the bean eagerly, and the constructor registers it; the mapper
 * field is injected afterwards. getMapper gives that mapper to the base CreateTableAction, and
 * createTable unpacks the DTO into a single mapper call.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql;

import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CreateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.dao.MysqlDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class MysqlCreateTableAction extends CreateTableAction {

    @Resource
    private MysqlDdlMapper ddlMapper;

    /**
     * Runs when Spring instantiates the bean and before field injection, so the registered
     * instance has no mapper until injection finishes.
     */
    public MysqlCreateTableAction() {
        ActionFactory.addAction(DbType.MYSQL.getDb(), this, CreateTableAction.class);
    }

    @Override
    public DdlMapper getMapper() {
        return ddlMapper;
    }

    @Override
    public void dealColumn(ColumnInfoDto column) {
        ColumnUtil.dealMysqlColumn(column);
    }

    @Override
    public void createTable(CreateTableDto createTableDto) {
        // Arguments follow the mapper's declared parameter order; the last two decide whether a
        // primary key is set and on which columns.
        ddlMapper.createTable(
                createTableDto.getSchemaName(),
                createTableDto.getTableName(),
                createTableDto.getTableComment(),
                createTableDto.getColumnInfos(),
                createTableDto.isNeedSetPk(),
                createTableDto.getSetPkColumnNames());
    }
}
