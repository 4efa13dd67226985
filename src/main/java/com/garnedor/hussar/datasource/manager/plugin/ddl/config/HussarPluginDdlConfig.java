package com.garnedor.hussar.datasource.manager.plugin.ddl.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * <p> 文件名称:HussarPluginDdlConfig </p>
 *
 *  扫描DDL插件的组件及mapper
 */
@Configuration
@ComponentScan("com.garnedor.hussar.datasource.manager.plugin.ddl")
@MapperScan("com.garnedor.hussar.datasource.manager.plugin.ddl.**.dao")
public class HussarPluginDdlConfig {
}
