/*
 * Checks the T-SQL text built for the sqlserver source: create, edit, index and view-SQL
 * extraction, with no SQL run. Most checks use assertInOrder on fragments instead of whole-string
 * equality, because the text carries long extended-property and key-handling blocks. editText also
 * binds SqlServerDdlMapper's editTableCol statement through the SqlSessionFactory. It checks that
 * the per-column key block matches the service text token for token. viewSqlFollowsTheKeyword
 * swaps the action's ddlMapper field for a mock and puts it back afterwards.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation;

import com.baomidou.mybatisplus.annotation.DbType;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.sqlserver.dao.SqlServerDdlMapper;
import com.garnedor.hussar.datasource.manager.plugin.ddl.util.ColumnUtil;
import com.garnedor.hussar.example.DdlPluginExample;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The DDL text jobs on the data source sqlserver (SQL_SERVER): they run no SQL, so no server is needed.
 */
@SpringBootTest(classes = DdlPluginExample.class)
class SqlServerDdlSqlTest {

    /**
     * Lets JSON be written with single quotes inside Java strings. A value holding an apostrophe,
     * like "Ann's", is then written in double quotes.
     */
    private static final ObjectMapper JSON = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

    @Autowired
    private HussarDdlService ddlService;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    private static <T> T read(String json, Class<T> type) throws Exception {
        return JSON.readValue(json, type);
    }

    private static MetadataParam param(String table, String columns, String more) throws Exception {
        // Every call uses pollName sqlserver and the table comment Ann's, so each text checks the
        // N'Ann''s' doubling.
        return read("{'tableInfo':{'tableName':'" + table + "','tableDec':\"Ann's\",'pollName':'sqlserver'},'columnInfo':[" + columns + "]" + more + "}", MetadataParam.class);
    }

    /**
     * Before the edit, id is the key, code is required, and nm and legacy are plain columns.
     */
    private static List<ColumnInfoDto> oldColumns() throws Exception {
        return Arrays.asList(read("[{'columnName':'id','pk':'1','required':'1'},{'columnName':'code','pk':'0','required':'1'},"
                + "{'columnName':'nm','pk':'0','required':'0'},{'columnName':'legacy','pk':'0','required':'0'}]", ColumnInfoDto[].class));
    }

