/*
 * Persists job schedules with jOOQ as an upsert keyed on cluster id and job type, so each cluster
 * holds at most one schedule per job type, and lists all schedules of a cluster.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.tables.Schedule.SCHEDULE;
import static org.jooq.impl.DSL.excluded;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
@RequiredArgsConstructor
public class ScheduleRepository {
    private final DSLContext dsl;

    /**
     * A new pair gets created_at and updated_at set to the same instant. On conflict, cron
     * expression, enabled flag and username come from the proposed row through excluded, and
     * updated_at moves to now, so created_at keeps its first value. Cluster id is part of the
     * conflict key, so setting it from excluded leaves it as it was. returning with all fields
     * gives back the stored row.
     */
    public ScheduleRecord save(ScheduleRecord scheduleRecord) {
        // The time is read once so that both insert timestamps and the conflict update use the
        // same instant.
        final LocalDateTime now = LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK);
        return dsl.insertInto(SCHEDULE)
                .set(SCHEDULE.CRON_EXPRESSION, scheduleRecord.getCronExpression())
                .set(SCHEDULE.JOB_TYPE, scheduleRecord.getJobType())
                .set(SCHEDULE.ENABLED, scheduleRecord.getEnabled())
                .set(SCHEDULE.USERNAME, scheduleRecord.getUsername())
                .set(SCHEDULE.CREATED_AT, now)
                .set(SCHEDULE.UPDATED_AT, now)
                .set(SCHEDULE.CLUSTER_ID, scheduleRecord.getClusterId())
                .onConflict(SCHEDULE.CLUSTER_ID, SCHEDULE.JOB_TYPE)
                .doUpdate()
                .set(SCHEDULE.CRON_EXPRESSION, excluded(SCHEDULE.CRON_EXPRESSION))
                .set(SCHEDULE.ENABLED, excluded(SCHEDULE.ENABLED))
                .set(SCHEDULE.USERNAME, excluded(SCHEDULE.USERNAME))
                .set(SCHEDULE.UPDATED_AT, now)
                .set(SCHEDULE.CLUSTER_ID, excluded(SCHEDULE.CLUSTER_ID))
                .returning(SCHEDULE.fields())
                .fetchOne();
    }

    /**
     * fetchInto(SCHEDULE) maps each row to a ScheduleRecord; a cluster without schedules yields an
     * empty list.
     */
    public List<ScheduleRecord> getAllByCluster(int clusterId) {
        return dsl.select(SCHEDULE.fields())
                .from(SCHEDULE)
                .where(SCHEDULE.CLUSTER_ID.equal(clusterId))
                .fetchInto(SCHEDULE);
    }

}
