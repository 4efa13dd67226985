<#list addIndex as index>
CREATE INDEX "${index.indexName}" ON <#if schemaName?has_content>"${schemaName}".</#if>"${tableName}" (<#list index.columnNames as col>"${col}"<#sep>, </#sep></#list>);
</#list>
