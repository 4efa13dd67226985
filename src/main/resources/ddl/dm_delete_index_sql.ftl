<#assign schema><#if schemaName?has_content>"${schemaName}".</#if></#assign>
<#list delIndex as index>
DROP INDEX ${schema}"${index.indexName}";
</#list>
