<#-- DM: the steps of DmEditTableAction, in its order; the key is dropped by the name DmEditTableSqlAction looked up -->
<#assign schema><#if schemaName?has_content>"${schemaName}".</#if></#assign>
<#assign table>${schema}"${tableName}"</#assign>
<#if oldTableName?lower_case != tableName?lower_case>
ALTER TABLE ${schema}"${oldTableName}" RENAME TO "${tableName}";
</#if>
<#if tableComment?has_content>
COMMENT ON TABLE ${table} IS '${tableComment?replace("'", "''")}';
</#if>
<#if addCols?has_content>
ALTER TABLE ${table} ADD (<#list addCols as col>"${col.columnName}" ${col.dataType}<#if col.required! == "1"> NOT NULL</#if><#sep>, </#sep></#list>);
</#if>
<#list addCols as col>
<#if col.columnComment?has_content>
COMMENT ON COLUMN ${table}."${col.columnName}" IS '${col.columnComment?replace("'", "''")}';
</#if>
</#list>
<#if dropPk && havePk>
ALTER TABLE ${table} DROP CONSTRAINT "${otherParams.primaryKey}";
</#if>
<#list editCols as col>
<#if col.columnName?lower_case != col.oldColumnName?lower_case>
ALTER TABLE ${table} RENAME COLUMN "${col.oldColumnName}" TO "${col.columnName}";
</#if>
ALTER TABLE ${table} MODIFY "${col.columnName}" ${col.dataType}<#if col.needChangeIsRequired><#if col.required! == "1"> NOT NULL<#else> NULL</#if></#if>;
<#if col.columnComment?has_content>
COMMENT ON COLUMN ${table}."${col.columnName}" IS '${col.columnComment?replace("'", "''")}';
</#if>
</#list>
<#if dropPk && needSetPk>
ALTER TABLE ${table} ADD PRIMARY KEY (<#list pkColumnName as pk>"${pk}"<#sep>, </#sep></#list>);
</#if>
<#list delCols as col>
ALTER TABLE ${table} DROP COLUMN "${col.columnName}";
</#list>
