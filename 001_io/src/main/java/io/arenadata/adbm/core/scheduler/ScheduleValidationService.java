/*
 * Checks whether a cron expression may be used for a named trigger and returns a reason when it
 * may not.
 */
package io.arenadata.adbm.core.scheduler;

import java.util.Optional;

public interface ScheduleValidationService {
    /**
     * The reason the cron expression can't be used for the trigger, if any.
     */
    Optional<String> validateCronExpressionInterval(String triggerKeyName, String cron);
}
