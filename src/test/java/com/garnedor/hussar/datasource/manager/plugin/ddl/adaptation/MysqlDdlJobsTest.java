/*
 * Drives each HussarDdlService job against the default MySQL data source and reads the outcome
 * back from information_schema. Requests are written as JSON and read into MetadataParam or
 * ColumnInfoDto lists with Jackson; a user table made from OLD_COLUMNS is the starting point of
 * most tests. A cleanup runs before and after each test, so every test starts without my_user,
 * my_member or my_view.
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
import com.garnedor.hussar.support.exception.HussarException;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The DDL jobs on MariaDB through the MySQL dialect (the default data source).
 */
@SpringBootTest(classes = DdlPluginExample.class)
class MysqlDdlJobsTest {

    /**
     * Starting table: id INT(11) and org VARCHAR(32) form a two-column key and are required; name
     * is nullable. org has no comment, and the create test expects its name in its place.
     */
    private static final String OLD_COLUMNS = "[{\"columnName\":\"id\",\"dataType\":\"INT\",\"dataLength\":11,\"pk\":\"1\",\"required\":\"1\",\"columnComment\":\"编号\"},"
        + "{\"columnName\":\"org\",\"dataType\":\"VARCHAR\",\"dataLength\":32,\"pk\":\"1\",\"required\":\"1\"},"
        + "{\"columnName\":\"name\",\"dataType\":\"VARCHAR\",\"dataLength\":64,\"pk\":\"0\",\"required\":\"0\",\"columnComment\":\"姓名\"}]";

    /**
     * Renames my_user to my_member, takes id out of the key, renames name to full_name widened to
     * 128 as the required key, adds a nullable age and drops org.
     */
    private static final String EDIT = "{\"tableInfo\":{\"tableName\":\"my_member\",\"tableDec\":\"会员表\"},\"columnInfo\":["
        + "{\"columnName\":\"id\",\"oldColumnName\":\"id\",\"operation\":\"edit\",\"dataType\":\"INT\",\"dataLength\":11,\"pk\":\"0\",\"required\":\"1\"},"
        + "{\"columnName\":\"full_name\",\"oldColumnName\":\"name\",\"operation\":\"edit\",\"dataType\":\"VARCHAR\",\"dataLength\":128,\"pk\":\"1\",\"required\":\"1\",\"columnComment\":\"全名\"},"
        + "{\"columnName\":\"age\",\"operation\":\"add\",\"dataType\":\"INT\",\"dataLength\":3,\"pk\":\"0\",\"required\":\"0\",\"columnComment\":\"年龄\"}],"
        + "\"deletedCols\":[{\"columnName\":\"org\",\"pk\":\"1\"}]}";

    private final ObjectMapper json = new ObjectMapper();

    @Autowired
    private HussarDdlService ddlService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Running both before and after keeps leftovers from a failed test or run out of the next one.
     */
    @BeforeEach
    @AfterEach
    void clean() {
        jdbc.execute("DROP VIEW IF EXISTS my_view");
        // One statement drops both tables, and IF EXISTS lets it pass when they are absent.
        jdbc.execute("DROP TABLE IF EXISTS my_user, my_member");
    }

    private MetadataParam param(String value) throws Exception {
        return json.readValue(value, MetadataParam.class);
    }

    /**
     * Reads a fresh list on each call, because the edit rules change the column objects they are
     * given.
     */
    private List<ColumnInfoDto> oldColumns() throws Exception {
        return json.readValue(OLD_COLUMNS, new TypeReference<List<ColumnInfoDto>>() { });
    }

    private void createUser() throws Exception {
        ddlService.createTable(param("{\"tableInfo\":{\"tableName\":\"my_user\",\"tableDec\":\"用户表\"},\"columnInfo\":" + OLD_COLUMNS + "}"));
    }

