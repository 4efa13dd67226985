/*
 * Entry point for DDL requests that carry their target connection inside the request. Most methods
 * check their arguments, read the pool name from the MetadataParam's table info or from the
 * CustomSqlDto, and delegate to the injected DsDdlService with that name as connName. Datasource
 * selection and dialect lookup happen in DsDdlService, not here. selectTablesByTableNames is the
 * exception: it carries @HussarDs itself and calls the select-table action directly.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.service.impl;

import com.baomidou.dynamic.datasource.ds.ItemDataSource;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.service.DsDdlService;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.datasource.annotations.HussarDs;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.garnedor.hussar.support.exception.HussarException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;

@Service
public class HussarDdlServiceImpl implements HussarDdlService {

    @Autowired
    private DynamicDatasourceService datasourceService;

    @Autowired
    private DsDdlService dsDdlService;


    private ConcurrentHashMap<String, String> lockMap = new ConcurrentHashMap<>();

    @Override
    public void createTable(@NonNull MetadataParam paramData) {
        HussarException.throwByNull(paramData, "参数异常");
        String poolName = getPoolName(paramData);

        dsDdlService.createTable(paramData, poolName);
    }

    /**
     * 修改表结构
     *
     * @param paramData     表数据
     * @param oldColumnInfo 原列信息
     */
    @Override
    public void editTable(@NonNull MetadataParam paramData, @NonNull List<ColumnInfoDto> oldColumnInfo, String oldTableName) {
        HussarException.throwByNull(paramData, "参数异常");
        // editTable also rejects an empty old column list; getDdlSql makes no check on
        // oldColumnInfo.
        HussarException.throwBy(HussarUtils.isEmpty(oldColumnInfo), "参数异常");
        String poolName = getPoolName(paramData);
        dsDdlService.editTable(paramData, oldColumnInfo, oldTableName, poolName);
    }

    @Override
    public String getDdlSql(@NonNull MetadataParam paramData, List<ColumnInfoDto> oldColumnInfo, String oldTableName) throws IOException {
        HussarException.throwByNull(paramData, "参数异常");
        String poolName = getPoolName(paramData);
        return dsDdlService.getDdlSql(paramData, oldColumnInfo, oldTableName, poolName);
    }

    /**
     * 从表信息中获取数据源名称，缺省为空串
     *
     * @param paramData 参数数据源名称参数
     * @return 数据源名称
     */
    private String getPoolName(@NonNull MetadataParam paramData) {
        // Returns an empty string when tableInfo is null or its pool name is null, because
        // Optional.map turns a null result into an empty Optional; that string is then passed on
        // as connName.
        return Optional.ofNullable(paramData.getTableInfo()).map(MetadataTable::getPollName).orElse("");
    }

    @Override
    @HussarDs("#connName")
    public List<MetadataTable> selectTablesByTableNames(@NonNull List<String> tableNames, String connName) {
        // An empty name list is rejected before the database-type key is read from the current
        // datasource.
        HussarException.throwBy(HussarUtils.isEmpty(tableNames), "参数异常");
        return ActionFactory.getAction(getCurrentDatasource().getDbType().getDb(), SelectTableAction.class).selectTablesByTableNames(tableNames);
    }

    /**
     * 执行自定义sql
     *
     * @param customSqlDto 自定义sql参数
     * @return java.lang.Object
     */
    @Override
    public Object customSql(CustomSqlDto customSqlDto) {
        // Both the SQL text and the pool name are read from the dto, so it must be non-null; no
        // argument check is made here.
        return dsDdlService.customSql(customSqlDto, customSqlDto.getSql(), customSqlDto.getPollName());
    }

    /**
     * 查询总条数
     *
     * @param customSqlDto 自定义sql参数
     * @return java.lang.Object
     */
    @Override
    public Object selectCount(CustomSqlDto customSqlDto) {
        return dsDdlService.selectCount(customSqlDto, customSqlDto.getSql(), customSqlDto.getPollName());
    }

    private ItemDataSource getCurrentDatasource() {
        return datasourceService.getCurrentDatasource();
    }

    @Override
    public void updateIndex(MetadataParam paramData) {
        // Same shape as createTable: null check, pool name from tableInfo, then delegation.
        HussarException.throwByNull(paramData, "参数异常");
        String poolName = getPoolName(paramData);
        dsDdlService.updateIndex(paramData, poolName);
    }

    @Override
    public String getIndexDdlSql(MetadataParam paramData) throws IOException {
        HussarException.throwByNull(paramData, "参数异常");
        String poolName = getPoolName(paramData);
        return dsDdlService.getIndexDdlSql(paramData, poolName);
    }

    @Override
    public void reComment(String connName, String tableName, String tableComment) {
        // Passes connName straight through, unlike the MetadataParam methods that derive it from
        // tableInfo.
        dsDdlService.reComment(connName, tableName, tableComment);
    }

}
