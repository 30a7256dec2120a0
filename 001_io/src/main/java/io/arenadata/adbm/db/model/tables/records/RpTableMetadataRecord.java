package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RpTableMetadata;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Table metadata recorded for a restore point on a target cluster, keyed by a Long id. store()
 * inserts or updates by that id.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RpTableMetadataRecord extends UpdatableRecordImpl<RpTableMetadataRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>rp_table_metadata.id</code>. Service name generated id
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>rp_table_metadata.id</code>. Service name generated id
     */
    public Long getId() {
        // The id is a Long here, while other records in this package use Integer ids. Narrowing it
        // to int can overflow.
        return (Long) get(0);
    }

    /**
     * Setter for <code>rp_table_metadata.cluster_id</code>. target cluster id
     */
    public void setClusterId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>rp_table_metadata.cluster_id</code>. target cluster id
     */
    public Integer getClusterId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>rp_table_metadata.backup_id</code>. ID полной ветки
     */
    public void setBackupId(UUID value) {
        set(2, value);
    }

    /**
     * Getter for <code>rp_table_metadata.backup_id</code>. ID полной ветки
     */
    public UUID getBackupId() {
        return (UUID) get(2);
    }

    /**
     * Setter for <code>rp_table_metadata.restore_point_id</code>. ID RP
     */
    public void setRestorePointId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>rp_table_metadata.restore_point_id</code>. ID RP
     */
    public Integer getRestorePointId() {
        return (Integer) get(3);
    }

    /**
     * Setter for <code>rp_table_metadata.db_name</code>. Логическое имя базы БД
     * на целевом кластере
     */
    public void setDbName(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>rp_table_metadata.db_name</code>. Логическое имя базы БД
     * на целевом кластере
     */
    public String getDbName() {
        return (String) get(4);
    }

    /**
     * Setter for <code>rp_table_metadata.schema_name</code>. Логическое имя
     * схемы на целевом кластере
     */
    public void setSchemaName(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>rp_table_metadata.schema_name</code>. Логическое имя
     * схемы на целевом кластере
     */
    public String getSchemaName() {
        return (String) get(5);
    }

    /**
     * Setter for <code>rp_table_metadata.table_name</code>. Логическое имя
     * таблицы на целевом кластере
     */
    public void setTableName(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>rp_table_metadata.table_name</code>. Логическое имя
     * таблицы на целевом кластере
     */
    public String getTableName() {
        return (String) get(6);
    }

    /**
     * Setter for <code>rp_table_metadata.table_fqn</code>. Логическое имя
     * таблицы на целевом кластере
     */
    public void setTableFqn(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>rp_table_metadata.table_fqn</code>. Логическое имя
     * таблицы на целевом кластере
     */
    public String getTableFqn() {
        // table_fqn is stored separately from db_name, schema_name and table_name. This record
        // does not keep the four consistent.
        return (String) get(7);
    }

    /**
     * Setter for <code>rp_table_metadata.created_at</code>. Время создания
     * записи
     */
    public void setCreatedAt(LocalDateTime value) {
        set(8, value);
    }

    /**
     * Getter for <code>rp_table_metadata.created_at</code>. Время создания
     * записи
     */
    public LocalDateTime getCreatedAt() {
        // LocalDateTime has no zone. The meaning of created_at depends on the zone in which it was
        // written.
        return (LocalDateTime) get(8);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // Narrows the key to Record1<Long> holding id alone.
        return (Record1) super.key();
    }

    /**
     * Create a detached RpTableMetadataRecord
     */
    public RpTableMetadataRecord() {
        // Detached: persisting needs attach() or a DSLContext.
        super(RpTableMetadata.RP_TABLE_METADATA);
    }

    /**
     * Create a detached, initialised RpTableMetadataRecord
     */
    public RpTableMetadataRecord(Long id, Integer clusterId, UUID backupId, Integer restorePointId, String dbName, String schemaName, String tableName, String tableFqn, LocalDateTime createdAt) {
        super(RpTableMetadata.RP_TABLE_METADATA);

        // Setters run in column order, and each marks its field changed before the reset.
        setId(id);
        setClusterId(clusterId);
        setBackupId(backupId);
        setRestorePointId(restorePointId);
        setDbName(dbName);
        setSchemaName(schemaName);
        setTableName(tableName);
        setTableFqn(tableFqn);
        setCreatedAt(createdAt);
        // Null NOT NULL fields, such as an id or created_at left to the database, lose their
        // changed flag so an insert omits them.
        resetChangedOnNotNull();
    }
}
