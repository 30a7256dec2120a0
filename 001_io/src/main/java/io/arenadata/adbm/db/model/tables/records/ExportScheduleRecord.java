/*
 * Holds one row of the EXPORT_SCHEDULE table as a jOOQ updatable record, with eight slots read and
 * written by position through the inherited get and set. The constructors bind it to
 * ExportSchedule.EXPORT_SCHEDULE, which supplies the field order and a single Integer primary key
 * for updating or deleting the row. The schedule itself is kept as cron text, alongside an enable
 * flag and create and update timestamps.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.tables.ExportSchedule;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ExportScheduleRecord extends UpdatableRecordImpl<ExportScheduleRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setExportConfigId(Integer value) {
        set(1, value);
    }

    public Integer getExportConfigId() {
        return (Integer) get(1);
    }

    public void setClusterId(Integer value) {
        set(2, value);
    }

    public Integer getClusterId() {
        return (Integer) get(2);
    }

    public void setIsEnabled(Boolean value) {
        set(3, value);
    }

    public Boolean getIsEnabled() {
        // Boolean is boxed, so a null column reads as null; unboxing it into a boolean throws
        // NullPointerException.
        return (Boolean) get(3);
    }

    public void setCron(String value) {
        set(4, value);
    }

    public String getCron() {
        // The setter stores the cron text as given; nothing here parses or checks the expression.
        return (String) get(4);
    }

    public void setUsername(String value) {
        set(5, value);
    }

    public String getUsername() {
        return (String) get(5);
    }

    public void setCreateTime(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getCreateTime() {
        return (LocalDateTime) get(6);
    }

    public void setUpdateTime(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getUpdateTime() {
        // Timestamps are plain values here: nothing in this class sets them, so callers or the
        // database must supply them.
        return (LocalDateTime) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // A single Integer primary key column, so update and delete match the row by that one
        // value.
        return (Record1) super.key();
    }

    /**
     * Create a detached ExportScheduleRecord
     */
    public ExportScheduleRecord() {
        super(ExportSchedule.EXPORT_SCHEDULE);
    }

    /**
     * Create a detached, initialised ExportScheduleRecord
     */
    public ExportScheduleRecord(Integer id, Integer exportConfigId, Integer clusterId, Boolean isEnabled, String cron, String username, LocalDateTime createTime, LocalDateTime updateTime) {
        // exportConfigId and clusterId are adjacent Integers, as are id and exportConfigId, so a
        // swapped argument compiles but links the schedule to the wrong row.
        super(ExportSchedule.EXPORT_SCHEDULE);

        setId(id);
        setExportConfigId(exportConfigId);
        setClusterId(clusterId);
        setIsEnabled(isEnabled);
        setCron(cron);
        setUsername(username);
        setCreateTime(createTime);
        setUpdateTime(updateTime);
        // Reads the values set above: nulls in NOT NULL columns lose their changed flag, so an
        // insert leaves those columns to their database defaults.
        resetChangedOnNotNull();
    }
}
