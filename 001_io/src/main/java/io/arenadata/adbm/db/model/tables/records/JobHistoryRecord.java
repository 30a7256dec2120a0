/*
 * Holds one row of the JOB_HISTORY table as a jOOQ updatable record, with ten slots read and
 * written by position through the inherited get and set. The constructors bind it to
 * JobHistory.JOB_HISTORY, which supplies the field order and a single Long primary key. Job,
 * cluster, schedule and host are kept as text names, with a JobStatus, start and end times, an
 * error message and a numeric cluster id that sits beside the cluster name.
 */
package io.arenadata.adbm.db.model.tables.records;

import io.arenadata.adbm.db.model.enums.JobStatus;
import io.arenadata.adbm.db.model.tables.JobHistory;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class JobHistoryRecord extends UpdatableRecordImpl<JobHistoryRecord> {

    // jOOQ records are Serializable; the fixed UID keeps serialized instances compatible.
    private static final long serialVersionUID = 1L;

    public void setId(Long value) {
        set(0, value);
    }

    public Long getId() {
        return (Long) get(0);
    }

    public void setJobName(String value) {
        set(1, value);
    }

    public String getJobName() {
        return (String) get(1);
    }

    public void setClusterName(String value) {
        set(2, value);
    }

    public String getClusterName() {
        return (String) get(2);
    }

    public void setSchedName(String value) {
        set(3, value);
    }

    public String getSchedName() {
        return (String) get(3);
    }

    public void setHostId(String value) {
        set(4, value);
    }

    public String getHostId() {
        return (String) get(4);
    }

    public void setStatus(JobStatus value) {
        set(5, value);
    }

    public JobStatus getStatus() {
        // The cast depends on position 5 mapping to the JobStatus enum; the getter does no
        // conversion of its own.
        return (JobStatus) get(5);
    }

    public void setStartDate(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getStartDate() {
        return (LocalDateTime) get(6);
    }

    public void setEndDate(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getEndDate() {
        // LocalDateTime carries no zone, so start and end times are returned as stored; a running
        // job may leave the end time null.
        return (LocalDateTime) get(7);
    }

    public void setErrorMsg(String value) {
        set(8, value);
    }

    public String getErrorMsg() {
        // The message is stored as given; nothing here limits its length.
        return (String) get(8);
    }

    public void setClusterId(Integer value) {
        set(9, value);
    }

    public Integer getClusterId() {
        // The last slot, position 9, is the Integer cluster id, distinct from the text cluster
        // name at position 2.
        return (Integer) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Long> key() {
        // Record1 with Long shows a single long key column, used by store() and delete() to find
        // the row.
        return (Record1) super.key();
    }

    /**
     * Create a detached JobHistoryRecord
     */
    public JobHistoryRecord() {
        // Detached: store() and refresh() need an attached Configuration first, for example
        // through DSLContext.attach or DSLContext.newRecord.
        super(JobHistory.JOB_HISTORY);
    }

    /**
     * Create a detached, initialised JobHistoryRecord
     */
    public JobHistoryRecord(Long id, String jobName, String clusterName, String schedName, String hostId, JobStatus status, LocalDateTime startDate, LocalDateTime endDate, String errorMsg, Integer clusterId) {
        // Five String arguments follow id in a row (jobName, clusterName, schedName, hostId, then
        // later errorMsg), so a swapped pair compiles but writes the wrong columns.
        super(JobHistory.JOB_HISTORY);

        setId(id);
        setJobName(jobName);
        setClusterName(clusterName);
        setSchedName(schedName);
        setHostId(hostId);
        setStatus(status);
        setStartDate(startDate);
        setEndDate(endDate);
        setErrorMsg(errorMsg);
        setClusterId(clusterId);
        // Runs last because it inspects the values set above: a null in a NOT NULL column loses
        // its changed flag. Example: with id null and id NOT NULL, an insert names only the other
        // nine columns.
        resetChangedOnNotNull();
    }
}
