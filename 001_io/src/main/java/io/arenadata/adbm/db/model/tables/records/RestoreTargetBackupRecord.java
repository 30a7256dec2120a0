package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetBackup;

import java.util.UUID;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Links a restore to a backup. The composite key (restore_id, backup_id) identifies the row, so
 * one restore can hold several backups but only one row per pair.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetBackupRecord extends UpdatableRecordImpl<RestoreTargetBackupRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore_target_backup.restore_id</code>. ID восстановления
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore_target_backup.restore_id</code>. ID восстановления
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore_target_backup.backup_id</code>. ID бэкапа и
     * полной ветки
     */
    public void setBackupId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore_target_backup.backup_id</code>. ID бэкапа и
     * полной ветки
     */
    public UUID getBackupId() {
        return (UUID) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, UUID> key() {
        // The key order is restore_id, then backup_id, matching the Record2<Integer, UUID>
        // parameters.
        return (Record2) super.key();
    }

    /**
     * Create a detached RestoreTargetBackupRecord
     */
    public RestoreTargetBackupRecord() {
        super(RestoreTargetBackup.RESTORE_TARGET_BACKUP);
    }

    /**
     * Create a detached, initialised RestoreTargetBackupRecord
     */
    public RestoreTargetBackupRecord(Integer restoreId, UUID backupId) {
        super(RestoreTargetBackup.RESTORE_TARGET_BACKUP);

        setRestoreId(restoreId);
        setBackupId(backupId);
        // Clears the changed flag on NOT NULL fields left null, so an insert omits them.
        resetChangedOnNotNull();
    }
}
