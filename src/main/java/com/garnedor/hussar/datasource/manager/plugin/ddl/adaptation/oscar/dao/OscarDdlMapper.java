/*
 * Declares the MyBatis mapper for Oscar DDL, adding column drop and not-null statements to the
 * shared `DdlMapper` operations. `@Param` names bind each argument to its placeholder in the
 * mapped statements.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.oscar.dao;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.mapper.DdlMapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * oscar的Ddl操作mapper接口
 *
 */
@Mapper
public interface OscarDdlMapper extends DdlMapper {

    /**
     * The column name is bound as `column`; `OscarEditTableAction.del` calls this once per deleted
     * column.
     */
    void delTableCol(@Param("schemaName") String schemaName, @Param("tableName") String tableName, @Param("column") String column);

    /**
     * 修改字段 ，设置非空
     *
     * @param schemaName 数据库名称
     * @param tableName 表名称
     * @param column 字段信息
     */
    void setNotNull(@Param("schemaName") String schemaName, @Param("tableName") String tableName, @Param("column") ColumnInfoDto column);
}
