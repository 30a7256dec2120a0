package io.arenadata.adbm.core.scheduler;

/**
 * job scheduler
 * */
public interface SchedulerService {

    /**
     * planning to create a restore point
     * @param clusterId - cluster id
     * @param cron - cron expression
     * */
    void scheduleRestorePoint(int clusterId, String cron);

    /**
     * planning to start a diff backup
     * @param clusterId - cluster id
     * @param cron - cron expression
     * */
    void scheduleStartDiffBackup(int clusterId, String cron);
    /**
     * planning to start a full backup
     * @param clusterId - cluster id
     * @param cron - cron expression
     * */
    void scheduleStartFullBackup(int clusterId, String cron);
    /**
     * planning to start an incremental backup
     * @param clusterId - cluster id
     * @param cron - cron expression
     * */
    void scheduleStartIncrBackup(int clusterId, String cron);

    /**
     * planning to cleanup the backup
     * @param clusterId - cluster id
     * @param cron - cron expression
     * */
    void scheduleCleanup(int clusterId, String cron);

    /**
     * planning to export
     * @param clusterId - cluster id
     * @param exportScheduleId - export schedule id
     * @param cron - cron expression
     * */
    void scheduleExport(int clusterId, int exportScheduleId, String cron);

    /**
     * Removes the trigger of one export schedule from the cluster's trigger group. The job itself
     * stays stored, because other schedules share it.
     */
    void unscheduleExport(int clusterId, int exportScheduleId);

    /**
     * Removes every export trigger of the cluster. Backup, restore point and cleanup triggers in
     * the same group are kept.
     */
    void unscheduleAllExports(int clusterId);

    /**
     * unscheduleJob job by trigger group
     * @param triggerGroup - trigger group
     * */
    void unScheduleByTriggerGroup(String triggerGroup);

    /**
     * unscheduleJob job by trigger name and trigger group
     * @param triggerGroup - trigger group
     * @param triggerName - trigger name
     * */
    void unScheduleTriggerInTriggerGroup(String triggerGroup, String triggerName);
}
