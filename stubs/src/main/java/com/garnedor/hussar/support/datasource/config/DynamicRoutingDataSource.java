/*
 * Part of the stand-in for the platform's data-source switching, which can't be had: the one data
 * source MyBatis uses, handing each connection request to the current named data source.
 */
package com.garnedor.hussar.support.datasource.config;

import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.datasource.AbstractDataSource;

public class DynamicRoutingDataSource extends AbstractDataSource {

    private final DynamicDatasourceService datasourceService;

    public DynamicRoutingDataSource(DynamicDatasourceService datasourceService) {
        this.datasourceService = datasourceService;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return datasourceService.getCurrentDatasource().getDataSource().getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return datasourceService.getCurrentDatasource().getDataSource().getConnection(username, password);
    }
}
