/*
 * Maps one row of the restore_target_time table to a typed jOOQ record that holds a restore id at
 * field position 0 and a time at position 1. Together the two values form the record's primary
 * key, so updates and deletes match on both of them. Each setter writes into its position, and
 * each getter casts that position back.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetTime;

import java.time.LocalDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetTimeRecord extends UpdatableRecordImpl<RestoreTargetTimeRecord>{

    // Kept constant so that serialized records stay compatible, since jOOQ records are
    // Serializable.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore_target_time.restore_id</code>. ID восстановления
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore_target_time.restore_id</code>. ID восстановления
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore_target_time.time</code>. Время
     */
    public void setTime(LocalDateTime value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore_target_time.time</code>. Время
     */
    public LocalDateTime getTime() {
        return (LocalDateTime) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, LocalDateTime> key() {
        // The superclass returns an untyped key record; the raw cast narrows it to the two-column
        // key in table order, restore id first and time second.
        return (Record2) super.key();
    }

    /**
     * Create a detached RestoreTargetTimeRecord
     */
    public RestoreTargetTimeRecord() {
        super(RestoreTargetTime.RESTORE_TARGET_TIME);
    }

    /**
     * Create a detached, initialised RestoreTargetTimeRecord
     */
    public RestoreTargetTimeRecord(Integer restoreId, LocalDateTime time) {
        super(RestoreTargetTime.RESTORE_TARGET_TIME);

        setRestoreId(restoreId);
        setTime(time);
        resetChangedOnNotNull();
    }
}
