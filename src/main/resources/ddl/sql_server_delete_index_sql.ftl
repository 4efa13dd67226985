<#list delIndex as index>
DROP INDEX [${index.indexName}] ON <#if schemaName?has_content>[${schemaName}].</#if>[${tableName}];
</#list>
