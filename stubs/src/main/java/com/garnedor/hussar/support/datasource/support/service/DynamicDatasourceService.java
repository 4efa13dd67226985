/*
 * Stand-in for the platform's DynamicDatasourceService, which can't be had: the named data sources
 * and the one the current call runs on.
 */
package com.garnedor.hussar.support.datasource.support.service;

import com.baomidou.dynamic.datasource.ds.ItemDataSource;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.support.datasource.toolkit.DynamicDataSourceContextHolder;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.Map;

public class DynamicDatasourceService {

    private final Map<String, ItemDataSource> dataSources;

    private final String primary;

    public DynamicDatasourceService(Map<String, ItemDataSource> dataSources, String primary) {
        this.dataSources = dataSources;
        this.primary = primary;
    }

    public ItemDataSource getCurrentDatasource() {
        return getDatasource(DynamicDataSourceContextHolder.peek());
    }

    public ItemDataSource getDatasource(String name) {
        ItemDataSource dataSource = dataSources.get(HussarUtils.isEmpty(name) ? primary : name);
        HussarException.throwByNull(dataSource, "数据源不存在:" + name);
        return dataSource;
    }
}
