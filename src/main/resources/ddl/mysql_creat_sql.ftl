<#-- MySQL: the create of a table, as MysqlDdlMapper.createTable runs it -->
CREATE TABLE <#if schemaName?has_content>`${schemaName}`.</#if>`${tableName}` (
<#list columnInfos as col>
    `${col.columnName}` ${col.dataType}<#if col.required! == "1"> NOT NULL</#if> COMMENT '${(col.columnComment!)?replace("'", "''")}'<#sep>,</#sep>
</#list>
<#if needSetPk>
    , PRIMARY KEY (<#list setPkColumnNames as pk>`${pk}`<#sep>, </#sep></#list>)
</#if>
)<#if tableComment??> COMMENT = '${tableComment?replace("'", "''")}'</#if>;
