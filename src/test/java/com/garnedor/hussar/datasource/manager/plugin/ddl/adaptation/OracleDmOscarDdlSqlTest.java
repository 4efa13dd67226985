/*
 * Checks the DDL text that HussarDdlService builds for the oracle, dm and oscar data sources by
 * comparing whole strings, without running any of it. The JSON templates have a %s slot for the
 * data source name, and param() fills it and parses the result into a MetadataParam. edit() pairs
 * the EDIT template with the OLD column list and the old table name. In the expected texts the
 * three dialects share the create text, the index text and the HEAD and TAIL parts of the edit
 * text. They differ in how a column is altered and how the old key is dropped.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.dm.dao.DmDdlMapper;
import com.garnedor.hussar.example.DdlPluginExample;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;

/**
 * The DDL texts of the ORACLE, DM and OSCAR dialects, which run no SQL; DM's key look-up is answered
 * by a test double of DmDdlMapper.
 */
@SpringBootTest(classes = DdlPluginExample.class)
class OracleDmOscarDdlSqlTest {

    /**
     * The templates use double quotes, so a plain mapper can parse them.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * id is the key and required, so it gets NOT NULL and the PRIMARY KEY clause. name has no
     * columnComment, and the expected text gives it the comment 'name'. The apostrophe in tableDec
     * must come out doubled as 'Demo''s table'.
     */
    private static final String CREATE = """
            {"tableInfo":{"tableName":"ora_demo","tableDec":"Demo's table","pollName":"%s"},"columnInfo":[
             {"columnName":"id","dataType":"NUMBER","dataLength":10,"dataDot":0,"pk":"1","required":"1","columnComment":"key"},
             {"columnName":"name","dataType":"VARCHAR2","dataLength":64,"pk":"0","required":"0"}]}""";

    // renamed table, a moved key (id -> code), a column renamed, retyped and made required, one made
    // nullable, one added and one dropped
    private static final String EDIT = """
            {"tableInfo":{"tableName":"ora_demo2","tableDec":"renamed","pollName":"%s"},"columnInfo":[
             {"columnName":"id","oldColumnName":"id","dataType":"NUMBER","dataLength":10,"dataDot":0,"pk":"0","required":"0","operation":"edit","columnComment":"id"},
             {"columnName":"code","oldColumnName":"code","dataType":"VARCHAR2","dataLength":32,"pk":"1","required":"1","operation":"edit","columnComment":"the key"},
             {"columnName":"full_name","oldColumnName":"name","dataType":"VARCHAR2","dataLength":128,"pk":"0","required":"1","operation":"edit","columnComment":"it's"},
             {"columnName":"email","dataType":"VARCHAR2","dataLength":100,"pk":"0","required":"0","operation":"add","columnComment":"mail"}],
             "deletedCols":[{"columnName":"old_col","pk":"0"}]}""";

    /**
     * The columns before the edit, compared against EDIT: id loses key and required, code becomes
     * the key and was already required, name becomes full_name and turns required, and old_col is
     * dropped.
     */
    private static final String OLD = """
            [{"columnName":"id","pk":"1","required":"1"},{"columnName":"code","pk":"0","required":"1"},
             {"columnName":"name","pk":"0","required":"0"},{"columnName":"old_col","pk":"0","required":"0"}]""";

    /**
     * Every dialect starts its edit text this way: rename the table, comment it under its new
     * name, then add new columns with their comments. Edit text qualifies names with "HUSSAR",
     * while the create text is unqualified.
     */
    private static final String HEAD = """
            ALTER TABLE "HUSSAR"."ora_demo" RENAME TO "ora_demo2";
            COMMENT ON TABLE "HUSSAR"."ora_demo2" IS 'renamed';
            ALTER TABLE "HUSSAR"."ora_demo2" ADD ("email" VARCHAR2(100));
            COMMENT ON COLUMN "HUSSAR"."ora_demo2"."email" IS 'mail';
            """;

    /**
     * The new key is added only after all column changes, and dropped columns come last.
     */
    private static final String TAIL = """
            ALTER TABLE "HUSSAR"."ora_demo2" ADD PRIMARY KEY ("code");
            ALTER TABLE "HUSSAR"."ora_demo2" DROP COLUMN "old_col";
            """;

    @Autowired
    private HussarDdlService service;

    /**
     * Replaces the context's DmDdlMapper, so dm's key-name look-up returns whatever each test
     * stubs.
     */
    @MockBean
    private DmDdlMapper dmDdlMapper;

    /**
     * The name filled in becomes pollName, which picks the data source and so the dialect.
     */
    private static MetadataParam param(String json, String db) throws Exception {
        return JSON.readValue(String.format(json, db), MetadataParam.class);
    }

    /**
     * "ora_demo" is the table's name before the rename; dm looks the key up under this name, as
     * the stub at 135 shows.
     */
    private String edit(String db) throws Exception {
        return service.getDdlSql(param(EDIT, db), JSON.readValue(OLD, new TypeReference<List<ColumnInfoDto>>() { }), "ora_demo");
    }

