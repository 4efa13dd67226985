<#-- SQL Server: the steps of SqlServerEditTableAction, in its order, as one batch -->
<#assign schema><#if schemaName?has_content>[${schemaName}].</#if></#assign>
<#assign table>${schema}[${tableName}]</#assign>
<#assign tableId>OBJECT_ID(N'${table}')</#assign>
<#assign levels>@level0type = N'SCHEMA', @level0name = @schema, @level1type = N'TABLE', @level1name = N'${tableName}'</#assign>
<#macro description value level2="">
<#local columnLevels><#if level2?has_content>, @level2type = N'COLUMN', @level2name = N'${level2}'</#if></#local>
IF EXISTS (SELECT 1 FROM sys.extended_properties WHERE class = 1 AND major_id = ${tableId} AND minor_id = <#if level2?has_content>COLUMNPROPERTY(${tableId}, N'${level2}', 'ColumnId')<#else>0</#if> AND name = N'MS_Description')
    EXEC sys.sp_updateextendedproperty @name = N'MS_Description', @value = N'${value?replace("'", "''")}', ${levels}${columnLevels}
ELSE
    EXEC sys.sp_addextendedproperty @name = N'MS_Description', @value = N'${value?replace("'", "''")}', ${levels}${columnLevels};
</#macro>
DECLARE @schema SYSNAME, @sql NVARCHAR(MAX), @tableId INT, @columnId INT, @pk SYSNAME, @pkIndex INT, @pkType NVARCHAR(60), @pkColumns NVARCHAR(MAX);
SET @schema = <#if schemaName?has_content>N'${schemaName}'<#else>SCHEMA_NAME()</#if>;
<#if oldTableName?lower_case != tableName?lower_case>
EXEC sp_rename N'${schema}[${oldTableName}]', N'${tableName}';
</#if>
<#if tableComment?has_content>
<@description tableComment/>
</#if>
<#if addCols?has_content>
ALTER TABLE ${table} ADD <#list addCols as col>[${col.columnName}] ${col.dataType}<#if col.required! == "1"> NOT NULL</#if><#sep>, </#sep></#list>;
<#list addCols as col>
<#if col.columnComment?has_content>
EXEC sys.sp_addextendedproperty @name = N'MS_Description', @value = N'${col.columnComment?replace("'", "''")}', ${levels}, @level2type = N'COLUMN', @level2name = N'${col.columnName}';
</#if>
</#list>
</#if>
<#if dropPk && havePk>
SELECT @sql = N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(name) FROM sys.key_constraints WHERE parent_object_id = ${tableId} AND type = 'PK';
EXEC (@sql);
</#if>
<#list editCols as col>
<#if col.oldColumnName?has_content && col.columnName?lower_case != col.oldColumnName?lower_case>
EXEC sp_rename N'${table}.[${col.oldColumnName}]', N'${col.columnName}', N'COLUMN';
</#if>
<#-- a column of the key can't be altered while the key stands: the key, if the column is in it now, is dropped and added back as it was -->
<#assign alter>ALTER TABLE ${table} ALTER COLUMN [${col.columnName}] ${col.dataType}<#if col.required! == "1"> NOT NULL</#if>;</#assign>
SET @pk = NULL;
SELECT @pk = k.name, @pkIndex = k.unique_index_id FROM sys.key_constraints k WHERE k.parent_object_id = ${tableId} AND k.type = 'PK'
    AND EXISTS (SELECT 1 FROM sys.index_columns c WHERE c.object_id = k.parent_object_id AND c.index_id = k.unique_index_id
    AND c.column_id = COLUMNPROPERTY(${tableId}, N'${col.columnName}', 'ColumnId'));
IF @pk IS NOT NULL
BEGIN
    SELECT @pkType = type_desc FROM sys.indexes WHERE object_id = ${tableId} AND index_id = @pkIndex;
    SET @pkColumns = STUFF((SELECT N', ' + QUOTENAME(c.name) FROM sys.index_columns i JOIN sys.columns c ON c.object_id = i.object_id AND c.column_id = i.column_id
        WHERE i.object_id = ${tableId} AND i.index_id = @pkIndex ORDER BY i.key_ordinal FOR XML PATH(''), TYPE).value('.', 'NVARCHAR(MAX)'), 1, 2, N'');
    SET @sql = N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(@pk);
    EXEC (@sql);
    ${alter}
    SET @sql = N'ALTER TABLE ${table} ADD CONSTRAINT ' + QUOTENAME(@pk) + N' PRIMARY KEY ' + @pkType + N' (' + @pkColumns + N')';
    EXEC (@sql);
END
ELSE
    ${alter}
<#if col.columnComment?has_content>
<@description col.columnComment col.columnName/>
</#if>
</#list>
<#if dropPk && needSetPk>
ALTER TABLE ${table} ADD PRIMARY KEY (<#list pkColumnName as pk>[${pk}]<#sep>, </#sep></#list>);
</#if>
<#list delCols as col>
SET @tableId = ${tableId};
SET @columnId = COLUMNPROPERTY(@tableId, N'${col.columnName}', 'ColumnId');
SET @sql = N'';
SELECT @sql = @sql + N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(name) + N';'
FROM sys.default_constraints WHERE parent_object_id = @tableId AND parent_column_id = @columnId;
SELECT @sql = @sql + N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(name) + N';'
FROM sys.check_constraints WHERE parent_object_id = @tableId AND parent_column_id = @columnId;
SELECT @sql = @sql + N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(f.name) + N';'
FROM sys.foreign_keys f WHERE f.parent_object_id = @tableId AND EXISTS (SELECT 1 FROM sys.foreign_key_columns c
    WHERE c.constraint_object_id = f.object_id AND c.parent_column_id = @columnId);
SELECT @sql = @sql + CASE WHEN i.is_primary_key = 1 OR i.is_unique_constraint = 1
    THEN N'ALTER TABLE ${table} DROP CONSTRAINT ' + QUOTENAME(i.name)
    ELSE N'DROP INDEX ' + QUOTENAME(i.name) + N' ON ${table}' END + N';'
FROM sys.indexes i WHERE i.object_id = @tableId AND EXISTS (SELECT 1 FROM sys.index_columns c
    WHERE c.object_id = i.object_id AND c.index_id = i.index_id AND c.column_id = @columnId);
EXEC (@sql);
ALTER TABLE ${table} DROP COLUMN [${col.columnName}];
</#list>
