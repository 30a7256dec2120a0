/*
 * Saves a cluster's schedule settings and keeps the Quartz triggers in step with them. The
 * constructor sets up five handlers, one per job type, and each passes a saved record's cluster id
 * and cron expression to the matching QuartzService call. saveAll saves one record per handler,
 * using a disabled placeholder for any job type the caller left out. It then lets each handler
 * schedule or unschedule its job.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.repository.pg.impl.ScheduleRepository;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ScheduleService {

    private final ScheduleRepository scheduleRepository;
    private final QuartzService quartzService;
    private final List<UpdateHandler> updateHandlers;

    public ScheduleService(ScheduleRepository scheduleRepository, QuartzService quartzService) {
        this.scheduleRepository = scheduleRepository;
        this.quartzService = quartzService;

        // The order of this list sets the order of the records saveAll returns; saveAll ignores
        // any input record whose job type has no handler here.
        this.updateHandlers = List.of(
                new UpdateHandler(JobType.RESTORE_POINT,
                        schedule -> quartzService.scheduleRestorePoint(schedule.getClusterId(),
                                schedule.getCronExpression())),
                new UpdateHandler(JobType.START_FULL_BACKUP,
                        schedule -> quartzService.scheduleStartFullBackup(schedule.getClusterId(),
                                schedule.getCronExpression())),
                new UpdateHandler(JobType.START_DIFF_BACKUP, schedule ->
                        quartzService.scheduleStartDiffBackup(schedule.getClusterId(), schedule.getCronExpression())),
                new UpdateHandler(JobType.START_INCR_BACKUP, schedule ->
                        quartzService.scheduleStartIncrBackup(schedule.getClusterId(), schedule.getCronExpression())),
                new UpdateHandler(JobType.CLEANUP, schedule ->
                        quartzService.scheduleCleanup(schedule.getClusterId(), schedule.getCronExpression()))
        );
    }

    public List<ScheduleRecord> saveAll(List<ScheduleRecord> scheduleRecords, int clusterId) {
        // Collectors.toMap throws IllegalStateException if two input records map to the same job
        // type, and it does so before anything is saved.
        Map<JobType, ScheduleRecord> recordByJobType = scheduleRecords.stream()
            .collect(Collectors.toMap(
                record -> JobType.fromScheduleJobType(record.getJobType()),
                Function.identity()
            ));

        return updateHandlers.stream()
            .map(handler -> {
                // The record returned by the repository drives scheduling. orElse builds the
                // placeholder even when a record exists and then discards it.
                ScheduleRecord saved = scheduleRepository.save(
                    Optional.ofNullable(recordByJobType.get(handler.jobType))
                            .orElse(createDisabledRecord(clusterId, handler.jobType))
                );

                handler.update(saved);
                return saved;
            })
            .toList();
    }

    /**
     * Placeholder for a job type the caller left out: it is disabled and has an empty cron, so its
     * handler takes the unschedule branch.
     */
    private ScheduleRecord createDisabledRecord(int clusterId, JobType jobType) {
        ScheduleRecord record = new ScheduleRecord();
        record.setClusterId(clusterId);
        record.setJobType(jobType.toScheduleJobType());
        record.setEnabled(false);
        record.setCronExpression("");
        record.setUsername("anonymous");
        return record;
    }

    public List<ScheduleRecord> getAllByCluster(int clusterId) {
        return scheduleRepository.getAllByCluster(clusterId);
    }

    /**
     * Non-static inner class, so update can reach the enclosing service's quartzService to
     * unschedule.
     */
    @RequiredArgsConstructor
    class UpdateHandler {

        private final JobType jobType;
        private final Consumer<ScheduleRecord> handler;

        public void update(ScheduleRecord record) {
            // Scheduling needs both the enabled flag and a non-empty cron; an enabled record with
            // an empty cron is unscheduled instead.
            if (record.getEnabled() && !StringUtils.isEmpty(record.getCronExpression())) {
                handler.accept(record);
                log.info("Schedule for job {} has been updated", jobType);
            } else {
                // Triggers are grouped by the cluster id as a string; for cluster 7 this removes
                // the job type's trigger from group "7".
                quartzService.unScheduleTriggerInTriggerGroup(
                        String.valueOf(record.getClusterId()), jobType.getTriggerName()
                );

                log.info("Job {} has been unscheduled", jobType);
            }
        }
    }
}
