<#-- GaussDB: the same text as PostgreSQL -->
<#include "pg_edit_sql.ftl">
