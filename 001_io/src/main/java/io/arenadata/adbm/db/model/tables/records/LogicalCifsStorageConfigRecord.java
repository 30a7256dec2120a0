/*
 * Holds one row of the LOGICAL_CIFS_STORAGE_CONFIG table as a mutable jOOQ record with three
 * columns: an integer id, an integer logical backup repository config id and a path string. Each
 * typed accessor reads or writes a slot at a fixed index. The indexes must therefore match the
 * column order of the table object passed to the superclass constructor, or values land in the
 * wrong column.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.LogicalCifsStorageConfig;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class LogicalCifsStorageConfigRecord extends UpdatableRecordImpl<LogicalCifsStorageConfigRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setLogicalBackupRepositoryConfigId(Integer value) {
        set(1, value);
    }

    public Integer getLogicalBackupRepositoryConfigId() {
        return (Integer) get(1);
    }

    public void setPath(String value) {
        set(2, value);
    }

    public String getPath() {
        return (String) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The superclass builds the key from the table's primary key definition, and the cast
        // narrows it to a key of one Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached LogicalCifsStorageConfigRecord
     */
    public LogicalCifsStorageConfigRecord() {
        super(LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG);
    }

    /**
     * Create a detached, initialised LogicalCifsStorageConfigRecord
     */
    public LogicalCifsStorageConfigRecord(Integer id, Integer logicalBackupRepositoryConfigId, String path) {
        super(LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG);

        setId(id);
        setLogicalBackupRepositoryConfigId(logicalBackupRepositoryConfigId);
        setPath(path);
        // Clears the changed flag on columns declared NOT NULL that received null, so a later
        // insert leaves those columns to their database defaults instead of sending explicit
        // nulls.
        resetChangedOnNotNull();
    }
}
