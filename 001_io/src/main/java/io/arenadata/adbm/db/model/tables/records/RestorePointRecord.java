/*
 * Maps one RESTORE_POINT row to an updatable jOOQ record with seven positional columns: id, name,
 * creation time, JSON metadata, cluster id, backup config id and a Boolean table metadata
 * collection flag. Getters and setters address slots 0 to 6 in table column order. Each setter
 * marks its slot as changed, so a later store writes only the columns that were set.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestorePoint;

import java.time.LocalDateTime;

import org.jooq.JSON;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestorePointRecord extends UpdatableRecordImpl<RestorePointRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setName(String value) {
        set(1, value);
    }

    public String getName() {
        return (String) get(1);
    }

    public void setCreationTime(LocalDateTime value) {
        set(2, value);
    }

    public LocalDateTime getCreationTime() {
        return (LocalDateTime) get(2);
    }

    public void setMetadata(JSON value) {
        set(3, value);
    }

    // The value is jOOQ's JSON wrapper around the raw JSON text. No parsing or validation of the
    // metadata happens in this record.
    public JSON getMetadata() {
        return (JSON) get(3);
    }

    public void setClusterId(Integer value) {
        set(4, value);
    }

    public Integer getClusterId() {
        return (Integer) get(4);
    }

    public void setBackupConfigId(Integer value) {
        set(5, value);
    }

    public Integer getBackupConfigId() {
        return (Integer) get(5);
    }

    public void setIsTableMetadataCollection(Boolean value) {
        set(6, value);
    }

    public Boolean getIsTableMetadataCollection() {
        return (Boolean) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The superclass derives the key from the table's primary key definition, and the cast
        // assumes that key is one Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached RestorePointRecord
     */
    public RestorePointRecord() {
        super(RestorePoint.RESTORE_POINT);
    }

    /**
     * Create a detached, initialised RestorePointRecord
     */
    public RestorePointRecord(Integer id, String name, LocalDateTime creationTime, JSON metadata, Integer clusterId, Integer backupConfigId, Boolean isTableMetadataCollection) {
        super(RestorePoint.RESTORE_POINT);

        setId(id);
        setName(name);
        setCreationTime(creationTime);
        setMetadata(metadata);
        setClusterId(clusterId);
        setBackupConfigId(backupConfigId);
        setIsTableMetadataCollection(isTableMetadataCollection);
        // For example, passing null as id leaves id unmarked if that column is NOT NULL, so an
        // insert lets the database fill it. A non-null name, by contrast, stays marked as changed
        // and is written.
        resetChangedOnNotNull();
    }
}
