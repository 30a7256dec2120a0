/*
 * Maps each scheduled Quartz job kind to the job name and trigger name it is registered under and
 * to the Job class that runs it. Two lookups turn job or trigger name strings back into a
 * constant. Two conversions bridge to the ScheduleJobType enum, and they cover only the five
 * cron-driven kinds: cleanup, the three backup kinds and restore point. Every other constant is
 * scheduler-internal and converts to null.
 */
package io.arenadata.adbm.core.scheduler.quartz.model;

import io.arenadata.adbm.core.scheduler.quartz.job.ActualizeAgentRolesJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CheckAggregationTimeoutJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CleanupDatabaseJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CleanupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.CreateRestorePointJob;
import io.arenadata.adbm.core.scheduler.quartz.job.StartExportJob;
import io.arenadata.adbm.core.scheduler.quartz.job.UpdateActionStatusJob;
import io.arenadata.adbm.core.scheduler.quartz.job.UpdateClusterInfoJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartDiffBackupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartFullBackupJob;
import io.arenadata.adbm.core.scheduler.quartz.job.backup.StartIncrBackupJob;
import io.arenadata.adbm.db.model.enums.ScheduleJobType;

import java.beans.ConstructorProperties;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.NotImplementedException;
import org.quartz.Job;

@Getter
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
    "jobName",
    "triggerName",
    "jobClass"
})))
public enum JobType {
    // Job and trigger names must stay unique across constants, because each lookup returns the
    // first match in declaration order. They are compared exactly, so RESTORE_POINT must be looked
    // up with its hyphenated "restore-point_job" and "restore-point_trigger".
    START_DIFF_BACKUP("start_diff_backup_job", "start_diff_backup_trigger", StartDiffBackupJob.class),
    START_FULL_BACKUP("start_full_backup_job", "start_full_backup_trigger", StartFullBackupJob.class),
    START_INCR_BACKUP("start_incr_backup_job", "start_incr_backup_trigger", StartIncrBackupJob.class),
    RESTORE_POINT("restore-point_job", "restore-point_trigger", CreateRestorePointJob.class),
    CLEANUP("cleanup_job", "cleanup_trigger", CleanupJob.class),
    START_EXPORT("start_export_job", "start_export_trigger", StartExportJob.class),
    CHECK_AGGREGATION_TIMEOUT("check_aggregation_timeout_job", "check_aggregation_timeout_trigger", CheckAggregationTimeoutJob.class),
    CLEANUP_DATABASE("cleanup_database_job", "cleanup_database_trigger", CleanupDatabaseJob.class),
    UPDATE_ACTION_STATUS("update_action_status_job", "update_action_status_trigger", UpdateActionStatusJob.class),
    ACTUALIZE_AGENT_ROLES("actualize_agent_roles_job", "actualize_agent_roles_trigger", ActualizeAgentRolesJob.class),
    UPDATE_CLUSTER_INFO("update_cluster_info_job", "update_cluster_info_trigger", UpdateClusterInfoJob.class);

    private final String jobName;
    private final String triggerName;
    // The bound restricts this field to Quartz Job implementations, so every constant names a
    // class the scheduler can instantiate.
    private final Class<? extends Job> jobClass;

    // Scans values() in declaration order and compares with equals on the constant's own name. A
    // null argument therefore matches nothing and ends in IllegalArgumentException("Unexpected
    // value 'null'") rather than a NullPointerException.
    public static JobType fromJobNameValue(String value) {
        for (JobType j : JobType.values()) {
            if (j.jobName.equals(value)) {
                return j;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    // Works the same way as the job-name lookup but compares trigger names. For example,
    // "cleanup_trigger" returns CLEANUP and "cleanup_job" throws.
    public static JobType fromTriggerNameValue(String value) {
        for (JobType j : JobType.values()) {
            if (j.triggerName.equals(value)) {
                return j;
            }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    // The switch expression has no default, so it must list every ScheduleJobType constant to
    // compile. A null argument throws NullPointerException. REFRESH_METADATA has no matching job
    // and throws NotImplementedException.
    public static JobType fromScheduleJobType(ScheduleJobType scheduleJobType) {
        return switch (scheduleJobType) {
            case CLEANUP_CRON -> JobType.CLEANUP;
            case BACKUP_DIFF_CRON -> JobType.START_DIFF_BACKUP;
            case BACKUP_FULL_CRON -> JobType.START_FULL_BACKUP;
            case BACKUP_INCR_CRON -> JobType.START_INCR_BACKUP;
            case RESTORE_POINT_CRON -> JobType.RESTORE_POINT;
            case REFRESH_METADATA ->
                throw new NotImplementedException("REFRESH_METADATA job type is not implemented");
        };
    }

    // Inverts fromScheduleJobType for its five constants only. Every other constant, such as
    // START_EXPORT or UPDATE_CLUSTER_INFO, returns null, so callers must check the result before
    // round-tripping.
    public @Nullable ScheduleJobType toScheduleJobType() {
        return switch (this) {
            case CLEANUP -> ScheduleJobType.CLEANUP_CRON;
            case START_DIFF_BACKUP -> ScheduleJobType.BACKUP_DIFF_CRON;
            case START_FULL_BACKUP -> ScheduleJobType.BACKUP_FULL_CRON;
            case START_INCR_BACKUP -> ScheduleJobType.BACKUP_INCR_CRON;
            case RESTORE_POINT -> ScheduleJobType.RESTORE_POINT_CRON;
            default -> null;
        };
    }
}
