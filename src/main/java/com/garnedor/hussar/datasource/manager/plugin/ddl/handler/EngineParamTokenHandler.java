/*
 * Records the Java type of each #{...} parameter met while a MyBatis token parser scans SQL,
 * writing property name to class name into the caller's map. Each token is returned re-wrapped as
 * #{...}, so the SQL text stays unchanged. Properties registered through addBindValue are skipped
 * and never written.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.handler;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.builder.BaseBuilder;
import org.apache.ibatis.builder.BuilderException;
import org.apache.ibatis.builder.ParameterExpression;
import org.apache.ibatis.parsing.TokenHandler;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.type.JdbcType;

/**
 * EngineParamTokenHandler
 *
 */
public class EngineParamTokenHandler extends BaseBuilder implements TokenHandler {

    private Map<String, String> params;

    private Set<String> bindValue = new HashSet<>();

    public EngineParamTokenHandler(Configuration configuration, Map<String, String> params) {
        super(configuration);
        this.params = params;
    }

    @Override
    public String handleToken(String content) {
        // Parses e.g. "id,jdbcType=CURSOR" into property id and jdbcType CURSOR, which yields
        // ResultSet.
        Map<String, String> propertiesMap = new ParameterExpression(content);
        content = "#{" + content + "}";
        final String property = propertiesMap.get("property");
        if (bindValue.contains(property)) {
            return content;
        }
        Class<?> propertyType;
        // A CURSOR jdbcType defaults to ResultSet, otherwise Object; an explicit javaType below
        // overrides either.
        if (JdbcType.CURSOR.name().equals(propertiesMap.get("jdbcType"))) {
            propertyType = ResultSet.class;
        } else {
            propertyType = Object.class;
        }

        final String alias = propertiesMap.get("javaType");
        if (alias != null) {
            try {
                propertyType = resolveAlias(alias);
            } catch (Exception e) {
                throw new BuilderException("Error resolving class. Cause: " + e, e);
            }
        }
        // A repeated property overwrites its earlier entry, so the last token's type wins.
        params.put(property, propertyType.getName());
        return content;
    }

    public void addBindValue(String bindValue) {
        this.bindValue.add(bindValue);
    }
}
