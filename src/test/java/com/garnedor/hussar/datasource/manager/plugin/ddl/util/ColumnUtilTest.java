/*
 * Checks how five of ColumnUtil's dialect rules rewrite a column's data type from its length,
 * scale and required flag, each case built and run through the type helper.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.util;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The type rules of each dialect: which types take a length, a length and a scale, or nothing.
 */
class ColumnUtilTest {

    /**
     * The rules give their result only by rewriting the column's data type, so that type is read
     * back after the rule runs; null is passed for length or dot where a case has none.
     */
    private static String type(Consumer<ColumnInfoDto> rule, String dataType, Integer length, Integer dot, String required) {
        ColumnInfoDto column = new ColumnInfoDto();
        column.setDataType(dataType);
        column.setDataLength(length);
        column.setDataDot(dot);
        column.setRequired(required);
        rule.accept(column);
        return column.getDataType();
    }

    @Test
    void mysql() {
        // With a scale, 10 and 2 give decimal(10,2), while DOUBLE and DATETIME stay bare though
        // given a length.
        assertEquals("decimal(10,2)", type(ColumnUtil::dealMysqlColumn, "decimal", 10, 2, "1"));
        assertEquals("DOUBLE", type(ColumnUtil::dealMysqlColumn, "DOUBLE", 10, null, "1"));
        assertEquals("DATETIME", type(ColumnUtil::dealMysqlColumn, "DATETIME", 6, null, "1"));
        // TIMESTAMP keeps its length either way and gets NULL only when required is "0".
        assertEquals("TIMESTAMP(6) NULL", type(ColumnUtil::dealMysqlColumn, "TIMESTAMP", 6, null, "0"));
        assertEquals("TIMESTAMP(6)", type(ColumnUtil::dealMysqlColumn, "TIMESTAMP", 6, null, "1"));
        assertEquals("VARCHAR(64)", type(ColumnUtil::dealMysqlColumn, "VARCHAR", 64, null, "1"));
    }

    @Test
    void oracle() {
        assertEquals("NUMBER(10,2)", type(ColumnUtil::dealOracleColumn, "NUMBER", 10, 2, "1"));
        // With length and scale both null NUMBER stays bare, and CLOB ignores its length of 20.
        assertEquals("NUMBER", type(ColumnUtil::dealOracleColumn, "NUMBER", null, null, "1"));
        assertEquals("VARCHAR2(20)", type(ColumnUtil::dealOracleColumn, "VARCHAR2", 20, null, "1"));
        assertEquals("CLOB", type(ColumnUtil::dealOracleColumn, "CLOB", 20, null, "1"));
    }

    @Test
    void dm() {
        // A scale of 0 is still written out, so 10 and 0 give NUMBER(10,0).
        assertEquals("NUMBER(10,0)", type(ColumnUtil::dealDmColumn, "NUMBER", 10, 0, "1"));
        assertEquals("NUMBER", type(ColumnUtil::dealDmColumn, "NUMBER", null, null, "1"));
        assertEquals("NVARCHAR2(20)", type(ColumnUtil::dealDmColumn, "NVARCHAR2", 20, null, "1"));
        assertEquals("DATE", type(ColumnUtil::dealDmColumn, "DATE", 20, null, "1"));
    }

    @Test
    void oscar() {
        assertEquals("DECIMAL(8,3)", type(ColumnUtil::dealOscarColumn, "DECIMAL", 8, 3, "1"));
        // A length with a null scale leaves NUMERIC bare, while VARBINARY takes its length alone.
        assertEquals("NUMERIC", type(ColumnUtil::dealOscarColumn, "NUMERIC", 10, null, "1"));
        assertEquals("VARBINARY(16)", type(ColumnUtil::dealOscarColumn, "VARBINARY", 16, null, "1"));
        assertEquals("TEXT", type(ColumnUtil::dealOscarColumn, "TEXT", 16, null, "1"));
    }

    @Test
    void sqlServer() {
        assertEquals("NUMERIC(12,2)", type(ColumnUtil::dealSqlServerColumn, "NUMERIC", 12, 2, "1"));
        assertEquals("DECIMAL(12,2)", type(ColumnUtil::dealSqlServerColumn, "DECIMAL", 12, 2, "1"));
        assertEquals("NVARCHAR(40)", type(ColumnUtil::dealSqlServerColumn, "NVARCHAR", 40, null, "1"));
        // DATETIME2 drops the length of 7 it is given.
        assertEquals("DATETIME2", type(ColumnUtil::dealSqlServerColumn, "DATETIME2", 7, null, "1"));
    }
}
