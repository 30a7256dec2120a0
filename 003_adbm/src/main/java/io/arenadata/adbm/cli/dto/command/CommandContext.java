/*
 * Wraps a request of any type T with a BackupFormat; the Lombok-made equality compares both.
 */
package io.arenadata.adbm.cli.dto.command;

import io.arenadata.adbm.common.model.backup.BackupFormat;

import lombok.Data;

@Data
public class CommandContext<T> {
    private final BackupFormat backupFormat;
    private final T request;
}
