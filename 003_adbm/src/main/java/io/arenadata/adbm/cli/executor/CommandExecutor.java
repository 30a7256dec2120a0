/*
 * One implementation exists for each pair of command and backup format.
 */
package io.arenadata.adbm.cli.executor;

import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

/**
 * Runs one command for one backup format; commands pick the executor by getBackupFormat.
 */
public interface CommandExecutor<T> {
    /**
     * Receives the chosen format together with the command's DTO.
     */
    void execute(CommandContext<T> commandContext);

    CommandType getCommandType();

    /**
     * Compared with the user's --backup-format to select this executor.
     */
    BackupFormat getBackupFormat();
}
