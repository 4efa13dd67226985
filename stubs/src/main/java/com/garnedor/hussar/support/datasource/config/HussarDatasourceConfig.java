/*
 * Part of the stand-in for the platform's data-source switching, which can't be had: builds the
 * named data sources from the settings under hussar.datasource, the routing data source over them,
 * the HussarDs aspect and the context access the plug-in's utilities use.
 */
package com.garnedor.hussar.support.datasource.config;

import com.baomidou.dynamic.datasource.ds.ItemDataSource;
import com.baomidou.mybatisplus.annotation.DbType;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.support.datasource.aop.HussarDsAspect;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.zaxxer.hikari.HikariDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true)
@EnableConfigurationProperties(HussarDatasourceConfig.Properties.class)
public class HussarDatasourceConfig {

    @Bean
    public DynamicDatasourceService dynamicDatasourceService(Properties properties) {
        Map<String, ItemDataSource> dataSources = new LinkedHashMap<>();
        for (Source source : properties.getSources()) {
            HikariDataSource dataSource = new HikariDataSource();
            dataSource.setPoolName(source.getName());
            dataSource.setJdbcUrl(source.getUrl());
            dataSource.setUsername(source.getUsername());
            dataSource.setPassword(source.getPassword());
            dataSources.put(source.getName(), new ItemDataSource(source.getName(), dataSource, source.getDbType(), source.getSchema()));
        }
        return new DynamicDatasourceService(dataSources, properties.getPrimary());
    }

    @Bean
    public DataSource dataSource(DynamicDatasourceService dynamicDatasourceService) {
        return new DynamicRoutingDataSource(dynamicDatasourceService);
    }

    @Bean
    public HussarDsAspect hussarDsAspect() {
        return new HussarDsAspect();
    }

    @Bean
    public SpringContextUtil springContextUtil() {
        return new SpringContextUtil();
    }

    @ConfigurationProperties("hussar.datasource")
    public static class Properties {

        /**
         * the data source a blank name means
         */
        private String primary;

        private List<Source> sources = new ArrayList<>();

        public String getPrimary() {
            return primary;
        }

        public void setPrimary(String primary) {
            this.primary = primary;
        }

        public List<Source> getSources() {
            return sources;
        }

        public void setSources(List<Source> sources) {
            this.sources = sources;
        }
    }

    public static class Source {

        private String name;

        private String url;

        private String username;

        private String password;

        private DbType dbType;

        private String schema;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public DbType getDbType() {
            return dbType;
        }

        public void setDbType(DbType dbType) {
            this.dbType = dbType;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }
    }
}
