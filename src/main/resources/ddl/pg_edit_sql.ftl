<#-- PostgreSQL and its kin: the steps of the edit action, in its order; the key is dropped by its name -->
<#assign schema><#if schemaName?has_content>"${schemaName}".</#if></#assign>
<#assign table>${schema}"${tableName}"</#assign>
<#if oldTableName?lower_case != tableName?lower_case>
ALTER TABLE ${schema}"${oldTableName}" RENAME TO "${tableName}";
</#if>
<#if tableComment?has_content>
COMMENT ON TABLE ${table} IS '${tableComment?replace("'", "''")}';
</#if>
<#list addCols as col>
ALTER TABLE ${table} ADD COLUMN "${col.columnName}" ${col.dataType}<#if col.required! == "1"> NOT NULL</#if>;
<#if col.columnComment?has_content>
COMMENT ON COLUMN ${table}."${col.columnName}" IS '${col.columnComment?replace("'", "''")}';
</#if>
</#list>
<#if dropPk && havePk>
ALTER TABLE ${table} DROP CONSTRAINT "${otherParams.primaryKey}";
</#if>
<#list editCols as col>
<#if col.oldColumnName?has_content && col.oldColumnName?lower_case != col.columnName?lower_case>
ALTER TABLE ${table} RENAME COLUMN "${col.oldColumnName}" TO "${col.columnName}";
</#if>
ALTER TABLE ${table} ALTER COLUMN "${col.columnName}" TYPE ${col.dataType} USING "${col.columnName}"::${col.dataType}<#if col.needChangeIsRequired>, ALTER COLUMN "${col.columnName}" <#if col.required! == "1">SET<#else>DROP</#if> NOT NULL</#if>;
<#if col.columnComment?has_content>
COMMENT ON COLUMN ${table}."${col.columnName}" IS '${col.columnComment?replace("'", "''")}';
</#if>
</#list>
<#if dropPk && needSetPk>
ALTER TABLE ${table} ADD PRIMARY KEY (<#list pkColumnName as pk>"${pk}"<#sep>, </#sep></#list>);
</#if>
<#if delCols?has_content>
ALTER TABLE ${table} <#list delCols as col>DROP COLUMN "${col.columnName}"<#sep>, </#sep></#list>;
</#if>
