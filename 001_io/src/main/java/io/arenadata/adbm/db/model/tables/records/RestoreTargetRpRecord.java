package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.RestoreTargetRp;

import org.jooq.impl.TableRecordImpl;

/**
 * Links a restore to a restore point. As a TableRecordImpl it has no key, so nothing in this
 * record stops duplicate pairs, and it cannot be updated or deleted by key.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class RestoreTargetRpRecord extends TableRecordImpl<RestoreTargetRpRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>restore_target_rp.restore_id</code>. ID восстановления
     */
    public void setRestoreId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>restore_target_rp.restore_id</code>. ID восстановления
     */
    public Integer getRestoreId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>restore_target_rp.restore_point_id</code>. ID точки
     * восстановления
     */
    public void setRestorePointId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>restore_target_rp.restore_point_id</code>. ID точки
     * восстановления
     */
    public Integer getRestorePointId() {
        return (Integer) get(1);
    }

    /**
     * Create a detached RestoreTargetRpRecord
     */
    public RestoreTargetRpRecord() {
        super(RestoreTargetRp.RESTORE_TARGET_RP);
    }

    /**
     * Create a detached, initialised RestoreTargetRpRecord
     */
    public RestoreTargetRpRecord(Integer restoreId, Integer restorePointId) {
        super(RestoreTargetRp.RESTORE_TARGET_RP);

        setRestoreId(restoreId);
        setRestorePointId(restorePointId);
        // Null NOT NULL fields lose their changed flag, so an insert leaves them to column
        // defaults.
        resetChangedOnNotNull();
    }
}
