<#-- DM: the steps of DmCreateTableAction, as DmDdlMapper runs them -->
<#assign table><#if schemaName?has_content>"${schemaName}".</#if>"${tableName}"</#assign>
CREATE TABLE ${table} (
<#list columnInfos as col>
    "${col.columnName}" ${col.dataType}<#if col.required! == "1"> NOT NULL</#if><#sep>,</#sep>
</#list>
<#if needSetPk>
    , PRIMARY KEY (<#list setPkColumnNames as pk>"${pk}"<#sep>, </#sep></#list>)
</#if>
);
<#if tableComment?has_content>
COMMENT ON TABLE ${table} IS '${tableComment?replace("'", "''")}';
</#if>
<#list columnInfos as col>
<#if col.columnComment?has_content>
COMMENT ON COLUMN ${table}."${col.columnName}" IS '${col.columnComment?replace("'", "''")}';
</#if>
</#list>
