<#-- SQL Server: the create of a table and its descriptions, as SqlServerCreateTableAction runs them -->
<#assign table><#if schemaName?has_content>[${schemaName}].</#if>[${tableName}]</#assign>
<#assign levels>@level0type = N'SCHEMA', @level0name = @schema, @level1type = N'TABLE', @level1name = N'${tableName}'</#assign>
DECLARE @schema SYSNAME;
SET @schema = <#if schemaName?has_content>N'${schemaName}'<#else>SCHEMA_NAME()</#if>;
CREATE TABLE ${table} (
<#list columnInfos as col>
    [${col.columnName}] ${col.dataType}<#if col.required! == "1"> NOT NULL</#if><#sep>,</#sep>
</#list>
<#if needSetPk>
    , PRIMARY KEY (<#list setPkColumnNames as pk>[${pk}]<#sep>, </#sep></#list>)
</#if>
);
<#if tableComment??>
EXEC sys.sp_addextendedproperty @name = N'MS_Description', @value = N'${tableComment?replace("'", "''")}', ${levels};
</#if>
<#list columnInfos as col>
<#if col.columnComment?has_content>
EXEC sys.sp_addextendedproperty @name = N'MS_Description', @value = N'${col.columnComment?replace("'", "''")}', ${levels}, @level2type = N'COLUMN', @level2name = N'${col.columnName}';
</#if>
</#list>
