/*
 * Checks the column and key rules of BasicAction without a database, using the MySQL edit action
 * as the concrete instance. Small builders make columns, a request for table t_new and old column
 * lists; each test calls init or getUpdateTableDto and then reads both the returned UpdateTableDto
 * and the objects it changed in place, such as the data type or needChangeIsRequired.
 */
package com.garnedor.hussar.datasource.manager.plugin.ddl.action;

import com.garnedor.hussar.datasource.manager.api.model.ColumnInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.MetadataParam;
import com.garnedor.hussar.datasource.manager.api.model.TableInfoDto;
import com.garnedor.hussar.datasource.manager.api.model.UpdateTableDto;
import com.garnedor.hussar.datasource.manager.plugin.ddl.adaptation.mysql.MysqlEditTableSqlAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The key and column rules of BasicAction that every edit rests on.
 */
class BasicActionRulesTest {

    /**
     * A field, so JUnit's default per-method lifecycle gives each test a fresh action.
     */
    private final BasicAction action = new MysqlEditTableSqlAction();

    /**
     * Fixes every column as VARCHAR of length 10, so only name, old name, operation, key flag and
     * nullability vary between tests.
     */
    private static ColumnInfoDto column(String name, String oldName, String operation, String pk, String required) {
        ColumnInfoDto column = new ColumnInfoDto();
        column.setColumnName(name);
        column.setOldColumnName(oldName);
        column.setOperation(operation);
        column.setPk(pk);
        column.setRequired(required);
        column.setDataType("VARCHAR");
        column.setDataLength(10);
        return column;
    }

    /**
     * Wraps the columns in mutable lists and starts setPkColumnNames empty, so init can add key
     * names to it.
     */
    private static MetadataParam param(ColumnInfoDto... columns) {
        MetadataParam param = new MetadataParam();
        TableInfoDto table = new TableInfoDto();
        table.setTableName("t_new");
        param.setTableInfo(table);
        param.setColumnInfo(new ArrayList<>(List.of(columns)));
        param.setSetPkColumnNames(new ArrayList<>());
        return param;
    }

    private static List<ColumnInfoDto> old(ColumnInfoDto... columns) {
        return new ArrayList<>(List.of(columns));
    }

    @Test
    void initCollectsKeysAndFillsAliasAndComments() {
        // Only id has pk "1"; name has "0" and memo null, so both stay out of the key list.
        ColumnInfoDto id = column("id", null, null, "1", "1");
        MetadataParam param = param(id, column("name", null, null, "0", "0"), column("memo", null, null, null, "0"));
        action.init(param);
        assertEquals(List.of("id"), param.getSetPkColumnNames());
        assertEquals("t_new", param.getTableInfo().getTableAlias());
        // With no comment given, init falls back to the column name.
        assertEquals("id", id.getColumnComment());
        // The length is folded into the type: VARCHAR and 10 give VARCHAR(10).
        assertEquals("VARCHAR(10)", id.getDataType());
    }

    @Test
    void addedKeyColumnDropsAndSetsTheKeyKeepingTheOldOne() {
        // A new key column on a table already keyed on id.
        MetadataParam param = param(column("code", null, "add", "1", "1"));
        param.setHavePk(true);
        UpdateTableDto dto = action.getUpdateTableDto(param, "t_old", old(column("id", null, null, "1", "1")));
        assertTrue(dto.isDropPk() && dto.isNeedSetPk() && dto.isHavePk());
        // The new key lists the added column first, then the old key column.
        assertEquals(List.of("code", "id"), dto.getPkColumnName());
        assertEquals("t_old", dto.getOldTableName());
        assertEquals(1, dto.getAddCols().size());
    }

    @Test
    void editedColumnLeavingTheKeyDropsItAndKeepsTheOthers() {
        // id keeps its name but leaves the key and goes from required "1" to "0"; org stays a key.
        ColumnInfoDto edit = column("id", "id", "edit", "0", "0");
        UpdateTableDto dto = action.getUpdateTableDto(param(edit), "t_new",
            old(column("id", null, null, "1", "1"), column("org", null, null, "1", "1")));
        assertTrue(dto.isDropPk() && dto.isHavePk() && dto.isNeedSetPk());
        // Only org remains, so the key is dropped and set again on org alone.
        assertEquals(List.of("org"), dto.getPkColumnName());
        // Required changed from "1" to "0", so the flag is set; the rename test below keeps "1"
        // and gets false.
        assertTrue(edit.isNeedChangeIsRequired());
    }

    @Test
    void renamedKeyColumnIsSetAgainUnderItsNewName() {
        // Renamed from id to code while staying the key and required.
        ColumnInfoDto edit = column("code", "id", "edit", "1", "1");
        UpdateTableDto dto = action.getUpdateTableDto(param(edit), "t_new", old(column("id", null, null, "1", "1")));
        assertTrue(dto.isDropPk() && dto.isHavePk() && dto.isNeedSetPk());
        // The key is rebuilt under the new name, so code replaces id.
        assertEquals(List.of("code"), dto.getPkColumnName());
        assertFalse(edit.isNeedChangeIsRequired());
    }

    @Test
    void deletedKeyColumnDropsTheKeyAndIsNotSetAgain() {
        MetadataParam param = param(column("name", null, "edit", "0", "0"));
        // The deleted column is written org while the old list holds ORG, so matching must ignore
        // case.
        param.setDeletedCols(List.of(column("org", null, null, "1", "1")));
        UpdateTableDto dto = action.getUpdateTableDto(param, "t_new",
            old(column("id", null, null, "1", "1"), column("ORG", null, null, "1", "1"), column("name", null, null, "0", "0")));
        assertTrue(dto.isDropPk() && dto.isNeedSetPk());
        // ORG leaves the key, id stays in it.
        assertEquals(List.of("id"), dto.getPkColumnName());
        // name was edited without an old name; the plan fills oldColumnName with the current name.
        assertEquals("name", dto.getEditCols().get(0).getOldColumnName());
        assertEquals(1, dto.getDelCols().size());
    }

    @Test
    void unchangedKeyNeedsNoDrop() {
        // Same name, same key flag and same nullability, so nothing about the key changes.
        UpdateTableDto dto = action.getUpdateTableDto(param(column("id", "id", "edit", "1", "1")), "t_new", old(column("id", null, null, "1", "1")));
        assertFalse(dto.isDropPk());
        // With no deletedCols given, the plan still holds an empty list, not null.
        assertTrue(dto.getDelCols().isEmpty());
    }
}