    /** Each part comes after the one before it. */
    private static void assertInOrder(String text, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = text.indexOf(part, at);
            assertTrue(found >= 0, "not found in order: " + part + "\n" + text);
            // Searching resumes after the end of the previous match, so parts must appear in order
            // without overlapping. For example, "A", "A" needs two separate occurrences.
            at = found + part.length();
        }
    }

    @Test
    void createText() throws Exception {
        String sql = ddlService.getDdlSql(param("ss_t", "{'columnName':'id','dataType':'INT','pk':'1','required':'1'},"
                + "{'columnName':'nm','dataType':'NVARCHAR','dataLength':50,'pk':'0','required':'0','columnComment':'Name'}", ""), null, null);
        // @schema is set from SCHEMA_NAME() before the create and used as level0name for every
        // extended property. nm's line ends with a newline because it is the last column before
        // the key clause. id, with no comment, gets 'id'.
        assertInOrder(sql, "SET @schema = SCHEMA_NAME();", "CREATE TABLE [ss_t] (", "[id] INT NOT NULL,", "[nm] NVARCHAR(50)\n", ", PRIMARY KEY ([id])", ");",
                "sp_addextendedproperty @name = N'MS_Description', @value = N'Ann''s', @level0type = N'SCHEMA', @level0name = @schema, @level1type = N'TABLE', @level1name = N'ss_t';",
                "@value = N'id'", "@level2type = N'COLUMN', @level2name = N'id';", "@value = N'Name'", "@level2name = N'nm';");
    }

    /** Renamed table, added, renamed-and-retyped, case-only renamed and dropped columns, the key moved: the edit action's steps in its order. */
    @Test
    void editText() throws Exception {
        // The table goes from ss_t to ss_t2, and code becomes CODE, a change of case only.
        String sql = ddlService.getDdlSql(param("ss_t2", "{'columnName':'id','oldColumnName':'id','dataType':'INT','pk':'0','required':'1','operation':'edit'},"
                + "{'columnName':'CODE','oldColumnName':'code','dataType':'VARCHAR','dataLength':20,'pk':'1','required':'1','operation':'edit'},"
                + "{'columnName':'full_name','oldColumnName':'nm','dataType':'NVARCHAR','dataLength':100,'pk':'0','required':'0','operation':'edit','columnComment':'Full'},"
                + "{'columnName':'price','dataType':'DECIMAL','dataLength':10,'dataDot':2,'pk':'0','required':'1','operation':'add'}",
                ",'deletedCols':[{'columnName':'legacy','pk':'0'}]"), oldColumns(), "ss_t");
        // The expected order is: rename the table; update or add its comment; add price with its
        // comment; drop the key by its looked-up name; alter the columns; rename nm before
        // retyping it; add the key on CODE; and finally drop legacy after clearing its defaults,
        // checks, foreign keys and indexes.
        assertInOrder(sql, "EXEC sp_rename N'[dbo].[ss_t]', N'ss_t2';",
                "IF EXISTS (SELECT 1 FROM sys.extended_properties WHERE class = 1 AND major_id = OBJECT_ID(N'[dbo].[ss_t2]') AND minor_id = 0 AND name = N'MS_Description')",
                "EXEC sys.sp_updateextendedproperty @name = N'MS_Description', @value = N'Ann''s',", "\nELSE\n", "EXEC sys.sp_addextendedproperty @name = N'MS_Description', @value = N'Ann''s',",
                "ALTER TABLE [dbo].[ss_t2] ADD [price] DECIMAL(10,2) NOT NULL;", "@level2name = N'price';",
                "SELECT @sql = N'ALTER TABLE [dbo].[ss_t2] DROP CONSTRAINT ' + QUOTENAME(name) FROM sys.key_constraints WHERE parent_object_id = OBJECT_ID(N'[dbo].[ss_t2]') AND type = 'PK';\nEXEC (@sql);",
                "ALTER TABLE [dbo].[ss_t2] ALTER COLUMN [id] INT NOT NULL;", "ALTER TABLE [dbo].[ss_t2] ALTER COLUMN [CODE] VARCHAR(20) NOT NULL;",
                "EXEC sp_rename N'[dbo].[ss_t2].[nm]', N'full_name', N'COLUMN';", "ALTER TABLE [dbo].[ss_t2] ALTER COLUMN [full_name] NVARCHAR(100);",
                "minor_id = COLUMNPROPERTY(OBJECT_ID(N'[dbo].[ss_t2]'), N'full_name', 'ColumnId')", "sp_updateextendedproperty @name = N'MS_Description', @value = N'Full',",
                "ALTER TABLE [dbo].[ss_t2] ADD PRIMARY KEY ([CODE]);",
                "SET @columnId = COLUMNPROPERTY(@tableId, N'legacy', 'ColumnId');", "sys.default_constraints", "sys.check_constraints", "sys.foreign_keys", "N'DROP INDEX '",
                "EXEC (@sql);\nALTER TABLE [dbo].[ss_t2] DROP COLUMN [legacy];");
        // The case-only rename uses the new name everywhere, so no lower-case [code] appears, not
        // even in an sp_rename.
        assertFalse(sql.contains("[code]"), sql);

        // key kept on id, id given a comment, nm renamed: no key drop of the edit's own; each ALTER COLUMN drops and adds back the key it is in
        String idColumn = "{'columnName':'id','oldColumnName':'id','dataType':'INT','pk':'1','required':'1','operation':'edit','columnComment':'Key'}";
        // Table name unchanged and key kept on id, so the edit has no key move of its own.
        sql = ddlService.getDdlSql(param("ss_t", idColumn + ",{'columnName':'full_name','oldColumnName':'nm','dataType':'INT','pk':'0','required':'0','operation':'edit'}", ""), oldColumns(), "ss_t");
        // @pk is reset to NULL before each look-up, so a key found for one column is not reused
        // for the next; the block appears once for id and once for full_name.
        String keyLookup = "SET @pk = NULL;\nSELECT @pk = k.name, @pkIndex = k.unique_index_id FROM sys.key_constraints k WHERE k.parent_object_id = OBJECT_ID(N'[dbo].[ss_t]') AND k.type = 'PK'";
        // Per column: when the look-up finds a key, the key is dropped, the column is altered, and
        // the key is added back under its own name, type and column list ordered by key_ordinal.
        // Otherwise the column is altered alone.
        assertInOrder(sql, keyLookup, "COLUMNPROPERTY(OBJECT_ID(N'[dbo].[ss_t]'), N'id', 'ColumnId'));\nIF @pk IS NOT NULL\nBEGIN",
                "ORDER BY i.key_ordinal", "SET @sql = N'ALTER TABLE [dbo].[ss_t] DROP CONSTRAINT ' + QUOTENAME(@pk);\n    EXEC (@sql);\n    ALTER TABLE [dbo].[ss_t] ALTER COLUMN [id] INT NOT NULL;",
                "SET @sql = N'ALTER TABLE [dbo].[ss_t] ADD CONSTRAINT ' + QUOTENAME(@pk) + N' PRIMARY KEY ' + @pkType + N' (' + @pkColumns + N')';\n    EXEC (@sql);\nEND\nELSE\n    ALTER TABLE [dbo].[ss_t] ALTER COLUMN [id] INT NOT NULL;",
                "@level2name = N'id';", "EXEC sp_rename N'[dbo].[ss_t].[nm]', N'full_name', N'COLUMN';", keyLookup, "N'full_name', 'ColumnId'));", "ELSE\n    ALTER TABLE [dbo].[ss_t] ALTER COLUMN [full_name] INT;");
        // The key did not move and nothing was deleted, so none of these may appear.
        for (String absent : new String[]{"QUOTENAME(name)", "ADD PRIMARY KEY", "DROP COLUMN"}) {
            assertFalse(sql.contains(absent), absent + " in\n" + sql);
        }

        // the mapper's editTableCol, with the action's parameters, runs the same T-SQL for id
        ColumnInfoDto id = read(idColumn, ColumnInfoDto.class);
        // Prepared the same way as the column the action passes, so the bound SQL matches.
        ColumnUtil.dealSqlServerColumn(id);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("schemaName", "dbo");
        parameters.put("tableName", "ss_t");
        parameters.put("column", id);
        // Binding yields the statement's SQL without executing it.
        String mapperSql = sqlSessionFactory.getConfiguration().getMappedStatement(SqlServerDdlMapper.class.getName() + ".editTableCol").getBoundSql(parameters).getSql();
        // Cuts the generated text from SELECT @pk up to the semicolon that ends id's ELSE branch.
        String idSteps = sql.substring(sql.indexOf("SELECT @pk"), sql.indexOf(";", sql.indexOf("ELSE\n    ALTER TABLE [dbo].[ss_t] ALTER COLUMN [id]")));
        // Whitespace is collapsed on both sides and " ;" is joined, so only the token order is
        // compared.
        assertEquals(idSteps.replaceAll("\\s+", " "), mapperSql.substring(mapperSql.indexOf("SELECT @pk")).replaceAll("\\s+", " ").replace(" ;", ";").trim());
    }

    /** A view's SQL is what follows the keyword AS, not letters AS in its name; the mapper is a test double, as no server runs here. */
    @Test
    void viewSqlFollowsTheKeyword() {
        ViewOptionAction views = ActionFactory.getAction(DbType.SQL_SERVER.getDb(), ViewOptionAction.class);
        SqlServerDdlMapper mapper = mock(SqlServerDdlMapper.class);
        // The stub answers only the lower-case name while the call passes V_ASSETS. The assertion
        // therefore holds only if the action asks the mapper in lower case.
        when(mapper.getViewSql("v_assets")).thenReturn(Map.of("SQLTEXT", "CREATE VIEW [dbo].[V_ASSETS] AS SELECT ID AS ASSET_ID FROM ASSETS"));
        Object serverMapper = ReflectionTestUtils.getField(views, "ddlMapper");
        // Restored in finally, so the action keeps its own mapper after this test.
        ReflectionTestUtils.setField(views, "ddlMapper", mapper);
        try {
            // The leading space shows the split happens at the standalone keyword AS. It is not at
            // the letters AS inside V_ASSETS, nor at the later alias AS.
            assertEquals(" SELECT ID AS ASSET_ID FROM ASSETS", views.getViewSql("V_ASSETS"));
        } finally {
            ReflectionTestUtils.setField(views, "ddlMapper", serverMapper);
        }
    }

    /** Drops before adds; with no index to drop or add, empty text. */
    @Test
    void indexText() throws Exception {
        String sql = ddlService.getIndexDdlSql(param("ss_t", "", ",'deleteIdxs':[{'indexName':'ix_old'}],"
                + "'indexInfo':[{'indexName':'ix_a','columnNames':['code','nm']},{'indexName':'ix_b','columnNames':['id']}]"));
        // The drop names its table with ON. Creates follow in the given order, and every statement
        // ends with a newline.
        assertEquals("DROP INDEX [ix_old] ON [dbo].[ss_t];\nCREATE INDEX [ix_a] ON [dbo].[ss_t] ([code], [nm]);\nCREATE INDEX [ix_b] ON [dbo].[ss_t] ([id]);\n", sql);
        assertEquals("", ddlService.getIndexDdlSql(param("ss_t", "", ",'deleteIdxs':[],'indexInfo':[]")));
        // Empty lists and absent keys both give an empty string.
        assertEquals("", ddlService.getIndexDdlSql(param("ss_t", "", "")));
    }
}
