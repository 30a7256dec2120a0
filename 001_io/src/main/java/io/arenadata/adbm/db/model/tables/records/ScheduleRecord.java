package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.ScheduleJobType;
import io.arenadata.adbm.db.model.tables.Schedule;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * A scheduled job for a cluster, keyed by id. store() inserts or updates by that id, and delete()
 * removes that row.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class ScheduleRecord extends UpdatableRecordImpl<ScheduleRecord>{

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>schedule.id</code>. ID записи
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>schedule.id</code>. ID записи
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>schedule.cluster_id</code>. ID кластера
     */
    public void setClusterId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>schedule.cluster_id</code>. ID кластера
     */
    public Integer getClusterId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>schedule.job_type</code>. Тип задачи
     */
    public void setJobType(ScheduleJobType value) {
        set(2, value);
    }

    /**
     * Getter for <code>schedule.job_type</code>. Тип задачи
     */
    public ScheduleJobType getJobType() {
        return (ScheduleJobType) get(2);
    }

    /**
     * Setter for <code>schedule.cron_expression</code>. Cron-выражение
     */
    public void setCronExpression(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>schedule.cron_expression</code>. Cron-выражение
     */
    public String getCronExpression() {
        // The cron expression is stored as plain text. This record does not validate it.
        return (String) get(3);
    }

    /**
     * Setter for <code>schedule.enabled</code>. Включено ли
     * расписание
     */
    public void setEnabled(Boolean value) {
        set(4, value);
    }

    /**
     * Getter for <code>schedule.enabled</code>. Включено ли
     * расписание
     */
    public Boolean getEnabled() {
        // A nullable Boolean, so null is distinct from false. Unboxing it to boolean throws
        // NullPointerException.
        return (Boolean) get(4);
    }

    /**
     * Setter for <code>schedule.username</code>. Имя пользователя, от которого
     * создана задача
     */
    public void setUsername(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>schedule.username</code>. Имя пользователя, от которого
     * создана задача
     */
    public String getUsername() {
        return (String) get(5);
    }

    /**
     * Setter for <code>schedule.created_at</code>. Время создания записи
     */
    public void setCreatedAt(LocalDateTime value) {
        set(6, value);
    }

    /**
     * Getter for <code>schedule.created_at</code>. Время создания записи
     */
    public LocalDateTime getCreatedAt() {
        return (LocalDateTime) get(6);
    }

    /**
     * Setter for <code>schedule.updated_at</code>. Время обновления записи
     */
    public void setUpdatedAt(LocalDateTime value) {
        set(7, value);
    }

    /**
     * Getter for <code>schedule.updated_at</code>. Время обновления записи
     */
    public LocalDateTime getUpdatedAt() {
        // Setters in this record never refresh updated_at. Whoever changes the row sets it
        // explicitly.
        return (LocalDateTime) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the key to Record1<Integer> holding id alone.
        return (Record1) super.key();
    }

    /**
     * Create a detached ScheduleRecord
     */
    public ScheduleRecord() {
        super(Schedule.SCHEDULE);
    }

    /**
     * Create a detached, initialised ScheduleRecord
     */
    public ScheduleRecord(Integer id, Integer clusterId, ScheduleJobType jobType, String cronExpression, Boolean enabled, String username, LocalDateTime createdAt, LocalDateTime updatedAt) {
        super(Schedule.SCHEDULE);

        setId(id);
        setClusterId(clusterId);
        setJobType(jobType);
        setCronExpression(cronExpression);
        setEnabled(enabled);
        setUsername(username);
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);
        // Null NOT NULL fields lose their changed flag, so an insert omits them and lets column
        // defaults fill them.
        resetChangedOnNotNull();
    }
}
