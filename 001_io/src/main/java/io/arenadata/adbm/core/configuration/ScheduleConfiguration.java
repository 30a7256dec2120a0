/*
 * Supplies, as a bean named "jobMinimumIntervalMap", the minimum allowed run interval for each
 * listed scheduled job type.
 */
package io.arenadata.adbm.core.configuration;

import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ScheduleConfiguration {

    /**
     * Минимально допустимый интервал выполнения заданий для разных типов заданий.
     */
    @Bean("jobMinimumIntervalMap")
    public Map<JobType, Integer> jobMinimumIntervalMap() {
        // Map.of rejects duplicate keys at startup, and job types not listed have no entry. The
        // aggregation-timeout check allows 10, while every other listed type allows 300.
        return Map.of(
            JobType.START_DIFF_BACKUP, 300,
            JobType.START_FULL_BACKUP, 300,
            JobType.START_INCR_BACKUP, 300,
            JobType.RESTORE_POINT, 300,
            JobType.CLEANUP, 300,
            JobType.START_EXPORT, 300,
            //For configured aggregations timeout check
            JobType.CHECK_AGGREGATION_TIMEOUT, 10,
            JobType.CLEANUP_DATABASE, 300,
            JobType.UPDATE_ACTION_STATUS, 300
        );
    }

}
