<#list delIndex as index>
DROP INDEX <#if schemaName?has_content>"${schemaName}".</#if>"${index.indexName}";
</#list>
