/*
 * Stand-in for the platform engine's handling of custom selects, which can't be had: a MyBatis
 * interceptor that, for a statement whose parameters hold a CustomSqlEntity, maps the rows with the
 * entity's result map and, when parseSql is set, records the result's columns as its metaData.
 * A count that mybatis-plus's pagination runs beside the select (its result a Long, not a Map)
 * keeps its own result; as it acts on result sets only, its order to the MybatisPlusInterceptor,
 * which acts on executors and statements, does not matter.
 */
package com.garnedor.hussar.support.engine.core.interceptor;

import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlEntity;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.resultset.DefaultResultSetHandler;
import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

@Intercepts(@Signature(type = ResultSetHandler.class, method = "handleResultSets", args = Statement.class))
public class CustomSqlResultInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MetaObject handler = SystemMetaObject.forObject(invocation.getTarget());
        MappedStatement ms = (MappedStatement) handler.getValue("mappedStatement");
        ParameterHandler parameterHandler = (ParameterHandler) handler.getValue("parameterHandler");
        Object parameter = parameterHandler.getParameterObject();
        CustomSqlEntity entity = parameter instanceof Map ? (CustomSqlEntity) ((Map<?, ?>) parameter).values().stream()
            .filter(CustomSqlEntity.class::isInstance).findFirst().orElse(null) : null;
        if (entity == null || !Map.class.isAssignableFrom(ms.getResultMaps().get(0).getType())) {
            return invocation.proceed();
        }
        Statement statement = (Statement) invocation.getArgs()[0];
        if (entity.isParseSql()) {
            entity.setMetaData(columns(statement.getResultSet().getMetaData()));
        }
        MappedStatement mapped = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), ms.getSqlSource(), ms.getSqlCommandType())
            .resultMaps(Collections.singletonList(entity.getResultMap())).build();
        return new DefaultResultSetHandler((Executor) handler.getValue("executor"), mapped, parameterHandler,
            (ResultHandler<?>) handler.getValue("resultHandler"), (BoundSql) handler.getValue("boundSql"),
            (RowBounds) handler.getValue("rowBounds")).handleResultSets(statement);
    }

    private static List<MetadataColumn> columns(ResultSetMetaData metaData) throws SQLException {
        List<MetadataColumn> columns = new ArrayList<>();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            MetadataColumn column = new MetadataColumn();
            column.setColumnName(metaData.getColumnName(i));
            column.setColumnAlias(metaData.getColumnLabel(i));
            column.setJavaType(metaData.getColumnClassName(i));
            columns.add(column);
        }
        return columns;
    }
}
