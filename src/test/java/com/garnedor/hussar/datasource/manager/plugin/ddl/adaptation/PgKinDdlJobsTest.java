/*
 * Runs HussarDdlService jobs against the data sources pg, highgo, kingbase and gauss. Each result
 * is checked by reading that source's catalog back, not by inspecting generated text. A test sets
 * up pk_user through the source's own JdbcTemplate or through the service, then applies a create,
 * edit, index, comment or view job. It then compares shape() or indexes() output with fixed
 * strings. dropAll clears the tables and view after every test so the tests do not depend on each
 * other. JSON is written with single quotes that param() and old() turn into double quotes, so no
 * value may contain an apostrophe.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataTable;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.ViewOptionAction;
import com.garnedor.hussar.datasource.manager.plugin.ddl.action.factory.ActionFactory;
import com.garnedor.hussar.example.DdlPluginExample;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.garnedor.hussar.support.datasource.toolkit.DynamicDataSourceContextHolder;
import com.garnedor.hussar.support.exception.HussarException;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of POSTGRE_SQL (pg), HIGH_GO, KINGBASE_ES and GAUSS on the local PostgreSQL server, each
 * data source in its own schema; the database is read back through the source's own connection.
 */
@SpringBootTest(classes = DdlPluginExample.class)
class PgKinDdlJobsTest {

    /**
     * Used both as the create input and, through old(), as the old column list for edits. int4
     * reads back as integer.
     */
    private static final String COLS = "[{'columnName':'id','dataType':'int4','pk':'1','required':'1','columnComment':'主键'},"
        + "{'columnName':'name','dataType':'VARCHAR','dataLength':20,'pk':'0','required':'0'},"
        + "{'columnName':'age','dataType':'VARCHAR','dataLength':10,'pk':'0','required':'0'},"
        + "{'columnName':'code','dataType':'VARCHAR','dataLength':10,'pk':'0','required':'1'}]";

    /**
     * Format from shape(): "name type nullable comment" per column, then the table comment, then
     * the key columns. name, age and code had no comment, and here each shows its own name as its
     * comment.
     */
    private static final String CREATED = "id integer NO 主键, name character varying YES name, age character varying YES age, "
        + "code character varying NO code | 用户 | id";

    /** renamed, id's comment changed, the key moved from id to code, age renamed and retyped, email added, name dropped */
    private static final String EDIT = "'columnInfo':["
        + "{'columnName':'id','oldColumnName':'id','dataType':'int4','pk':'0','required':'1','operation':'edit','columnComment':'编号'},"
        + "{'columnName':'code','oldColumnName':'code','dataType':'VARCHAR','dataLength':10,'pk':'1','required':'1','operation':'edit'},"
        + "{'columnName':'years','oldColumnName':'age','dataType':'int4','pk':'0','required':'1','operation':'edit','columnComment':'年龄'},"
        + "{'columnName':'email','dataType':'VARCHAR','dataLength':50,'pk':'0','required':'0','operation':'add','columnComment':'邮箱'}],"
        + "'deletedCols':[{'columnName':'name','pk':'0'}]";

    /**
     * years keeps age's position, and email is added at the end. The row's age value '12' must
     * come back as integer 12 (see assertEdited). code again shows its name as comment, and the
     * key is now code.
     */
    private static final String EDITED = "id integer NO 编号, years integer NO 年龄, code character varying NO code, "
        + "email character varying YES 邮箱 | 新注释 | code";

    /** the table as the old columns describe it, its key under a name of its own, and a row */
    private static final String TABLE = "create table pk_user (id int4 constraint pk_user_k primary key, name varchar(20), "
        + "age varchar(10), code varchar(10) not null); insert into pk_user values (1, 'a', '12', 'c1')";

    @Autowired
    private HussarDdlService ddl;

    @Autowired
    private DynamicDatasourceService sources;

    @Autowired
    private ObjectMapper json;

