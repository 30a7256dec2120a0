/*
 * Writes job_history through jOOQ: create inserts a running row with a UTC start time and returns
 * its generated id, and setDone and setError both close that row through finish, which sets the
 * final status, end time and error text. Callers are expected to create first and then finish with
 * the returned id.
 */
package io.arenadata.adbm.core.service.job.impl;

import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.db.model.enums.JobStatus;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.JobHistory.JOB_HISTORY;

@Service
@RequiredArgsConstructor
public class JobServiceImpl implements JobService {
    private final DSLContext dslContext;

    @Override
    public long create(String jobName, int clusterId, String clusterName, String schedulerName, String hostId) {
        // RETURNING hands back the database-generated id in the same statement.
        return dslContext.insertInto(JOB_HISTORY)
                .set(JOB_HISTORY.JOB_NAME, jobName)
                .set(JOB_HISTORY.CLUSTER_ID, clusterId)
                .set(JOB_HISTORY.CLUSTER_NAME, clusterName)
                .set(JOB_HISTORY.SCHED_NAME, schedulerName)
                .set(JOB_HISTORY.HOST_ID, hostId)
                .set(JOB_HISTORY.STATUS, JobStatus.running)
                .set(JOB_HISTORY.START_DATE, LocalDateTime.now(ZoneOffset.UTC))
                .returning(JOB_HISTORY.ID)
                .fetchOne(JOB_HISTORY.ID);
    }

    @Override
    public void setDone(long id) {
        // A null message writes null to ERROR_MSG.
        finish(id, JobStatus.done, null);
    }

    @Override
    public void setError(long id, String message) {
        finish(id, JobStatus.error, message);
    }

    @Override
    public void deleteHistoryByClusterId(int clusterId) {
        // Removes every row of the cluster, running ones included.
        dslContext.deleteFrom(JOB_HISTORY).where(JOB_HISTORY.CLUSTER_ID.eq(clusterId)).execute();
    }

    private void finish(long id, JobStatus status, String message) {
        // An unknown id updates no rows and raises nothing.
        dslContext.update(JOB_HISTORY)
                .set(JOB_HISTORY.STATUS, status)
                .set(JOB_HISTORY.END_DATE, LocalDateTime.now(ZoneOffset.UTC))
                .set(JOB_HISTORY.ERROR_MSG, message)
                .where(JOB_HISTORY.ID.eq(id))
                .execute();
    }
}
