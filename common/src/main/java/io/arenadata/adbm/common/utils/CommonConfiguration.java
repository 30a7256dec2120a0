/*
 * Holds constants only, and the private constructor prevents instances. Code that needs the
 * current time uses SYSTEM_CLOCK so that it stays in UTC.
 */
package io.arenadata.adbm.common.utils;

import java.time.Clock;
import java.time.ZoneOffset;

/**
 * The clock and zone shared by the programs: all times are kept in UTC.
 */
public final class CommonConfiguration {
    public static final ZoneOffset ZONE_OFFSET = ZoneOffset.UTC;
    public static final Clock SYSTEM_CLOCK = Clock.system(ZONE_OFFSET);

    private CommonConfiguration() {
    }
}