    /**
     * One string per column in table order: name, type, nullability, key marker and comment,
     * joined by commas; an empty key marker leaves two spaces.
     */
    private String columns(String table) {
        return String.join(",", jdbc.queryForList("SELECT CONCAT(COLUMN_NAME, ' ', COLUMN_TYPE, ' ', IS_NULLABLE, ' ', COLUMN_KEY, ' ', COLUMN_COMMENT)"
            + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", String.class, table));
    }

    private String tableComment(String table) {
        return jdbc.queryForObject("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", String.class, table);
    }

    @Test
    void createTable() throws Exception {
        createUser();
        // org's comment falls back to its name; name is nullable and has no key marker.
        assertEquals("id int(11) NO PRI 编号,org varchar(32) NO PRI org,name varchar(64) YES  姓名", columns("my_user"));
        assertEquals("用户表", tableComment("my_user"));
    }

    @Test
    void editTable() throws Exception {
        createUser();
        ddlService.editTable(param(EDIT), oldColumns(), "my_user");
        // id is no longer a key and gets its name as comment, full_name is the only key, age is
        // nullable, org is gone and the table is renamed.
        assertEquals("id int(11) NO  id,full_name varchar(128) NO PRI 全名,age int(3) YES  年龄", columns("my_member"));
        assertEquals("会员表", tableComment("my_member"));
    }

    @Test
    void getDdlSqlOfCreateAndEdit() throws Exception {
        // Null old columns and name make this the create text; the quote in the description is
        // doubled inside the COMMENT string.
        String create = ddlService.getDdlSql(param("{\"tableInfo\":{\"tableName\":\"my_user\",\"tableDec\":\"用户's\"},\"columnInfo\":" + OLD_COLUMNS + "}"), null, null);
        // Columns keep input order, nullable ones have no NOT NULL, and the key lists id then org.
        assertEquals("CREATE TABLE `my_user` (\n    `id` INT(11) NOT NULL COMMENT '编号',\n    `org` VARCHAR(32) NOT NULL COMMENT 'org',\n"
            + "    `name` VARCHAR(64) COMMENT '姓名'\n    , PRIMARY KEY (`id`, `org`)\n) COMMENT = '用户''s';\n", create);
        // The edit text is built before the create runs, so building it does not need the table.
        String edit = ddlService.getDdlSql(param(EDIT), oldColumns(), "my_user");
        jdbc.execute(create);
        // Splitting on ;\n lets each statement run through JdbcTemplate on its own; split drops
        // the empty piece after the last one.
        for (String statement : edit.split(";\n")) {
            jdbc.execute(statement);
        }
        // Running the text gives the same table as editTable does.
        assertEquals("id int(11) NO  id,full_name varchar(128) NO PRI 全名,age int(3) YES  年龄", columns("my_member"));
    }

    @Test
    void selectTablesByTableNames() throws Exception {
        createUser();
        // my_none does not exist and is left out of the result.
        List<MetadataTable> tables = ddlService.selectTablesByTableNames(List.of("my_user", "my_none"), "");
        assertEquals(List.of("my_user"), tables.stream().map(MetadataTable::getTableName).collect(Collectors.toList()));
        // An empty name list is refused with an exception rather than answered with an empty list.
        HussarException empty = assertThrows(HussarException.class, () -> ddlService.selectTablesByTableNames(Collections.emptyList(), ""));
        assertEquals("参数异常", empty.getMessage());
    }

    @Test
    void updateIndexAndItsText() throws Exception {
        createUser();
        String add = "{\"tableInfo\":{\"tableName\":\"my_user\"},\"indexInfo\":[{\"indexName\":\"idx_my_name\",\"columnNames\":[\"name\",\"org\"]}]}";
        String drop = "{\"tableInfo\":{\"tableName\":\"my_user\"},\"deleteIdxs\":[{\"indexName\":\"idx_my_name\"}]}";
        String indexColumns = "SELECT GROUP_CONCAT(COLUMN_NAME ORDER BY SEQ_IN_INDEX) FROM information_schema.STATISTICS"
            + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'my_user' AND INDEX_NAME = 'idx_my_name'";
        // The text names the schema and table and keeps the given column order.
        assertEquals("CREATE INDEX `idx_my_name` ON `hussar_ddl`.`my_user` (`name`, `org`);\n", ddlService.getIndexDdlSql(param(add)));
        assertEquals("DROP INDEX `idx_my_name` ON `hussar_ddl`.`my_user`;\n", ddlService.getIndexDdlSql(param(drop)));
        // With neither indexInfo nor deleteIdxs the text is empty.
        assertEquals("", ddlService.getIndexDdlSql(param("{\"tableInfo\":{\"tableName\":\"my_user\"}}")));
        ddlService.updateIndex(param(add));
        // GROUP_CONCAT in SEQ_IN_INDEX order lists the index columns.
        assertEquals("name,org", jdbc.queryForObject(indexColumns, String.class));
        ddlService.updateIndex(param(drop));
        // With no rows left GROUP_CONCAT yields NULL, so the index is gone.
        assertEquals(null, jdbc.queryForObject(indexColumns, String.class));
    }

    @Test
    void reComment() throws Exception {
        createUser();
        // The change shows through the injected JdbcTemplate, so mysql names the same database.
        ddlService.reComment("mysql", "my_user", "新注释");
        assertEquals("新注释", tableComment("my_user"));
    }

    @Test
    void maintainViews() throws Exception {
        createUser();
        // The view action comes from the factory for the mysql dialect, not from the service.
        ViewOptionAction views = ActionFactory.getAction("mysql", ViewOptionAction.class);
        views.createView("my_view", "select id, name from my_user");
        // The stored view text is rewritten by the database with quoted names and aliases.
        assertTrue(views.getViewSql("my_view").contains("`name` AS `name`"));
        views.alertView("my_view", "select id from my_user where id > 1");
        // Column references come back qualified with schema and table.
        assertTrue(views.getViewSql("my_view").endsWith("where `hussar_ddl`.`my_user`.`id` > 1"));
        // checkSql returns quietly for valid SQL and lets BadSqlGrammarException through for an
        // unknown column.
        views.checkSql("select org from my_user");
        assertThrows(BadSqlGrammarException.class, () -> views.checkSql("select none from my_user"));
        views.dropView("my_view");
        // The count also covers views whose names start with TEMP_VIEW_CHECKSQL, so checkSql must
        // leave none behind.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.VIEWS WHERE TABLE_SCHEMA = DATABASE()"
            + " AND (TABLE_NAME = 'my_view' OR TABLE_NAME LIKE 'TEMP_VIEW_CHECKSQL%')", Integer.class));
    }
}
