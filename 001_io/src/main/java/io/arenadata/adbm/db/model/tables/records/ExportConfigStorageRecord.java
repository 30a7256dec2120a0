/*
 * Holds one row of the EXPORT_CONFIG_STORAGE table as a jOOQ updatable record, with five slots
 * read and written by position through the inherited get and set. The constructors bind it to
 * ExportConfigStorage.EXPORT_CONFIG_STORAGE, which supplies the field order and the single Integer
 * primary key used to update or delete the row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ExportConfigStorage;

import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportConfigStorageRecord extends UpdatableRecordImpl<ExportConfigStorageRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
    private static final long serialVersionUID = 1L;

    public void setExportConfigId(Integer value) {
        set(0, value);
    }

    public Integer getExportConfigId() {
        return (Integer) get(0);
    }

    public void setBackupStorageId(Integer value) {
        set(1, value);
    }

    public Integer getBackupStorageId() {
        return (Integer) get(1);
    }

    public void setBackupStorageVersion(Integer value) {
        set(2, value);
    }

    public Integer getBackupStorageVersion() {
        return (Integer) get(2);
    }

    public void setRelativePath(String value) {
        set(3, value);
    }

    public String getRelativePath() {
        // The cast holds only while position 3 is a text column; the path is stored as given, with
        // no normalisation here.
        return (String) get(3);
    }

    public void setActionId(UUID value) {
        set(4, value);
    }

    public UUID getActionId() {
        return (UUID) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Record1 with Integer shows a single integer key column; three slots are Integer, and the
        // key type alone does not say which of them it is.
        return (Record1) super.key();
    }

    /**
     * Create a detached ExportConfigStorageRecord
     */
    public ExportConfigStorageRecord() {
        super(ExportConfigStorage.EXPORT_CONFIG_STORAGE);
    }

    /**
     * Create a detached, initialised ExportConfigStorageRecord
     */
    public ExportConfigStorageRecord(Integer exportConfigId, Integer backupStorageId, Integer backupStorageVersion, String relativePath, UUID actionId) {
        // The first three arguments are all Integer, so swapping them still compiles but stores
        // values in the wrong columns.
        super(ExportConfigStorage.EXPORT_CONFIG_STORAGE);

        setExportConfigId(exportConfigId);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setRelativePath(relativePath);
        setActionId(actionId);
        // Reads the values set above: a null in a NOT NULL column loses its changed flag, so an
        // insert leaves it to the database default.
        resetChangedOnNotNull();
    }
}
