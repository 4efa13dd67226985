/*
 * Runs customSql and selectCount against two live data sources, mysql and pg, on a five-row table
 * created before all tests and dropped after them. Each test builds a CustomSqlDto through the dto
 * helper, whose varargs alternate parameter names and values, and checks the rows, page totals,
 * parsed analysis or refusal that comes back. The PER_CLASS lifecycle lets the @BeforeAll and
 * @AfterAll methods be instance methods that use the autowired beans.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.garnedor.hussar.datasource.manager.api.entity.MetadataColumn;
import com.garnedor.hussar.datasource.manager.api.model.CustomSqlDto;
import com.garnedor.hussar.datasource.manager.api.service.HussarDdlService;
import com.garnedor.hussar.example.DdlPluginExample;
import com.garnedor.hussar.support.datasource.support.service.DynamicDatasourceService;
import com.garnedor.hussar.support.exception.HussarException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = DdlPluginExample.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CustomSqlJobsTest {

    /**
     * Each name serves both as pollName for the service and as the key for a direct JdbcTemplate.
     */
    private static final List<String> SOURCES = List.of("mysql", "pg");

    @Autowired
    private HussarDdlService service;

    @Autowired
    private DynamicDatasourceService datasources;

    @BeforeAll
    void createTable() {
        // Dropping first keeps a table left by an earlier failed run from breaking CREATE; the
        // rows hold ids 1 to 5, scores 10 to 50 and depts x, x, y, y, z, from which every expected
        // count below follows.
        for (String source : SOURCES) {
            JdbcTemplate jdbc = jdbc(source);
            jdbc.execute("DROP TABLE IF EXISTS cs_test");
            jdbc.execute("CREATE TABLE cs_test (id INT PRIMARY KEY, name VARCHAR(20), dept VARCHAR(10), score INT)");
            jdbc.execute("INSERT INTO cs_test VALUES (1,'a','x',10),(2,'b','x',20),(3,'c','y',30),(4,'d','y',40),(5,'e','z',50)");
        }
    }

    @AfterAll
    void dropTable() {
        SOURCES.forEach(source -> jdbc(source).execute("DROP TABLE IF EXISTS cs_test"));
    }

    @Test
    void customSqlAnswersMatchingRowsAndPage() {
        // The where tag vanishes when min is null; &gt; is the XML escape for > because the text
        // is read as a script.
        String sql = "SELECT id FROM cs_test <where><if test=\"min != null\">score &gt;= #{min}</if></where> ORDER BY id";
        for (String source : SOURCES) {
            // Scores of 20 and above leave ids 2 to 5.
            assertEquals(List.of(2, 3, 4, 5), ids(service.customSql(dto(source, sql, "min", 20))));
            CustomSqlDto paged = dto(source, sql, "min", 20);
            // Page 2 of size 3 over four matches covers rows 4 to 6, of which only id 5 exists.
            paged.setPage(new Page<>(2, 3));
            Page<?> page = (Page<?>) service.customSql(paged);
            // The total counts all matches, not just the page.
            assertEquals(4, page.getTotal());
            assertEquals(List.of(5), ids(page.getRecords()));
        }
    }

    @Test
    void selectCountCountsEachKindOfSelect() {
        for (String source : SOURCES) {
            // PostgreSQL refuses an ORDER BY beside COUNT(*): it has to be dropped
            assertEquals(5L, count(source, "SELECT id, name FROM cs_test ORDER BY id"));
            // Four scores are at least 20.
            assertEquals(4L, count(source, "SELECT id FROM cs_test WHERE score &gt;= #{min} ORDER BY id", "min", 20));
            // DISTINCT dept gives x, y and z.
            assertEquals(3L, count(source, "SELECT DISTINCT dept FROM cs_test"));
            // One row per group, and there are three groups.
            assertEquals(3L, count(source, "SELECT dept, SUM(score) FROM cs_test GROUP BY dept ORDER BY dept"));
            // The count respects LIMIT, so it is 2 rather than the table's 5.
            assertEquals(2L, count(source, "SELECT id FROM cs_test ORDER BY id LIMIT 2"));
            // dept x gives ids 1 and 2, score above 35 gives 4 and 5; UNION keeps four distinct
            // ids.
            assertEquals(4L, count(source, "SELECT id FROM cs_test WHERE dept = 'x' UNION SELECT id FROM cs_test WHERE score > 35"));
        }
    }

    @Test
    void parseSqlListsParamsColumnsAndData() {
        // Mixes foreach, bind and a typed placeholder, so the analysis has to find parameters in
        // each kind of tag.
        String sql = "SELECT id, name AS nm FROM cs_test <where>"
            + "<if test=\"names != null and names.size() > 0\">name IN "
            + "<foreach collection=\"names\" item=\"n\" open=\"(\" separator=\",\" close=\")\">#{n}</foreach></if>"
            + "<bind name=\"pat\" value=\"prefix + '%'\"/> AND name LIKE #{pat} AND score &lt; #{max,javaType=int}</where>";
        // names a, b, c with prefix b: only b passes both IN and LIKE 'b%', and its score 20 is
        // below 100.
        CustomSqlDto dto = dto("mysql", sql, "names", new ArrayList<>(List.of("a", "b", "c")), "prefix", "b", "max", 100);
        dto.setParseSql(true);
        Map<?, ?> answer = (Map<?, ?>) service.customSql(dto);
        // pat, made by bind, is not listed; prefix, seen only inside the bind expression, gets
        // java.lang.Object; max gets Integer from javaType=int.
        assertEquals(List.of(Map.of("name", "names", "javaType", "java.util.List"), Map.of("name", "prefix", "javaType", "java.lang.Object"),
            Map.of("name", "max", "javaType", "java.lang.Integer")), answer.get("param"));
        // Columns come back with the name, the alias as written in the select, and the Java type
        // of the result.
        assertEquals(List.of("id id java.lang.Integer", "name nm java.lang.String"), ((List<MetadataColumn>) answer.get("columnList")).stream()
            .map(c -> c.getColumnName() + " " + c.getColumnAlias() + " " + c.getJavaType()).toList());
        // Data rows use the aliases as keys, so the name value appears under nm.
        assertEquals(List.of(Map.of("id", 2, "nm", "b")), answer.get("data"));
    }

    @Test
    void columnListMapsPagedRowsUnderItsAliases() {
        // Scores above 30 leave ids 4 and 5, so a page of size 1 holds id 4 and the total is 2.
        CustomSqlDto dto = dto("pg", "SELECT id AS code, name AS nm FROM cs_test WHERE score &gt; #{s} ORDER BY id", "s", 30);
        dto.setPage(new Page<>(1, 1));
        // The result keys follow this list rather than the SQL: NM in upper case replaces nm.
        dto.setColumnList(List.of(column("id", "code"), column("name", "NM")));
        Page<?> page = (Page<?>) service.customSql(dto);
        assertEquals(2, page.getTotal());
        // With javaType java.lang.String the integer id 4 comes back as the string "4".
        assertEquals(List.of(Map.of("code", "4", "NM", "d")), page.getRecords());
    }

    @Test
    void arrayGroupAggregationAndUnionPaging() {
        // A list bound to a bare #{names} is expected to expand into the IN list, giving ids 1 and
        // 3.
        assertEquals(List.of(1, 3), ids(service.customSql(
            dto("pg", "SELECT id FROM cs_test WHERE name IN #{names} ORDER BY id", "names", new ArrayList<>(List.of("a", "c"))))));
        // groupAggregation swaps in the three fragments: among scores of at least 20, x sums 20, y
        // 70 and z 50, ordered by dept descending.
        Object grouped = service.customSql(dto("pg", "SELECT * FROM cs_test WHERE score &gt;= #{s}", "s", 20, "groupAggregation", true,
            "columnSql", "dept, SUM(score) AS sums", "groupSql", " dept", "orderSql", " dept DESC"));
        assertEquals(List.of("z=50", "y=70", "x=20"), ((List<Map<?, ?>>) grouped).stream().map(r -> r.get("dept") + "=" + r.get("sums")).toList());
        // a fragment holds names, aggregates, aliases and directions only: a further clause is refused
        assertEquals("参数异常", assertThrows(HussarException.class, () -> service.customSql(dto("pg", "SELECT * FROM cs_test", "groupAggregation", true,
            "columnSql", "dept", "groupSql", " dept", "orderSql", " dept DESC LIMIT 1"))).getMessage());
        // dept x gives ids 1 and 2, score above 35 gives 4 and 5: four rows in all.
        CustomSqlDto union = dto("mysql", "SELECT id FROM cs_test WHERE dept = #{d} UNION SELECT id FROM cs_test WHERE score &gt; #{s}", "d", "x", "s", 35);
        // Page 2 of size 3 leaves one row, so paging applies to the UNION as a whole.
        union.setPage(new Page<>(2, 3));
        Page<?> page = (Page<?>) service.customSql(union);
        assertEquals(4, page.getTotal());
        assertEquals(1, page.getRecords().size());
    }

    @Test
    void updateIsRefusedAndChangesNothing() {
        for (String source : SOURCES) {
            String sql = "UPDATE cs_test SET score = 0 WHERE id = #{id}";
            // Both calls give the same message, so selectCount checks the statement kind too.
            assertEquals("SQL异常或非查询SQL！", assertThrows(HussarException.class, () -> service.customSql(dto(source, sql, "id", 1))).getMessage());
            assertEquals("SQL异常或非查询SQL！", assertThrows(HussarException.class, () -> service.selectCount(dto(source, sql, "id", 1))).getMessage());
            // id 1 still scores 10, so neither call ran the UPDATE.
            assertEquals(10, jdbc(source).queryForObject("SELECT score FROM cs_test WHERE id = 1", Integer.class));
        }
    }

    private Object count(String source, String sql, Object... params) {
        return service.selectCount(dto(source, sql, params));
    }

    /**
     * Pairs are read as name then value; an odd count makes params[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static CustomSqlDto dto(String source, String sql, Object... params) {
        CustomSqlDto dto = new CustomSqlDto();
        dto.setPollName(source);
        dto.setSql(sql);
        dto.setParams(new HashMap<>());
        for (int i = 0; i < params.length; i += 2) {
            dto.getParams().put((String) params[i], params[i + 1]);
        }
        return dto;
    }

    /**
     * Every mapped column asks for java.lang.String.
     */
    private static MetadataColumn column(String name, String alias) {
        MetadataColumn column = new MetadataColumn();
        column.setColumnName(name);
        column.setColumnAlias(alias);
        column.setJavaType("java.lang.String");
        return column;
    }

    /**
     * Converts through Number, so the comparison does not depend on which integer class a driver
     * returns.
     */
    private static List<Integer> ids(Object rows) {
        return ((List<Map<?, ?>>) rows).stream().map(r -> ((Number) r.get("id")).intValue()).toList();
    }

    /**
     * Builds a new JdbcTemplate over the named data source on each call, for setup and for checks
     * made outside the service.
     */
    private JdbcTemplate jdbc(String source) {
        return new JdbcTemplate(datasources.getDatasource(source).getDataSource());
    }
}
