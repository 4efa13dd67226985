/*
 * Example host, standing in for the data-source manager that loads the plug-in, which can't be had:
 * it imports the plug-in's configuration, builds the named data sources from its settings and runs
 * one call given on the command line, its arguments as JSON, printing the result as JSON.
 *
 *   <HussarDdlService method> [json argument ...]
 *   view <data source> <ViewOptionAction method> [json argument ...]
 *
 * Like the manager, it registers mybatis-plus's pagination and the engine's custom-select interceptor.
 */
package com.garnedor.hussar.example;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.config.HussarPluginDdlConfig;
import com.garnedor.hussar.support.datasource.config.HussarDatasourceConfig;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.garnedor.hussar.support.datasource.toolkit.DynamicDataSourceContextHolder;
import com.garnedor.hussar.support.engine.core.interceptor.CustomSqlResultInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@Import({HussarPluginDdlConfig.class, HussarDatasourceConfig.class})
public class DdlPluginExample {

    /**
     * paging by the dialect of each query's connection, so on whichever data source is current
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor());
        return interceptor;
    }

    @Bean
    public CustomSqlResultInterceptor customSqlResultInterceptor() {
        return new CustomSqlResultInterceptor();
    }

    public static void main(String[] args) {
        int status = 0;
        try (ConfigurableApplicationContext context = SpringApplication.run(DdlPluginExample.class)) {
            ObjectMapper json = context.getBean(ObjectMapper.class);
            System.out.println(json.writerWithDefaultPrettyPrinter().writeValueAsString(call(context, json, args)));
        } catch (InvocationTargetException e) {
            System.err.println(e.getTargetException().getMessage());
            status = 1;
        } catch (Exception e) {
            System.err.println(e.getMessage());
            status = 1;
        }
        System.exit(status);
    }

    static Object call(ApplicationContext context, ObjectMapper json, String... args) throws Exception {
        if (args.length == 0) {
            throw new IllegalArgumentException("usage: <HussarDdlService method> [json ...] | view <data source> <ViewOptionAction method> [json ...]");
        }
        if (!"view".equals(args[0])) {
            return invoke(context.getBean(HussarDdlService.class), HussarDdlService.class, json, args);
        }
        String name = args[1];
        String db = context.getBean(DynamicDatasourceService.class).getDatasource(name).getDbType().getDb();
        DynamicDataSourceContextHolder.push(name);
        try {
            return invoke(ActionFactory.getAction(db, ViewOptionAction.class), ViewOptionAction.class, json, Arrays.copyOfRange(args, 2, args.length));
        } finally {
            DynamicDataSourceContextHolder.poll();
        }
    }

    private static Object invoke(Object target, Class<?> type, ObjectMapper json, String[] args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(args[0]) && method.getParameterCount() == args.length - 1) {
                Object[] values = new Object[args.length - 1];
                for (int i = 0; i < values.length; i++) {
                    values[i] = json.readValue(args[i + 1], json.constructType(method.getGenericParameterTypes()[i]));
                }
                Object result = method.invoke(target, values);
                return method.getReturnType() == void.class ? "ok" : result;
            }
        }
        throw new IllegalArgumentException("no method " + args[0] + " with " + (args.length - 1) + " arguments on " + type.getSimpleName());
    }
}
