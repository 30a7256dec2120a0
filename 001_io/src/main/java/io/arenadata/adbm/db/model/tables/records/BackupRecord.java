/*
 * Holds one backup row as a jOOQ updatable record with seventeen positional slots, from the UUID
 * guid at 0 to the duration at 16. Each setter and getter pair shares one index. Metadata and
 * progress are JSON text wrappers, while the sizes and duration are Long. The initialising
 * constructor passes every argument through the setters and then clears the change flags on nulls.
 * The single UUID key lets an attached record be stored, refreshed or deleted as one row.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.BackupType;
import io.arenadata.adbm.db.model.tables.Backup;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class BackupRecord extends UpdatableRecordImpl<BackupRecord> {

    private static final long serialVersionUID = 1L;

    public void setGuid(UUID value) {
        set(0, value);
    }

    public UUID getGuid() {
        return (UUID) get(0);
    }

    public void setClusterId(Integer value) {
        set(1, value);
    }

    public Integer getClusterId() {
        return (Integer) get(1);
    }

    public void setName(String value) {
        set(2, value);
    }

    public String getName() {
        return (String) get(2);
    }

    public void setBackupType(BackupType value) {
        set(3, value);
    }

    public BackupType getBackupType() {
        return (BackupType) get(3);
    }

    public void setBackupConfigId(Integer value) {
        set(4, value);
    }

    public Integer getBackupConfigId() {
        return (Integer) get(4);
    }

    public void setActionId(UUID value) {
        set(5, value);
    }

    public UUID getActionId() {
        return (UUID) get(5);
    }

    public void setStatus(BackupStatus value) {
        set(6, value);
    }

    public BackupStatus getStatus() {
        return (BackupStatus) get(6);
    }

    public void setStartTime(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getStartTime() {
        return (LocalDateTime) get(7);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(8, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(8);
    }

    /**
     * Metadata and progress hold org.jooq.JSON values, which are kept as JSON text and not parsed,
     * so any checks on their shape fall to the callers.
     */
    public void setMetadata(org.jooq.JSON value) {
        set(9, value);
    }

    public org.jooq.JSON getMetadata() {
        return (org.jooq.JSON) get(9);
    }

    /**
     * A null here means no value was set or fetched, and a caller unboxing the result to a
     * primitive boolean would get a NullPointerException.
     */
    public void setIsDelta(Boolean value) {
        set(10, value);
    }

    public Boolean getIsDelta() {
        return (Boolean) get(10);
    }

    public void setProgress(org.jooq.JSON value) {
        set(11, value);
    }

    public org.jooq.JSON getProgress() {
        return (org.jooq.JSON) get(11);
    }

    public void setDbSize(Long value) {
        set(12, value);
    }

    public Long getDbSize() {
        return (Long) get(12);
    }

    public void setSize(Long value) {
        set(13, value);
    }

    public Long getSize() {
        return (Long) get(13);
    }

    public void setFinishTime(LocalDateTime value) {
        set(14, value);
    }

    public LocalDateTime getFinishTime() {
        return (LocalDateTime) get(14);
    }

    public void setVerificationDate(LocalDateTime value) {
        set(15, value);
    }

    public LocalDateTime getVerificationDate() {
        return (LocalDateTime) get(15);
    }

    /**
     * Duration is a bare Long with no unit given in this class. It is not derived from the start
     * and finish times by this record, so the three can disagree if they are set separately.
     */
    public void setDuration(Long value) {
        set(16, value);
    }

    public Long getDuration() {
        return (Long) get(16);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<UUID> key() {
        // Narrows the base key record to one UUID value through an unchecked raw cast.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached BackupRecord
     */
    public BackupRecord() {
        super(Backup.BACKUP);
    }

    /**
     * Create a detached, initialised BackupRecord
     */
    public BackupRecord(UUID guid, Integer clusterId, String name, BackupType backupType, Integer backupConfigId, UUID actionId, BackupStatus status, LocalDateTime startTime, LocalDateTime updateTime, org.jooq.JSON metadata, Boolean isDelta, org.jooq.JSON progress, Long dbSize, Long size, LocalDateTime finishTime, LocalDateTime verificationDate, Long duration) {
        super(Backup.BACKUP);

        setGuid(guid);
        setClusterId(clusterId);
        setName(name);
        setBackupType(backupType);
        setBackupConfigId(backupConfigId);
        setActionId(actionId);
        setStatus(status);
        setStartTime(startTime);
        setUpdateTime(updateTime);
        setMetadata(metadata);
        setIsDelta(isDelta);
        setProgress(progress);
        setDbSize(dbSize);
        setSize(size);
        setFinishTime(finishTime);
        setVerificationDate(verificationDate);
        setDuration(duration);

        // Trace: a record built with only guid, cluster id, name, backup type and status non-null
        // keeps five flagged slots. An insert then lists those five columns and omits the other
        // twelve.
        resetChangedOnNotNull();
    }
}
