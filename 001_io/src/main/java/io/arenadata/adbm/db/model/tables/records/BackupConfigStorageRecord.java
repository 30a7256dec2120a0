/*
 * Holds one backup config storage row as a jOOQ updatable record with five positional slots:
 * config id, storage id, storage version, relative path and action id. The typed accessors read
 * and write those slots by index. The initialising constructor fills all five through the setters
 * and then clears the change flags on nulls. The record's key is a single Integer value, which
 * lets an attached instance be updated or deleted as one row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.BackupConfigStorage;

import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class BackupConfigStorageRecord extends UpdatableRecordImpl<BackupConfigStorageRecord> {

    private static final long serialVersionUID = 1L;

    public void setBackupConfigId(Integer value) {
        set(0, value);
    }

    public Integer getBackupConfigId() {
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

    /**
     * The relative path is kept as plain text; this record does not join it with any base path or
     * check its form.
     */
    public void setRelativePath(String value) {
        set(3, value);
    }

    public String getRelativePath() {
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

    @Override
    public Record1<Integer> key() {
        // Narrows the base key to a single Integer value; which Integer slot forms the key comes
        // from the table's key definition, not from this class.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupConfigStorageRecord
     */
    public BackupConfigStorageRecord() {
        super(BackupConfigStorage.BACKUP_CONFIG_STORAGE);
    }

    /**
     * Create a detached, initialised BackupConfigStorageRecord
     */
    public BackupConfigStorageRecord(Integer backupConfigId, Integer backupStorageId, Integer backupStorageVersion, String relativePath, UUID actionId) {
        super(BackupConfigStorage.BACKUP_CONFIG_STORAGE);

        setBackupConfigId(backupConfigId);
        setBackupStorageId(backupStorageId);
        setBackupStorageVersion(backupStorageVersion);
        setRelativePath(relativePath);
        setActionId(actionId);

        // Null arguments lose their changed flag here, so an insert built with a null action id
        // leaves that column out of the statement instead of writing NULL explicitly.
        resetChangedOnNotNull();
    }
}