    @Test
    void createText() throws Exception {
        String expected = """
                CREATE TABLE "ora_demo" (
                    "id" NUMBER(10,0) NOT NULL,
                    "name" VARCHAR2(64)
                    , PRIMARY KEY ("id")
                );
                COMMENT ON TABLE "ora_demo" IS 'Demo''s table';
                COMMENT ON COLUMN "ora_demo"."id" IS 'key';
                COMMENT ON COLUMN "ora_demo"."name" IS 'name';
                """;
        // One expected text serves all three dialects, so any dialect-specific change to create
        // output breaks this loop.
        for (String db : new String[] {"oracle", "dm", "oscar"}) {
            assertEquals(expected, service.getDdlSql(param(CREATE, db), null, null), db);
        }
    }

    @Test
    void oracleEditText() throws Exception {
        // Oracle drops the key with no name and uses MODIFY in parentheses. A nullability word
        // appears only where required changed: id 1 to 0 gives NULL, name 0 to 1 gives NOT NULL,
        // and code stays 1 to 1, so it gets no nullability word.
        assertEquals(HEAD + """
                ALTER TABLE "HUSSAR"."ora_demo2" DROP PRIMARY KEY;
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY ("id" NUMBER(10,0) NULL);
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."id" IS 'id';
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY ("code" VARCHAR2(32));
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."code" IS 'the key';
                ALTER TABLE "HUSSAR"."ora_demo2" RENAME COLUMN "name" TO "full_name";
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY ("full_name" VARCHAR2(128) NOT NULL);
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."full_name" IS 'it''s';
                """ + TAIL, edit("oracle"));
    }

    @Test
    void oscarEditText() throws Exception {
        // Oscar splits each change into a TYPE step and a separate DROP NOT NULL or SET NOT NULL
        // step. code, whose required flag did not change, gets only the TYPE step.
        assertEquals(HEAD + """
                ALTER TABLE "HUSSAR"."ora_demo2" DROP PRIMARY KEY;
                ALTER TABLE "HUSSAR"."ora_demo2" ALTER COLUMN "id" TYPE NUMBER(10,0);
                ALTER TABLE "HUSSAR"."ora_demo2" ALTER COLUMN "id" DROP NOT NULL;
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."id" IS 'id';
                ALTER TABLE "HUSSAR"."ora_demo2" ALTER COLUMN "code" TYPE VARCHAR2(32);
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."code" IS 'the key';
                ALTER TABLE "HUSSAR"."ora_demo2" RENAME COLUMN "name" TO "full_name";
                ALTER TABLE "HUSSAR"."ora_demo2" ALTER COLUMN "full_name" TYPE VARCHAR2(128);
                ALTER TABLE "HUSSAR"."ora_demo2" ALTER COLUMN "full_name" SET NOT NULL;
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."full_name" IS 'it''s';
                """ + TAIL, edit("oscar"));
    }

    /** DM drops the key by the name looked up under the old table name, and drops none when none is found. */
    @Test
    void dmEditTextDropsTheKeyByItsName() throws Exception {
        // DM writes MODIFY without parentheses. Otherwise the order matches the other dialects.
        String body = """
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY "id" NUMBER(10,0) NULL;
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."id" IS 'id';
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY "code" VARCHAR2(32);
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."code" IS 'the key';
                ALTER TABLE "HUSSAR"."ora_demo2" RENAME COLUMN "name" TO "full_name";
                ALTER TABLE "HUSSAR"."ora_demo2" MODIFY "full_name" VARCHAR2(128) NOT NULL;
                COMMENT ON COLUMN "HUSSAR"."ora_demo2"."full_name" IS 'it''s';
                """ + TAIL;
        // When the key name is found, its DROP CONSTRAINT sits between HEAD and the column
        // changes.
        when(dmDdlMapper.getPrimaryKey("ora_demo")).thenReturn("PK_DEMO");
        assertEquals(HEAD + "ALTER TABLE \"HUSSAR\".\"ora_demo2\" DROP CONSTRAINT \"PK_DEMO\";\n" + body, edit("dm"));
        // When the look-up yields null, no drop line is written at all.
        when(dmDdlMapper.getPrimaryKey("ora_demo")).thenReturn(null);
        assertEquals(HEAD + body, edit("dm"));
    }

    @Test
    void indexTextDropsThenAddsAndIsEmptyWithNoIndex() throws Exception {
        String index = """
                {"tableInfo":{"tableName":"ora_demo","pollName":"%s"},
                 "deleteIdxs":[{"indexName":"idx_old","columnNames":["name"]}],
                 "indexInfo":[{"indexName":"idx_nc","columnNames":["name","code"]},{"indexName":"idx_e","columnNames":["email"]}]}""";
        // Drops come before creates, and a multi-column index keeps its columns in the given
        // order, joined by ", ".
        String expected = """
                DROP INDEX "HUSSAR"."idx_old";
                CREATE INDEX "HUSSAR"."idx_nc" ON "HUSSAR"."ora_demo" ("name", "code");
                CREATE INDEX "HUSSAR"."idx_e" ON "HUSSAR"."ora_demo" ("email");
                """;
        for (String db : new String[] {"oracle", "dm", "oscar"}) {
            assertEquals(expected, service.getIndexDdlSql(param(index, db)), db);
            // An empty deleteIdxs and no indexInfo give an empty string, not null.
            assertEquals("", service.getIndexDdlSql(param("{\"tableInfo\":{\"tableName\":\"ora_demo\",\"pollName\":\"%s\"},\"deleteIdxs\":[]}", db)), db);
        }
    }
}
