<#-- Kingbase ES: the same text as PostgreSQL -->
<#include "pg_creat_sql.ftl">
