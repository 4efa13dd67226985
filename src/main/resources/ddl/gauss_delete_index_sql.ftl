<#-- GaussDB: the same text as PostgreSQL -->
<#include "pg_delete_index_sql.ftl">
