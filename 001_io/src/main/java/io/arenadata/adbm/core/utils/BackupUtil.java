/*
 * Builds the names and timestamps used for backups: backup descriptions, restore point names and
 * pgBackRest-style time strings. All members are static, and the shared DateTimeFormatter
 * constants can be reused across threads because DateTimeFormatter is immutable.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.utils.CommonConfiguration;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

import org.apache.commons.lang3.StringUtils;

public final class BackupUtil {
    public static final String LOGICAL_BACKUP_STANZA_PREFIX = "seg";
    public static final String DEFAULT_LOGICAL_BACKUPS_DIR = "backups";
    /**
     * Filled with the optional prefix (which already starts with "_" or is empty), the backup type
     * value, and the time in yyyyMMdd_HHmmss.
     */
    private static final String BACKUP_DESCRIPTION_TEMPLATE = "backup%s_%s_%s";
    private static final String RESTORE_POINT_NAME_TEMPLATE = "rp_%s_%s";
    private static final DateTimeFormatter BINARY_BACKUP_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    /**
     * Unlike the binary formatter, this one has no underscore between date and time, giving 14
     * digits.
     */
    public static final DateTimeFormatter LOGICAL_BACKUP_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * Microsecond precision plus an offset written as +HHMM with no colon. The pattern text
     * "+0000" is printed when the offset is zero.
     */
    public static final DateTimeFormatter PGBACKREST_DATE_TIME_FORMATTER = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")
            .appendOffset("+HHMM", "+0000")
            .toFormatter();

    public static String getBackupDescription(BackupType backupType, LocalDateTime backupDateTime) {
        return getBackupDescription(backupType, backupDateTime, null);
    }

    /**
     * Example: prefix "nightly" becomes "_nightly", giving "backup_nightly_<type
     * value>_<yyyyMMdd_HHmmss>". A null or blank prefix gives "backup_<type value>_<time>", with
     * no doubled underscore.
     */
    public static String getBackupDescription(BackupType backupType, LocalDateTime backupDateTime, String customPrefix) {
        return BACKUP_DESCRIPTION_TEMPLATE.formatted(prepareCustomPrefix(customPrefix), backupType.getValue(),
            BINARY_BACKUP_DATE_TIME_FORMATTER.format(backupDateTime));
    }

    /**
     * Example: cluster 7 gives "rp_7_" followed by the time as yyyyMMdd_HHmmss. Two calls within
     * the same second for one cluster therefore yield equal names.
     */
    public static String getRestorePointName(int clusterId, LocalDateTime backupDateTime) {
        return String.format(RESTORE_POINT_NAME_TEMPLATE, clusterId, BINARY_BACKUP_DATE_TIME_FORMATTER.format(backupDateTime));
    }

    public static String getRestorePointName(int clusterId) {
        return getRestorePointName(clusterId, DateTimeUtils.localDateTimeNow());
    }

    /**
     * Converts to the same instant in CommonConfiguration.ZONE_OFFSET before formatting. The
     * wall-clock text thus reflects that offset, not the input's offset.
     */
    public static String getPgbackrestTime(OffsetDateTime dateTime) {
        return dateTime.withOffsetSameInstant(CommonConfiguration.ZONE_OFFSET).format(PGBACKREST_DATE_TIME_FORMATTER);
    }

    /**
     * prependIfMissing leaves "_x" unchanged and turns "x" into "_x", so the template never gets
     * two underscores in a row.
     */
    private static String prepareCustomPrefix(String customPart) {
        if (StringUtils.isBlank(customPart)) {
            return "";
        }

        return StringUtils.prependIfMissing(customPart, "_");
    }

    private BackupUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
