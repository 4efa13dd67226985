<#assign schema><#if schemaName?has_content>"${schemaName}".</#if></#assign>
<#list addIndex as index>
CREATE INDEX ${schema}"${index.indexName}" ON ${schema}"${tableName}" (<#list index.columnNames as col>"${col}"<#sep>, </#sep></#list>);
</#list>
