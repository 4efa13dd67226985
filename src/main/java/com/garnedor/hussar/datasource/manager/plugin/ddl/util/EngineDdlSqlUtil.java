/*
 * Turns a MyBatis dynamic-SQL fragment into final SQL text plus a parameter map, using the
 * Configuration of the Spring context's SqlSessionFactory. getDynamicSqlSource wraps the fragment
 * in a script element and gets its root SqlNode from getSqlNode. It then evaluates the node
 * against the given params and merges the generated bindings back into them. Parsed nodes are
 * cached by script text, and the factory is fetched lazily into a static field shared by both
 * lookup paths.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.util;

import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.SpringContextUtil;
import com.garnedor.hussar.platform.core.utils.cache.Cache;
import com.garnedor.hussar.platform.core.utils.cache.CacheUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.parsing.TokenHandler;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.scripting.xmltags.DynamicContext;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.xml.sax.InputSource;

/**
 * ddl语句拼装util类
 */
public class EngineDdlSqlUtil {

    private static SqlSessionFactory sqlSessionFactory;

    /**
     * Keyed only by script text, not by Configuration, so a node parsed under one configuration is
     * reused for any later one.
     */
    private static final Cache<String, SqlNode> cache = CacheUtil.newLFUCache(30, 300000L);


    //----------- sql解析实现
    public static CustomSqlDto getDynamicSqlSource(String script, Map<String, Object> params, String prefix) {
        script = String.format("<script>%s</script>", script);
        if (sqlSessionFactory == null) {
            sqlSessionFactory = SpringContextUtil.getBean(SqlSessionFactory.class);
        }
        Configuration configuration = sqlSessionFactory.getConfiguration();
        SqlNode sqlNode = getSqlNode(script, configuration);
        DynamicContext context = new DynamicContext(configuration, params);
        // apply must run before the bindings are copied, because evaluating foreach and bind tags
        // is what adds their generated names to the context.
        sqlNode.apply(context);
        // A null params goes to DynamicContext as is and is replaced only afterward, so the
        // returned map then holds just the context bindings; a non-null map is modified and
        // returned.
        if (params == null) {
            params = new HashMap<>();
        }
        context.getBindings().forEach(params::put);
        CustomSqlDto customSqlDto = new CustomSqlDto();
        customSqlDto.setParams(params);
        // 准备好dto
        if (HussarUtils.isNotEmpty(prefix)) {
            // With prefix p, each #{id} in the generated SQL becomes #{p.id}, so placeholders
            // resolve against a property named by the prefix.
            GenericTokenParser parser = getGenericTokenParser(content -> "#{" + prefix + "." + content + "}");
            customSqlDto.setSql(parser.parse(context.getSql()));
        } else {
            customSqlDto.setSql(context.getSql());
        }
        return customSqlDto;
    }

    /**
     * #{} 解析工具
     */
    public static GenericTokenParser getGenericTokenParser(TokenHandler handler) {
        return new GenericTokenParser("#{", "}", handler);
    }

    /**
     * 获取sqlNode，使用默认SqlSessionFactory的配置
     */
    public static SqlNode getSqlNode(String script) {
        if (sqlSessionFactory == null) {
            sqlSessionFactory = SpringContextUtil.getBean(SqlSessionFactory.class);
        }
        return getSqlNode(script, sqlSessionFactory.getConfiguration());
    }

    /**
     * 获取sqlNode，按脚本缓存
     */
    public static SqlNode getSqlNode(String script, Configuration configuration) {
        // Callers must pass text already wrapped in a script element, since the node is read from
        // the /script path.
        SqlNode sqlNode = cache.get(script);
        if (sqlNode == null) {
            XMLMapperEntityResolver mapperResolver = new XMLMapperEntityResolver();
            // 只解析mybatis自带的DTD，其余外部实体一律替换为空内容
            XPathParser parser = new XPathParser(script, false,
                    configuration.getVariables(), (publicId, systemId) -> {
                        InputSource source = mapperResolver.resolveEntity(publicId, systemId);
                        return source != null ? source : new InputSource(new StringReader(""));
                    });
            XNode xNode = parser.evalNode("/script");
            XMLScriptBuilder builder = new XMLScriptBuilder(configuration, xNode, null);
            // Forcing isDynamic makes parseScriptNode return a DynamicSqlSource even for plain
            // text, which the cast below needs; its root node is then read reflectively through
            // MetaObject.
            configuration.newMetaObject(builder).setValue("isDynamic", true);
            DynamicSqlSource sqlSource = (DynamicSqlSource) builder.parseScriptNode();
            sqlNode = (SqlNode) configuration.newMetaObject(sqlSource).getValue("rootSqlNode");
            cache.put(script, sqlNode);
        }
        return sqlNode;
    }
}
