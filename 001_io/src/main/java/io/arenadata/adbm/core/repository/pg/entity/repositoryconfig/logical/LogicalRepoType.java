/*
 * Logical repository kinds with their literals from getValue. There is no fromValue here, so only
 * the enum-to-literal direction is given.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import io.arenadata.adbm.common.utils.EnumWithValue;

/**
 * Kind of a logical backup repository; the value is the literal of adbm.logical_backup_repo_type.
 */
public enum LogicalRepoType implements EnumWithValue {
    CIFS("cifs"),
    S3("s3"),
    POSIX("posix"),
    DDS("dds");

    private final String value;

    LogicalRepoType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
