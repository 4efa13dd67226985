<#-- MySQL: the steps of MysqlEditTableAction, in its order -->
<#assign schema><#if schemaName?has_content>`${schemaName}`.</#if></#assign>
<#assign table>${schema}`${tableName}`</#assign>
<#if oldTableName?lower_case != tableName?lower_case>
ALTER TABLE ${schema}`${oldTableName}` RENAME TO ${table};
</#if>
<#if tableComment?has_content>
ALTER TABLE ${table} COMMENT = '${tableComment?replace("'", "''")}';
</#if>
<#list addCols as col>
ALTER TABLE ${table} ADD COLUMN `${col.columnName}` ${col.dataType}<#if col.required! == "1"> NOT NULL</#if> COMMENT '${(col.columnComment!)?replace("'", "''")}';
</#list>
<#if dropPk && havePk>
ALTER TABLE ${table} DROP PRIMARY KEY;
</#if>
<#list editCols as col>
ALTER TABLE ${table} CHANGE COLUMN `${col.oldColumnName}` `${col.columnName}` ${col.dataType}<#if col.required! == "1"> NOT NULL</#if> COMMENT '${(col.columnComment!)?replace("'", "''")}';
</#list>
<#if dropPk && needSetPk>
ALTER TABLE ${table} ADD PRIMARY KEY (<#list pkColumnName as pk>`${pk}`<#sep>, </#sep></#list>);
</#if>
<#list delCols as col>
ALTER TABLE ${table} DROP COLUMN `${col.columnName}`;
</#list>
