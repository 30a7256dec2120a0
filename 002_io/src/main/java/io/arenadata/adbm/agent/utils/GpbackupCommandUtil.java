/*
 * Non-instantiable holder for the gpbackup history database file name constant.
 */
package io.arenadata.adbm.agent.utils;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class GpbackupCommandUtil {

    public static final String GPBACKUP_HISTORY_DB_FILE_NAME = "gpbackup_history.db";

    private GpbackupCommandUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
