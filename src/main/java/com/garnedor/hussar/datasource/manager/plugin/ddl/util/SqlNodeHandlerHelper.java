/*
 * Walks a MyBatis dynamic SQL node tree to find the parameter names it uses, writing each name
 * with a type name into the shared param map, and runs every text node through the given token
 * parser. apply looks up a handler by the node's exact class, and each handler reads the node's
 * private fields by reflection and calls back into apply for child nodes. OGNL expressions from
 * test, collection and bind attributes are parsed, cached, and their property or chain nodes
 * become map keys. Loop item and index names and bind names are removed once their node is done,
 * and bind names are registered with the parser's handler.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.util;

import com.garnedor.hussar.datasource.manager.plugin.ddl.handler.EngineParamTokenHandler;
import com.garnedor.hussar.platform.core.utils.HussarUtils;
import com.garnedor.hussar.platform.core.utils.cache.Cache;
import com.garnedor.hussar.platform.core.utils.cache.CacheUtil;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.ognl.ASTChain;
import org.apache.ibatis.ognl.ASTProperty;
import org.apache.ibatis.ognl.Node;
import org.apache.ibatis.ognl.Ognl;
import org.apache.ibatis.ognl.OgnlException;
import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.xmltags.ChooseSqlNode;
import org.apache.ibatis.scripting.xmltags.ForEachSqlNode;
import org.apache.ibatis.scripting.xmltags.IfSqlNode;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SetSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.StaticTextSqlNode;
import org.apache.ibatis.scripting.xmltags.TextSqlNode;
import org.apache.ibatis.scripting.xmltags.TrimSqlNode;
import org.apache.ibatis.scripting.xmltags.VarDeclSqlNode;
import org.apache.ibatis.scripting.xmltags.WhereSqlNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlNodeHandlerHelper {

    private static Logger LOGGER = LoggerFactory.getLogger(SqlNodeHandlerHelper.class);

    /**
     * LFU cache with room for 200 entries, keyed by expression text and holding the parsed OGNL
     * node, so a repeated expression is parsed only once.
     */
    private static final Cache<String, Object> expressionCache = CacheUtil.newLFUCache(200);

    /**
     * Marks a parameter whose type is unknown; putIfAbsent lets a more specific type name replace
     * it.
     */
    private static final String OBJ_NAME = Object.class.getName();

    /**
     * SqlNode集合
     * sqlNodeMap
     */
    private static Map<Class<? extends SqlNode>, SqlNodeHandler> sqlNodeMap = new HashMap<>();

    static {
        // The key is the exact runtime class. WhereSqlNode and SetSqlNode extend TrimSqlNode and
        // keep their body in the same contents field, so they share its handler. StaticTextSqlNode
        // also has a text field, so it shares the text handler.
        sqlNodeMap.put(ChooseSqlNode.class, new ChooseSqlNodeHandler());
        sqlNodeMap.put(ForEachSqlNode.class, new ForEachSqlNodeHandler());
        sqlNodeMap.put(IfSqlNode.class, new IfSqlNodeHandler());
        sqlNodeMap.put(MixedSqlNode.class, new MixedSqlNodeHandler());
        sqlNodeMap.put(TextSqlNode.class, new TextSqlNodeHandler());
        sqlNodeMap.put(StaticTextSqlNode.class, new TextSqlNodeHandler());
        sqlNodeMap.put(TrimSqlNode.class, new TrimSqlNodeHandler());
        sqlNodeMap.put(VarDeclSqlNode.class, new VarDeclSqlNodeHandler());
        sqlNodeMap.put(WhereSqlNode.class, new TrimSqlNodeHandler());
        sqlNodeMap.put(SetSqlNode.class, new TrimSqlNodeHandler());
    }

    public static void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
        // sqlNode must be an instance of one of the exact classes registered above, because
        // subclasses are not looked up.
        sqlNodeMap.get(sqlNode.getClass()).apply(sqlNode, param, parser);
    }

    public static class ChooseSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            SqlNode defaultSqlNode = getContents(sqlNode, "defaultSqlNode");
            // a <choose> without <otherwise> has no default node
            if (defaultSqlNode != null) {
                SqlNodeHandlerHelper.apply(defaultSqlNode, param, parser);
            }
            // Each when branch is an IfSqlNode, so its test expression is collected by the if
            // handler.
            List<SqlNode> ifSqlNodes = getContents(sqlNode, "ifSqlNodes");
            ifSqlNodes.forEach(
                    content -> {
                        SqlNodeHandlerHelper.apply(content, param, parser);
                    });
        }
    }

    public static class ForEachSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            SqlNode contents = getContents(sqlNode, "contents");
            // The body is walked first, so names it uses, including the loop item, are recorded
            // before the collection. For collection="ids" item="id", the body adds id, then ids is
            // set to List, then id is removed, which leaves only ids.
            SqlNodeHandlerHelper.apply(contents, param, parser);
            String expression = getContents(sqlNode, "collectionExpression");
            getProperty(expression)
                    .forEach(property -> putIfAbsent(param, property, List.class.getName()));
            String item = getContents(sqlNode, "item");
            String index = getContents(sqlNode, "index");
            // item and index are optional attributes, so an empty value is skipped.
            if (HussarUtils.isNotEmpty(item)) {
                param.remove(item);
            }
            if (HussarUtils.isNotEmpty(index)) {
                param.remove(index);
            }
        }
    }

    public static class IfSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            SqlNode contents = getContents(sqlNode, "contents");
            String test = getContents(sqlNode, "test");
            // Test properties are recorded as Object before the body is walked. For example, "name
            // != null and age > 0" adds name and age.
            getProperty(test).forEach(property -> putIfAbsent(param, property, OBJ_NAME));
            SqlNodeHandlerHelper.apply(contents, param, parser);
        }
    }

    public static class MixedSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            List<SqlNode> contents = getContents(sqlNode, "contents");
            contents.forEach(
                    content -> {
                        SqlNodeHandlerHelper.apply(content, param, parser);
                    });
        }
    }

    public static class TextSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            String text = getContents(sqlNode, "text");
            // The parsed string is discarded, so this call matters only for what the parser's
            // token handler does with each placeholder.
            parser.parse(text);
        }
    }

    public static class TrimSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            SqlNode contents = getContents(sqlNode, "contents");
            SqlNodeHandlerHelper.apply(contents, param, parser);
        }
    }

    public static class VarDeclSqlNodeHandler implements SqlNodeHandler {

        @Override
        public void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser) {
            String name = getContents(sqlNode, "name");
            String expression = getContents(sqlNode, "expression");
            // Properties in the bind expression are collected first. The bind name is then
            // registered with the handler and dropped from param, because it is a local variable
            // and not a caller parameter.
            getProperty(expression).forEach(property -> putIfAbsent(param, property, OBJ_NAME));
            addBindName(name, parser);
            param.remove(name);
        }

        private void addBindName(String name, GenericTokenParser parser) {
            // Reads the parser's private handler field by reflection. The parser must have been
            // built with an EngineParamTokenHandler, or the cast throws.
            EngineParamTokenHandler handler = (EngineParamTokenHandler) getMetaObject(parser).getValue("handler");
            handler.addBindValue(name);
        }
    }


    /**
     * Only a missing entry or an Object entry is overwritten, so a List type is kept. For example,
     * if ids is List and a later test "ids != null" offers Object, ids stays List.
     */
    private static void putIfAbsent(Map<String, String> param, String property, String name) {
        String value = param.get(property);
        if (value == null || OBJ_NAME.equals(value)) {
            param.put(property, name);
        }
    }

    /**
     * key is the name of a private field on the node, and the unchecked cast returns it as
     * whatever type the caller assigns it to.
     */
    private static <T> T getContents(SqlNode sqlNode, String key) {
        return (T) getMetaObject(sqlNode).getValue(key);
    }

    private static MetaObject getMetaObject(Object object) {
        return SystemMetaObject.forObject(object);
    }

    /**
     * A parse failure is logged and rethrown as HussarException and is never cached. A
     * successfully parsed node is cached, but the property list is rebuilt on every call.
     */
    private static List<String> getProperty(String expression) {
        Object node = expressionCache.get(expression);
        if (node == null) {
            try {
                node = Ognl.parseExpression(expression);
            } catch (OgnlException e) {
                LOGGER.error(e.getMessage());
                throw new HussarException(e.getMessage());
            }
            expressionCache.put(expression, node);
        }
        List<String> list = new ArrayList<>();
        getPropertyByNode((Node) node, list);
        return list;
    }

    /**
     * Stops at a property or chain node without going deeper, so "user.name" is recorded once as
     * the whole chain text and not as user and name separately. Other nodes are searched through
     * their children in order.
     */
    private static void getPropertyByNode(Node node, List<String> list) {
        if (node == null) {
            return;
        }
        if (node instanceof ASTProperty || node instanceof ASTChain) {
            list.add(node.toString());
            return;
        }
        int numChildren = node.jjtGetNumChildren();
        if (numChildren > 0) {
            for (int i = 0; i < numChildren; i++) {
                getPropertyByNode(node.jjtGetChild(i), list);
            }
        }
    }


    /**
     * Each implementation gets the node, the shared param map it adds to or removes from, and the
     * parser used for text nodes.
     */
    public interface SqlNodeHandler {
        void apply(SqlNode sqlNode, Map<String, String> param, GenericTokenParser parser);
    }
}
