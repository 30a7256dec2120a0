/*
 * Schedules backup, restore point, cleanup and export runs in Quartz from cron expressions, both
 * at startup from configured regular jobs and per cluster on request. Each job type has one
 * durable job under a fixed job key, and each cluster gets its own cron trigger for it, with the
 * cluster id as the trigger group, so many triggers share one job. Every scheduling path goes
 * through the synchronized schedule method, which creates the job on first use, checks the cron
 * with ScheduleValidationService and replaces a trigger only when its cron changed. Unscheduling
 * pauses and then removes triggers, leaving the jobs stored.
 */
package io.arenadata.adbm.core.scheduler.quartz;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.configuration.properties.JobProperties;
import io.arenadata.adbm.core.scheduler.ScheduleValidationService;
import io.arenadata.adbm.core.scheduler.SchedulerService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class QuartzService implements SchedulerService, InitializingBean {
    private final static Logger log = LoggerFactory.getLogger(QuartzService.class);

    /**
     * Job keys carry only a name, so they sit in the Quartz default group and are shared by all
     * clusters; clusters are kept apart by the trigger keys alone.
     */
    private static final JobKey START_DIFF_BACKUP_JOB_KEY = new JobKey(JobType.START_DIFF_BACKUP.getJobName());
    private static final JobKey START_FULL_BACKUP_JOB_KEY = new JobKey(JobType.START_FULL_BACKUP.getJobName());
    private static final JobKey START_INCR_BACKUP_JOB_KEY = new JobKey(JobType.START_INCR_BACKUP.getJobName());
    private static final JobKey RESTORE_POINT_JOB_KEY = new JobKey(JobType.RESTORE_POINT.getJobName());
    private static final JobKey CLEANUP_JOB_KEY = new JobKey(JobType.CLEANUP.getJobName());
    private static final JobKey START_EXPORT_JOB_KEY = new JobKey(JobType.START_EXPORT.getJobName());
    /**
     * Export triggers are named this prefix plus the export schedule id, so one cluster can hold
     * many export triggers and unscheduleAllExports can find them by prefix.
     */
    public static final String EXPORT_TRIGGER_NAME_PREFIX = JobType.START_EXPORT.getTriggerName() + '_';

    private final Scheduler scheduler;
    private final ScheduleValidationService scheduleValidationService;
    private final JobProperties properties;

    /**
     * Runs once Spring has set the fields, giving each configured regular job a trigger named by
     * its type in the default group, apart from the per-cluster groups. A rejected cron stops bean
     * start-up, since schedule throws IllegalStateException.
     */
    @Override
    public void afterPropertiesSet() {
         properties.getRegular()
                .forEach(job -> {
                    schedule(job.cron(),
                             new JobKey(job.type().getJobName()),
                             new TriggerKey(job.type().getTriggerName()),
                             job.type().getJobClass(),
                             job.description());
                });
    }

    @Override
    public void scheduleStartDiffBackup(final int clusterId,
                                        final String cron) {
        // The cluster id as text is the trigger group, so scheduling the same cluster again
        // replaces only its own trigger while other clusters keep theirs.
        schedule(cron, START_DIFF_BACKUP_JOB_KEY,
                 new TriggerKey(JobType.START_DIFF_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                 JobType.START_DIFF_BACKUP.getJobClass(),
                 "Diff backup");
    }

    @Override
    public void scheduleStartFullBackup(final int clusterId,
                                        final String cron) {
        schedule(cron, START_FULL_BACKUP_JOB_KEY,
                 new TriggerKey(JobType.START_FULL_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                 JobType.START_FULL_BACKUP.getJobClass(),
                 "Full backup");
    }

    @Override
    public void scheduleStartIncrBackup(final int clusterId,
                                        final String cron) {
        schedule(cron, START_INCR_BACKUP_JOB_KEY,
                new TriggerKey(JobType.START_INCR_BACKUP.getTriggerName(), String.valueOf(clusterId)),
                JobType.START_INCR_BACKUP.getJobClass(),
                "Incr backup");
    }

    @Override
    public void scheduleRestorePoint(final int clusterId,
                                     final String cron) {
        schedule(cron, RESTORE_POINT_JOB_KEY,
                 new TriggerKey(JobType.RESTORE_POINT.getTriggerName(), String.valueOf(clusterId)),
                 JobType.RESTORE_POINT.getJobClass(),
                 "Create restore point");
    }

    @Override
    public void scheduleCleanup(final int clusterId,
                                final String cron) {
        schedule(cron, CLEANUP_JOB_KEY,
                 new TriggerKey(JobType.CLEANUP.getTriggerName(), String.valueOf(clusterId)),
                 JobType.CLEANUP.getJobClass(),
                 "Cleanup backup");
    }

    @Override
    public void scheduleExport(final int clusterId, final int exportScheduleId, final String cron) {
        // Unlike the other types, the trigger name carries the export schedule id, so several
        // export triggers of one cluster can point at the same job.
        schedule(cron, START_EXPORT_JOB_KEY,
                new TriggerKey(EXPORT_TRIGGER_NAME_PREFIX + exportScheduleId, String.valueOf(clusterId)),
                JobType.START_EXPORT.getJobClass(),
                "Export");
    }

    @Override
    public void unscheduleExport(final int clusterId, final int exportScheduleId) {
        unScheduleTriggerInTriggerGroup(String.valueOf(clusterId), EXPORT_TRIGGER_NAME_PREFIX + exportScheduleId);
    }

    @Override
    public void unscheduleAllExports(final int clusterId) {
        try {
            // Lists every trigger in the cluster's group and keeps only export ones by name
            // prefix, so the cluster's backup, restore point and cleanup triggers stay. An
            // exception stops the loop with earlier triggers already removed.
            for (TriggerKey triggerKey : scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals(String.valueOf(clusterId)))) {
                if (triggerKey.getName().startsWith(EXPORT_TRIGGER_NAME_PREFIX)) {
                    scheduler.pauseTrigger(triggerKey);
                    scheduler.unscheduleJob(triggerKey);
                }
            }
        } catch (SchedulerException e) {
            String errMsg = String.format("Failed to unschedule export triggers for cluster '%d'", clusterId);
            log.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
        }
    }

    /**
     * Synchronized so two calls cannot both find no job or trigger and both try to add one. The
     * cron is validated before it is compared with the stored one, so a cron that fails validation
     * is rejected even when it equals the scheduled one.
     */
    private synchronized void schedule(final String cronExpression,
                                       final JobKey jobKey,
                                       final TriggerKey triggerKey,
                                       final Class<? extends Job> jobClass,
                                       final String description) {
        try {
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            if (jobDetail == null) {
                // Stored durably with replace set, so the job stays registered while no trigger
                // points at it and the trigger built below can refer to it by key.
                scheduler.addJob(createJobDetail(jobClass, jobKey), true);
            }
            Trigger trigger = scheduler.getTrigger(triggerKey);
            validateCronExpression(triggerKey, cronExpression);
            // The existing trigger is cast to a cron trigger, as every trigger built here is one;
            // with an unchanged cron nothing is done, so a new description is not applied.
            if (trigger != null) {
                CronTrigger cronTrigger = (CronTrigger) trigger;
                if (!cronExpression.equals(cronTrigger.getCronExpression())) {
                    scheduler.unscheduleJob(triggerKey);
                    scheduler.scheduleJob(createTrigger(cronExpression, jobKey, triggerKey, description));
                }
            } else {
                scheduler.scheduleJob(createTrigger(cronExpression, jobKey, triggerKey, description));
            }
        } catch (SchedulerException e) {
            // Quartz failures and validation messages alike reach the caller as
            // IllegalStateException, keeping the original message.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void validateCronExpression(TriggerKey triggerKey, String cronExpression) throws SchedulerException {
        Optional<String> cronCheck = scheduleValidationService
                .validateCronExpressionInterval(
                        triggerKey.getName(),
                        cronExpression);
        if (cronCheck.isPresent()) {
            throw new SchedulerException(cronCheck.get());
        }
    }

    @Override
    public void unScheduleByTriggerGroup(String triggerGroup) {
        // Only these five per-cluster types are removed; export triggers in the group are left for
        // unscheduleAllExports.
        Stream.of(JobType.START_DIFF_BACKUP,
                  JobType.START_FULL_BACKUP,
                  JobType.START_INCR_BACKUP,
                  JobType.RESTORE_POINT,
                  JobType.CLEANUP)
              .map(JobType::getTriggerName)
              .forEach(triggerName -> unScheduleTriggerInTriggerGroup(triggerGroup, triggerName));
    }

    @Override
    public void unScheduleTriggerInTriggerGroup(String triggerGroup, String triggerName) {
        try {
            TriggerKey triggerKey = new TriggerKey(triggerName, triggerGroup);
            scheduler.pauseTrigger(triggerKey);
            scheduler.unscheduleJob(triggerKey);
        } catch (SchedulerException e) {
            String errMsg = String.format("Failed to unschedule job trigger '%s' " +
                                          "for trigger group '%s'",
                                          triggerName,
                                          triggerGroup);
            log.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
        }
    }

    private JobDetail createJobDetail(final Class<? extends Job> jobClass, final JobKey jobKey) {
        return JobBuilder.newJob(jobClass)
                .storeDurably(true)
                .withIdentity(jobKey)
                .build();
    }

    private Trigger createTrigger(final String cronExpression, final JobKey jobKey,
                                  final TriggerKey triggerKey,
                                  final String description) {
        // Missed fire times, such as while the scheduler was down, are skipped rather than run
        // late, and the cron is read in the zone of AppConfiguration.SYSTEM_CLOCK.
        return TriggerBuilder.newTrigger()
                .forJob(jobKey)
                .withIdentity(triggerKey)
                .withDescription(description)
                .withSchedule(CronScheduleBuilder.cronSchedule(cronExpression)
                                                 .withMisfireHandlingInstructionDoNothing()
                                                 .inTimeZone(TimeZone.getTimeZone(AppConfiguration.SYSTEM_CLOCK.getZone())))
                .build();
    }
}