    @AfterEach
    void dropAll() {
        // Both table names are dropped because edits rename pk_user to pk_user2. The view goes
        // first because PostgreSQL refuses to drop a table a view depends on without CASCADE.
        for (String s : List.of("pg", "highgo", "kingbase", "gauss")) {
            db(s).execute("drop view if exists pk_view; drop table if exists pk_user, pk_user2");
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"highgo", "kingbase", "gauss"})
    void createTable(String s) throws IOException {
        ddl.createTable(param(s, "'tableName':'pk_user','tableDec':'用户'", "'columnInfo':" + COLS));
        assertEquals(CREATED, shape(db(s), "pk_user"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"pg", "highgo", "kingbase", "gauss"})
    void editTable(String s) throws IOException {
        // Built with raw SQL so the edit starts from a known key name and a row of data.
        db(s).execute(TABLE);
        ddl.editTable(edit(s), old(), "pk_user");
        assertEdited(db(s));
    }

    @ParameterizedTest
    @ValueSource(strings = {"pg", "highgo", "kingbase", "gauss"})
    void ddlTextOfCreateAndEdit(String s) throws IOException {
        JdbcTemplate db = db(s);
        // The whole create text runs as one multi-statement execute.
        db.execute(ddl.getDdlSql(param(s, "'tableName':'pk_user','tableDec':'用户'", "'columnInfo':" + COLS), null, null));
        assertEquals(CREATED, shape(db, "pk_user"));
        // The created key carries PostgreSQL's default name; renaming it to pk_user_k checks, at
        // 259, that the edit text uses the current name.
        db.execute("alter table pk_user rename constraint pk_user_pkey to pk_user_k; insert into pk_user values (1, 'a', '12', 'c1')");
        String text = ddl.getDdlSql(edit(s), old(), "pk_user");
        assertTrue(text.contains("DROP CONSTRAINT \"pk_user_k\""), text);
        db.execute(text);
        assertEdited(db);
    }

    @ParameterizedTest
    @ValueSource(strings = {"highgo", "kingbase", "gauss"})
    void selectTablesByTableNames(String s) {
        db(s).execute(TABLE);
        // pk_none does not exist, so only pk_user is returned.
        assertEquals(List.of("pk_user"), ddl.selectTablesByTableNames(List.of("pk_user", "pk_none"), s).stream().map(MetadataTable::getTableName).toList());
    }

    @ParameterizedTest
    @ValueSource(strings = {"highgo", "kingbase", "gauss"})
    void updateIndex(String s) throws IOException {
        db(s).execute(TABLE);
        ddl.updateIndex(param(s, "'tableName':'pk_user'", "'indexInfo':[{'indexName':'pk_idx','columnNames':['code','name']}]"));
        // pg_indexes qualifies the table with the schema, which here has the source's own name.
        // The columns keep the given order (code, name).
        assertEquals("CREATE INDEX pk_idx ON " + s + ".pk_user USING btree (code, name)", indexes(db(s)));
        ddl.updateIndex(param(s, "'tableName':'pk_user'", "'deleteIdxs':[{'indexName':'pk_idx'}]"));
        // With no index left, string_agg over no rows gives null.
        assertNull(indexes(db(s)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"highgo", "kingbase", "gauss"})
    void indexDdlText(String s) throws IOException {
        db(s).execute(TABLE + "; create index pk_idx on pk_user (code)");
        // The drop and the create run in one text, so only pk_idx2 should remain.
        db(s).execute(ddl.getIndexDdlSql(param(s, "'tableName':'pk_user'",
            "'deleteIdxs':[{'indexName':'pk_idx'}],'indexInfo':[{'indexName':'pk_idx2','columnNames':['name']}]")));
        assertEquals("CREATE INDEX pk_idx2 ON " + s + ".pk_user USING btree (name)", indexes(db(s)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"pg", "highgo", "kingbase", "gauss"})
    void reComment(String s) {
        db(s).execute(TABLE);
        ddl.reComment(s, "pk_user", "再注释");
        assertEquals("再注释", db(s).queryForObject("select obj_description('pk_user'::regclass)", String.class));
    }

    @ParameterizedTest
    @ValueSource(strings = {"pg", "kingbase"})
    void views(String s) {
        db(s).execute(TABLE);
        // The action is picked by the source's database type. Pushing s routes its calls to that
        // source, and poll in finally pops it so later code is not routed there.
        ViewOptionAction views = ActionFactory.getAction(sources.getDatasource(s).getDbType().getDb(), ViewOptionAction.class);
        DynamicDataSourceContextHolder.push(s);
        try {
            views.createView("pk_view", "select id from pk_user");
            views.alertView("pk_view", "select id, code from pk_user");
            // Asked in upper case for a view created in lower case. The regex checks that the
            // altered definition, ending in code FROM pk_user, comes back.
            String sql = views.getViewSql("PK_VIEW");
            assertTrue(sql.matches("(?s).*code\\s+FROM pk_user"), sql);
            views.checkSql("select code from pk_user");
            // An unknown column must make checkSql throw.
            assertThrows(RuntimeException.class, () -> views.checkSql("select nosuch from pk_user"));
            views.dropView("pk_view");
        } finally {
            DynamicDataSourceContextHolder.poll();
        }
        // No pk_ view and no view starting with temp_view_checksql may be left, which covers both
        // dropView and any view checkSql creates.
        assertEquals(0, db(s).queryForObject("select count(*) from pg_views where viewname ~ '^(pk_|temp_view_checksql)'", Integer.class));
    }

    @Test
    void editWithoutOldColumnsIsRefused() {
        // An empty old column list is refused with this exact message.
        assertEquals("参数异常", assertThrows(HussarException.class, () -> ddl.editTable(edit("pg"), List.of(), "pk_user")).getMessage());
    }

    private void assertEdited(JdbcTemplate db) {
        assertEquals(EDITED, shape(db, "pk_user2"));
        // Checks that data survives the retype: age '12' becomes years 12.
        assertEquals(12, db.queryForObject("select years from pk_user2", Integer.class));
    }

    /** columns (type, nullable, comment) | table comment | key columns */
    private String shape(JdbcTemplate db, String table) {
        // The four placeholders all take the table name. Comments are read by ordinal_position,
        // and key columns come from key_column_usage in the current schema.
        return db.queryForObject("select string_agg(column_name || ' ' || data_type || ' ' || is_nullable || ' ' "
            + "|| col_description(?::regclass, ordinal_position), ', ' order by ordinal_position) || ' | ' || obj_description(?::regclass) "
            + "|| ' | ' || (select string_agg(column_name, ',') from information_schema.key_column_usage k "
            + "where k.table_schema = current_schema() and k.table_name = ?) "
            + "from information_schema.columns where table_schema = current_schema() and table_name = ?", String.class, table, table, table, table);
    }

    private String indexes(JdbcTemplate db) {
        // The backslash makes the underscore literal, so only names starting with pk_idx match.
        return db.queryForObject("select string_agg(indexdef, '; ') from pg_indexes where schemaname = current_schema() and indexname like 'pk\\_idx%'", String.class);
    }

    private JdbcTemplate db(String source) {
        // A fresh JdbcTemplate over the source's own DataSource, so current_schema() is that
        // source's schema.
        return new JdbcTemplate(sources.getDatasource(source).getDataSource());
    }

    private MetadataParam edit(String s) throws IOException {
        return param(s, "'tableName':'pk_user2','tableDec':'新注释'", EDIT);
    }

    private List<ColumnInfoDto> old() throws IOException {
        // COLS with its quotes swapped. The type argument is inferred from the return type.
        return json.readValue(COLS.replace('\'', '"'), new TypeReference<>() { });
    }

    private MetadataParam param(String source, String tableInfo, String rest) throws IOException {
        // pollName is set to the source name, which selects the data source for the job.
        return json.readValue(("{'tableInfo':{" + tableInfo + ",'pollName':'" + source + "'}," + rest + "}").replace('\'', '"'), MetadataParam.class);
    }
}
