/*
 * Keeps a static registry of action beans, keyed first by action class and then by database type
 * string, so callers can fetch the implementation that matches a data source. Beans register
 * through addAction, and getAction looks up the class and type pair and casts the stored object to
 * the requested type. A pair has to be registered before it is looked up, otherwise getAction
 * throws.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory;

import com.garnedor.hussar.datasource.manager.plugin.ddl.action.BasicAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.CreateTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditIndexSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.EditTableSqlAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.SelectTableAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.UpdateIndexAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 作用：因为支持不止一种数据库引用所以，创建接口工厂类，相同方法分别实现数据库的个性化sql解析
 * </p>
 */
@Component
@Lazy(false)
public class ActionFactory{
    private ActionFactory () {}

    /**
     * 存放bean的容器
     */
    private static Map<Class<?>, HashMap<String, Object>> ACTIONS = new HashMap<>();

    static {
        // Empty inner maps are created up front for these six classes; any other class gets its
        // map on first addAction.
        ACTIONS.put(CreateTableAction.class, new HashMap<>());
        ACTIONS.put(EditTableAction.class, new HashMap<>());
        ACTIONS.put(EditTableSqlAction.class, new HashMap<>());
        ACTIONS.put(SelectTableAction.class, new HashMap<>());
        ACTIONS.put(UpdateIndexAction.class, new HashMap<>());
        ACTIONS.put(EditIndexSqlAction.class, new HashMap<>());
    }

    /**
     * 将bean添加到指定clazz的容器中
     * @param dbType 数据库类型
     * @param action bean对象
     * @param clazz bean的反射对象
     */
    public static void addAction(String dbType, BasicAction action, Class<?> clazz) {
        // Creates the inner map for a class that was not seeded, so the get on the next line never
        // returns null; adding the same dbType twice for one class replaces the earlier action.
        ACTIONS.computeIfAbsent(clazz, k -> new HashMap<>());
        ACTIONS.get(clazz).put(dbType, action);
    }

    /**
     * 获取对应数据库类型的bean
     * @param dbType 数据库类型
     * @param clazz bean的反射对象
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAction(String dbType, Class<T> clazz) {
        // A missing class entry and a missing dbType both end as null here, so both cases reach
        // the same exception naming the type and class.
        Object value = Optional.ofNullable(ACTIONS.get(clazz)).map(m -> m.get(dbType)).orElse(null);
        if (value == null) {
            throw new IllegalStateException(String.format("还未支持%s:%s", dbType, clazz.getSimpleName()));
        }
        return (T) value;
    }
}
