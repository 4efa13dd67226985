/*
 * Rewrites a ColumnInfoDto's dataType in place into a DDL type clause, adding a length, or a
 * length and scale, depending on the type name. Each dialect method matches the type
 * case-insensitively but keeps the caller's spelling in the output. Because the result replaces
 * dataType, a method must run only once per column. For example, a second MySQL call on
 * VARCHAR(50) falls to the default branch and yields VARCHAR(50)(50).
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.util;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;

/**
 * 列类型处理工具类
 */
public class ColumnUtil {

    private ColumnUtil() {

    }

    /**
     * mysql列类型处理
     * NUMERIC DECIMAL DOUBLE FLOAT 长度和小数位齐全时带长度和小数
     * DATE DATETIME YEAR 及各类TEXT、BLOB 不加任何东西
     * 其余类型带长度
     */
    public static void dealMysqlColumn(ColumnInfoDto column) {
        String type;
        String columnType = column.getDataType();
        // dataType must be non-null, since toUpperCase is called on it.
        switch (columnType.toUpperCase()) {

            case "NUMERIC":
            case "DECIMAL":
            case "DOUBLE":
            case "FLOAT":
                // Scale is added only when both length and scale are set. For example, DECIMAL
                // with length 10 and dot 2 becomes DECIMAL(10,2), and with a null dot it stays
                // DECIMAL.
                if (null == column.getDataLength() || null == column.getDataDot()) {
                    type = columnType;
                } else {
                    type = columnType + "(" + column.getDataLength() + "," + column.getDataDot() + ")";
                }
                break;
            case "DATE":
            case "DATETIME":
            case "LONGTEXT":
            case "TEXT":
            case "BLOB":
            case "LONGBLOB":
            case "MEDIUM":
            case "MEDIUMTEXT":
            case "MEDIUMBLOB":
            case "TINYTEXT":
            case "TINYBLOB":
            case "YEAR":
                type = columnType;
                break;
            case "TIMESTAMP":
                // required 为 "0" 时追加 NULL
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                if ("0".equals(column.getRequired())) {
                    type = type + " NULL";
                }
                break;
            default:
                // Every unlisted type gets the length appended unconditionally, so the length must
                // be set; for example, INT with length 11 becomes INT(11).
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                break;

        }
        column.setDataType(type);
    }

    /**
     * oracle列类型处理
     * NUMBER DECIMAL NUMERIC 长度和小数位齐全时带长度和小数
     * VARCHAR2 VARCHAR RAW UROWID CHAR NCHAR FLOAT 带长度
     * 其余类型不加任何东西
     */
    public static void dealOracleColumn(ColumnInfoDto column) {
        String type;
        String columnType = column.getDataType();
        // Unlike the MySQL method, unlisted types are left bare here, so only the listed types get
        // a length.
        switch (columnType.toUpperCase()) {
            case "NUMBER":
            case "DECIMAL":
            case "NUMERIC":
                if (null == column.getDataLength() || null == column.getDataDot()) {
                    type = columnType;
                } else {
                    type = columnType + "(" + column.getDataLength() + "," + column.getDataDot() + ")";
                }
                break;
            case "VARCHAR2":
            case "VARCHAR":
            case "RAW":
            case "UROWID":
            case "CHAR":
            case "NCHAR":
            case "FLOAT":
                // FLOAT takes only a length here, while NUMBER, DECIMAL and NUMERIC take length
                // and scale; for example, VARCHAR2 with length 100 becomes VARCHAR2(100).
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                break;
            default:
                type = columnType;
                break;

        }
        column.setDataType(type);
    }

    /**
     * Same rules as the Oracle method, except that NVARCHAR2 also takes a length.
     */
    public static void dealDmColumn(ColumnInfoDto column) {
        String type;
        String columnType = column.getDataType();
        switch (columnType.toUpperCase()) {
            case "NUMBER":
            case "DECIMAL":
            case "NUMERIC":
                if (null == column.getDataLength() || null == column.getDataDot()) {
                    type = columnType;
                } else {
                    type = columnType + "(" + column.getDataLength() + "," + column.getDataDot() + ")";
                }
                break;
            case "NVARCHAR2":
            case "VARCHAR2":
            case "VARCHAR":
            case "RAW":
            case "UROWID":
            case "CHAR":
            case "NCHAR":
            case "FLOAT":
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                break;
            default:
                type = columnType;
                break;

        }
        column.setDataType(type);
    }

    /**
     * Numeric types are handled as in the Oracle method. CHAR, VARCHAR, VARCHAR2, BINARY, BIT and
     * VARBINARY take a length, and FLOAT is left bare.
     */
    public static void dealOscarColumn(ColumnInfoDto column) {
        String type;
        String columnType = column.getDataType();
        switch (columnType.toUpperCase()) {
            case "NUMBER":
            case "DECIMAL":
            case "NUMERIC":
                if (null == column.getDataLength() || null == column.getDataDot()) {
                    type = columnType;
                } else {
                    type = columnType + "(" + column.getDataLength() + "," + column.getDataDot() + ")";
                }
                break;
            case "CHAR":
            case "VARCHAR":
            case "VARCHAR2":
            case "BINARY":
            case "BIT":
            case "VARBINARY":
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                break;
            default:
                type = columnType;
                break;

        }
        column.setDataType(type);
    }

    /**
     * Only NUMERIC and DECIMAL take a scale, and VARCHAR, VARBINARY, NVARCHAR and CHAR take a
     * length. Everything else, NCHAR included, is left bare.
     */
    public static void dealSqlServerColumn(ColumnInfoDto column) {
        String type;
        String columnType = column.getDataType();
        switch (columnType.toUpperCase()) {
            case "NUMERIC":
            case "DECIMAL":
                if (null == column.getDataLength() || null == column.getDataDot()) {
                    type = columnType;
                } else {
                    type = columnType + "(" + column.getDataLength() + "," + column.getDataDot() + ")";
                }
                break;
            case "VARCHAR":
            case "VARBINARY":
            case "NVARCHAR":
            case "CHAR":
                type = column.getDataType() + "(" + column.getDataLength() + ")";
                break;
            default:
                type = columnType;
        }
        column.setDataType(type);
    }
}
