/*
 * Checks a cron expression before it is scheduled: first that it parses, then that the gap between
 * its next two fire times is not below the minimum set for the job type found from the trigger
 * name. Any problem comes back as a message in the Optional, which is empty when the cron passes.
 */
package io.arenadata.adbm.core.scheduler.quartz;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.scheduler.ScheduleValidationService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ScheduleValidationServiceImpl implements ScheduleValidationService {

    /**
     * Minimum seconds between runs per job type; a type missing from the map has no limit.
     */
    private final Map<JobType, Integer> jobMinimumIntervalMap;

    public ScheduleValidationServiceImpl(@Qualifier("jobMinimumIntervalMap") Map<JobType, Integer> jobMinimumIntervalMap) {
        this.jobMinimumIntervalMap = jobMinimumIntervalMap;
    }

    @Override
    public Optional<String> validateCronExpressionInterval(final String triggerKeyName, final String cron) {
        try {
            Optional<String> cronValidationResult = validateCronExpression(cron);
            return cronValidationResult.isEmpty() ? checkCronExpressionValue(triggerKeyName, cron) : cronValidationResult;
        } catch (Exception e) {
            // Any exception, such as the IllegalArgumentException for an unknown trigger name,
            // becomes a message, taken from the cause when there is one.
            return Optional.of(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    private Optional<String> validateCronExpression(String cron) {
        try {
            CronScheduleBuilder.cronSchedule(cron).build();
        } catch (Exception e) {
            // cronSchedule wraps the parse error in a RuntimeException, so the cause holds the
            // parser's message.
            return Optional.of(e.getCause().getMessage());
        }
        return Optional.empty();
    }

    private Optional<String> checkCronExpressionValue(String triggerKeyName, String cron) {
        int timeInterval = getIntervalToNextStartInSeconds(cron);
        JobType jobType = resolveJobType(triggerKeyName);
        Integer minIntervalSec = jobMinimumIntervalMap.get(jobType);
        // Example: a cron firing every 5 minutes gives 300 seconds; with a minimum of 600 the
        // difference is -300, so the error is returned.
        if (minIntervalSec != null && timeInterval - minIntervalSec < 0) {
            return Optional.of(String.format("The execution period is less than %s seconds - " +
                            "minimum time interval for the %s",
                    minIntervalSec,
                    jobType.getJobName()));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Accepts the exact trigger name of a type or that name plus an underscore, so export triggers
     * with an id suffix resolve to their type; the first match in enum order wins.
     */
    private JobType resolveJobType(String triggerKeyName) {
        return Arrays.stream(JobType.values())
                .filter(type ->
                        triggerKeyName.equals(type.getTriggerName())
                                || triggerKeyName.startsWith(type.getTriggerName() + "_"))
                .findFirst()
                .orElseThrow(()-> new IllegalArgumentException("Unexpected value '" + triggerKeyName + "'"));
    }

    @SneakyThrows
    private int getIntervalToNextStartInSeconds(String cron) {
        // Only the gap between the next two fire times after now is measured, so a cron with
        // uneven gaps is judged by whichever pair comes next; "0 0 2 * * ?" gives 86400 seconds.
        Date date = new Date(Instant.now(AppConfiguration.SYSTEM_CLOCK).toEpochMilli());
        CronExpression expression = new CronExpression(cron);
        Date closestRunDate = expression.getNextValidTimeAfter(date);
        Date nextRunDate = expression.getNextValidTimeAfter(closestRunDate);
        return (int)TimeUnit.MILLISECONDS.toSeconds(nextRunDate.getTime() - closestRunDate.getTime());
    }
}
