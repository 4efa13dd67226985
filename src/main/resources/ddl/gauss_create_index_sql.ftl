<#-- GaussDB: the same text as PostgreSQL -->
<#include "pg_create_index_sql.ftl">
