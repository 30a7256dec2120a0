/*
 * Static conversions in which both methods read date-times as UTC via CommonConfiguration.
 */
package io.arenadata.adbm.common.utils;

import java.time.LocalDateTime;

import org.mapstruct.Named;

/**
 * Conversions between the UTC local date-times kept in the database and epoch milliseconds.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /**
     * The current time on {@link CommonConfiguration#SYSTEM_CLOCK}, i.e. in UTC.
     */
    public static LocalDateTime localDateTimeNow() {
        return LocalDateTime.now(CommonConfiguration.SYSTEM_CLOCK);
    }

    /**
     * Reads the date-time as UTC. Null gives null.
     */
    public static Long toEpochMilli(LocalDateTime localDateTime) {
        // For example, 1970-01-01T00:00:01 gives 1000.
        return localDateTime == null
                ? null
                : localDateTime.toInstant(CommonConfiguration.ZONE_OFFSET).toEpochMilli();
    }

    /**
     * The name lets MapStruct mappings select this method by name; it only delegates to
     * toEpochMilli.
     */
    @Named("localDateTimeToLong")
    public static Long localDateTimeToLong(LocalDateTime localDateTime) {
        return toEpochMilli(localDateTime);
    }
}
