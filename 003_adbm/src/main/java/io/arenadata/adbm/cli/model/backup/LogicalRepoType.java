/*
 * Storage repository types for logical backups, each with a lowercase string form. A fixed subset
 * of them is marked as configurable with a file.
 */
package io.arenadata.adbm.cli.model.backup;

import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Logical repository types
 * */
public enum LogicalRepoType implements EnumWithValue {
    CIFS("cifs"), S3("s3"), POSIX("posix"), DDS("dds");

    /**
     * Holds only S3 and DDS. CIFS and POSIX are not members, so a contains check on either returns
     * false.
     */
    public static final Set<LogicalRepoType> CONFIGURABLE_WITH_FILE_TYPES = new HashSet<>(Arrays.asList(
            LogicalRepoType.S3,
            LogicalRepoType.DDS
    ));

    private final String value;

    LogicalRepoType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Uses an exact, case-sensitive match on the string form. Only "s3" maps to S3, while "S3" or
     * null throws IllegalArgumentException.
     */
    public static LogicalRepoType fromValue(String value) {
        for (LogicalRepoType type : LogicalRepoType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Couldn't find corresponding logical backup repository type for value: "
            + value);
    }
}
