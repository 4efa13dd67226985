/*
 * Holds upper-case SQL column type names as string constants, gathered in one flat set that mixes
 * the types of several database dialects. Each value is spelled exactly like its constant's name,
 * so a case-sensitive comparison such as String.equals matches only upper-cased input.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.constant;

/**
 * <p> 文件名称:DataTypeConstant </p>
 *
 *  数据类型映射
 */
public class DataTypeConstant {

    /**
     * Private and empty so this class, which has only static members, can't be instantiated.
     */
    private DataTypeConstant() {

    }

    public static final String DOUBLE = "DOUBLE";
    public static final String FLOAT = "FLOAT";
    public static final String DECIMAL = "DECIMAL";
    public static final String NUMERIC = "NUMERIC";
    /**
     * DATE is a prefix of DATETIME, DATETIME2, DATETIMEOFFSET and the other names starting with
     * DATE, so a startsWith or contains test against it also matches those; exact comparison keeps
     * them apart.
     */
    public static final String DATE = "DATE";
    public static final String DATETIME = "DATETIME";
    public static final String LONGTEXT = "LONGTEXT";
    /**
     * TEXT likewise appears inside LONGTEXT, MEDIUMTEXT, TINYTEXT and NTEXT.
     */
    public static final String TEXT = "TEXT";
    public static final String BLOB = "BLOB";
    public static final String LONGBLOB = "LONGBLOB";
    /**
     * Not a full type name on its own: it is the common prefix of MEDIUMTEXT and MEDIUMBLOB.
     */
    public static final String MEDIUM = "MEDIUM";
    public static final String MEDIUMTEXT = "MEDIUMTEXT";
    public static final String MEDIUMBLOB = "MEDIUMBLOB";
    public static final String TINYTEXT = "TINYTEXT";
    public static final String TINYBLOB = "TINYBLOB";
    public static final String YEAR = "YEAR";
    public static final String NUMBER = "NUMBER";
    public static final String VARCHAR2 = "VARCHAR2";
    public static final String VARCHAR = "VARCHAR";
    public static final String RAW = "RAW";
    public static final String UROWID = "UROWID";
    /**
     * CHAR is contained in VARCHAR, NCHAR and NVARCHAR, so the same caveat as for DATE applies to
     * substring tests.
     */
    public static final String CHAR = "CHAR";
    public static final String NCHAR = "NCHAR";
    public static final String NVARCHAR2 = "NVARCHAR2";
    public static final String BINARY = "BINARY";
    public static final String BIT = "BIT";
    public static final String VARBINARY = "VARBINARY";
    public static final String XML = "XML";
    public static final String UNIQUEIDENTIFIER = "UNIQUEIDENTIFIER";
    public static final String TINYINT = "TINYINT";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String TIME = "TIME";
    public static final String SYSNAME = "SYSNAME";
    public static final String SQL_VARIANT = "SQL_VARIANT";
    public static final String SMALLMONEY = "SMALLMONEY";
    public static final String SMALLINT = "SMALLINT";
    public static final String SMALLDATETIME = "SMALLDATETIME";
    public static final String REAL = "REAL";
    public static final String NVARCHAR = "NVARCHAR";
    public static final String NTEXT = "NTEXT";
    public static final String MONEY = "MONEY";
    public static final String INT = "INT";
    public static final String IMAGE = "IMAGE";
    public static final String HIERARCHYID = "HIERARCHYID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String GEOGRAPHY = "GEOGRAPHY";
    public static final String DATETIMEOFFSET = "DATETIMEOFFSET";
    public static final String DATETIME2 = "DATETIME2";
    public static final String BIGINT = "BIGINT";
}
