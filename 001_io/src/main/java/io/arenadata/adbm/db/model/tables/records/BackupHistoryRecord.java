/*
 * Holds one backup history entry as a jOOQ updatable record. Its slots 0 to 4 hold an Integer id,
 * the backup's UUID, a status enum, the change time and an action UUID. Accessors map each
 * property to its slot by index. The initialising constructor fills every slot through them and
 * then clears the change flags on nulls.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.tables.BackupHistory;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class BackupHistoryRecord extends UpdatableRecordImpl<BackupHistoryRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setBackupId(UUID value) {
        set(1, value);
    }

    public UUID getBackupId() {
        return (UUID) get(1);
    }

    /**
     * The status getter casts the stored value to the enum, so the slot must hold a constant set
     * through this setter or converted by jOOQ on fetch.
     */
    public void setStatus(BackupStatus value) {
        set(2, value);
    }

    public BackupStatus getStatus() {
        return (BackupStatus) get(2);
    }

    public void setChangeTime(LocalDateTime value) {
        set(3, value);
    }

    public LocalDateTime getChangeTime() {
        return (LocalDateTime) get(3);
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
        // Narrows the base key record to one Integer value through an unchecked raw cast.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupHistoryRecord
     */
    public BackupHistoryRecord() {
        super(BackupHistory.BACKUP_HISTORY);
    }

    /**
     * Create a detached, initialised BackupHistoryRecord
     */
    public BackupHistoryRecord(Integer id, UUID backupId, BackupStatus status, LocalDateTime changeTime, UUID actionId) {
        super(BackupHistory.BACKUP_HISTORY);

        setId(id);
        setBackupId(backupId);
        setStatus(status);
        setChangeTime(changeTime);
        setActionId(actionId);

        // Example: new BackupHistoryRecord(null, backupId, status, now, null) leaves slots 0 and 4
        // unflagged. An insert then writes only the backup id, status and change time, and the
        // table supplies the id if it defines a default.
        resetChangedOnNotNull();
    }
}
