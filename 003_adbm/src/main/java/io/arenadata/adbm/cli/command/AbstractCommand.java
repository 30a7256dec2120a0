/*
 * Sends a parsed command to the executor that handles its backup format. Each subclass supplies
 * the format and builds the CommandContext, and its run() calls execute with its injected
 * executors.
 */
package io.arenadata.adbm.cli.command;

import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.exception.CliAdbmException;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.ExitCode;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.List;

/**
 * A command that hands its parsed options to the executor of the chosen backup format.
 */
public abstract class AbstractCommand<T> extends CommonCommand {

    protected abstract BackupFormat getBackupFormat();

    protected void execute(CommandContext<T> commandContext, List<CommandExecutor<T>> executors) {
        // The first executor in list order whose format is the same enum constant wins. If none
        // matches, a CliAdbmException carries the wrong-option exit code and a message such as
        // "<type value> is not supported for backup format <constant name in lower case>".
        executors.stream()
                .filter(executor -> executor.getBackupFormat() == getBackupFormat())
                .findFirst()
                .orElseThrow(() -> new CliAdbmException(ExitCode.WRONG_COMMAND_OPTION_EXIT_CODE,
                        String.format("%s is not supported for backup format %s", getType().getValue(),
                                getBackupFormat().name().toLowerCase())))
                .execute(commandContext);
    }
}
