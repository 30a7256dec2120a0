/*
 * Holds one action progress row in memory as a jOOQ updatable record with eight positional slots,
 * from the action id at 0 to the time estimate at 7. Each typed setter and getter reads or writes
 * one slot by its index. The initialising constructor fills every slot through those setters and
 * then trims the change flags. The primary key has three parts, so updates and deletes through an
 * attached record match a row on all three values.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ActionProgress;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record3;
import org.jooq.impl.UpdatableRecordImpl;

public class ActionProgressRecord extends UpdatableRecordImpl<ActionProgressRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * A setter and its getter share one slot index, and that index must match the column position
     * in the bound table; shifting one without the other makes the getter read another column or
     * fail its cast.
     */
    public void setActionId(UUID value) {
        set(0, value);
    }

    public UUID getActionId() {
        return (UUID) get(0);
    }

    public void setSegmentId(Integer value) {
        set(1, value);
    }

    public Integer getSegmentId() {
        return (Integer) get(1);
    }

    public void setRole(String value) {
        set(2, value);
    }

    public String getRole() {
        return (String) get(2);
    }

    public void setComplete(Long value) {
        set(3, value);
    }

    public Long getComplete() {
        return (Long) get(3);
    }

    public void setTotal(Long value) {
        set(4, value);
    }

    public Long getTotal() {
        return (Long) get(4);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getUpdateTime() {
        return (LocalDateTime) get(5);
    }

    public void setTimeAvgEstimate(Integer value) {
        set(6, value);
    }

    public Integer getTimeAvgEstimate() {
        return (Integer) get(6);
    }

    public void setTimeEstimate(Integer value) {
        set(7, value);
    }

    public Integer getTimeEstimate() {
        return (Integer) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record3<UUID, Integer, String> key() {
        // The base class returns an untyped key record, and this raw cast gives it the three-part
        // type UUID, Integer, String, the same types as slots 0 to 2.
        return (Record3) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ActionProgressRecord
     */
    public ActionProgressRecord() {
        super(ActionProgress.ACTION_PROGRESS);
    }

    /**
     * Create a detached, initialised ActionProgressRecord
     */
    public ActionProgressRecord(UUID actionId, Integer segmentId, String role, Long complete, Long total, LocalDateTime updateTime, Integer timeAvgEstimate, Integer timeEstimate) {
        super(ActionProgress.ACTION_PROGRESS);

        setActionId(actionId);
        setSegmentId(segmentId);
        setRole(role);
        setComplete(complete);
        setTotal(total);
        setUpdateTime(updateTime);
        setTimeAvgEstimate(timeAvgEstimate);
        setTimeEstimate(timeEstimate);

        // Every setter call above flags its slot as changed, even for null, so this clears the
        // flag on each null slot. For example, with only action id, segment id and role given,
        // five slots are cleared and a later insert does not write them as NULL.
        resetChangedOnNotNull();
    }
}
