package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.RestoreTablesStatus;
import io.arenadata.adbm.db.model.tables.RestoreTables;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * One row per table in a restore, linked by restore_id. Keyed by id, so store(), update() and
 * delete() act on the row with that id.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTablesRecord extends UpdatableRecordImpl<RestoreTablesRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore_tables.id</code>. ID записи
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore_tables.id</code>. ID записи
     */
    public Integer getId() {
        // Indexes 2 to 4 hold the source database, schema and table, and 5 to 7 hold the target.
        // All six are String, so swapping positions compiles and passes silently.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore_tables.restore_id</code>. ID восстановления
     */
    public void setRestoreId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore_tables.restore_id</code>. ID восстановления
     */
    public Integer getRestoreId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>restore_tables.source_database</code>. Исходная база
     */
    public void setSourceDatabase(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>restore_tables.source_database</code>. Исходная база
     */
    public String getSourceDatabase() {
        return (String) get(2);
    }

    /**
     * Setter for <code>restore_tables.source_schema</code>. Исходная схема
     */
    public void setSourceSchema(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>restore_tables.source_schema</code>. Исходная схема
     */
    public String getSourceSchema() {
        return (String) get(3);
    }

    /**
     * Setter for <code>restore_tables.source_table_name</code>. Исходное имя
     * таблицы
     */
    public void setSourceTableName(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>restore_tables.source_table_name</code>. Исходное имя
     * таблицы
     */
    public String getSourceTableName() {
        return (String) get(4);
    }

    /**
     * Setter for <code>restore_tables.database</code>. Целевая база
     */
    public void setDatabase(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>restore_tables.database</code>. Целевая база
     */
    public String getDatabase() {
        return (String) get(5);
    }

    /**
     * Setter for <code>restore_tables.schema</code>. Целевая схема
     */
    public void setSchema(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>restore_tables.schema</code>. Целевая схема
     */
    public String getSchema() {
        return (String) get(6);
    }

    /**
     * Setter for <code>restore_tables.table_name</code>. Целевое имя таблицы
     */
    public void setTableName(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>restore_tables.table_name</code>. Целевое имя таблицы
     */
    public String getTableName() {
        return (String) get(7);
    }

    /**
     * Setter for <code>restore_tables.status</code>. Статус восстановления
     * конкретной таблицы
     */
    public void setStatus(RestoreTablesStatus value) {
        set(8, value);
    }

    /**
     * Getter for <code>restore_tables.status</code>. Статус восстановления
     * конкретной таблицы
     */
    public RestoreTablesStatus getStatus() {
        // Per-table status as RestoreTablesStatus, or null when the column is NULL.
        return (RestoreTablesStatus) get(8);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the key to Record1<Integer> holding id alone.
        return (Record1) super.key();
    }

    /**
     * Create a detached RestoreTablesRecord
     */
    public RestoreTablesRecord() {
        // Detached: persisting needs attach() or a DSLContext.
        super(RestoreTables.RESTORE_TABLES);
    }

    /**
     * Create a detached, initialised RestoreTablesRecord
     */
    public RestoreTablesRecord(Integer id, Integer restoreId, String sourceDatabase, String sourceSchema,
                               String sourceTableName, String database, String schema, String tableName, RestoreTablesStatus status) {
        super(RestoreTables.RESTORE_TABLES);

        // The argument order mirrors column order. Source and target names are adjacent Strings,
        // so a swapped call argument goes unnoticed.
        setId(id);
        setRestoreId(restoreId);
        setSourceDatabase(sourceDatabase);
        setSourceSchema(sourceSchema);
        setSourceTableName(sourceTableName);
        setDatabase(database);
        setSchema(schema);
        setTableName(tableName);
        setStatus(status);
        // Null NOT NULL fields, such as an id left for the database, lose their changed flag so an
        // insert omits them.
        resetChangedOnNotNull();
    }
}
