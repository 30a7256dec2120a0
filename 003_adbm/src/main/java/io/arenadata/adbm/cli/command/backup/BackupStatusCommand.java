/*
 * Builds a BackupStatusDto from an action id and a detail flag. It dispatches the DTO by backup
 * format through AbstractCommand.execute. It needs no backup name.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupStatusDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The picocli "status" subcommand: shows the state of an action.
 */
@Component
@CommandLine.Command(name = "status", description = "Shows the state of an action")
public class BackupStatusCommand extends AbstractCommand<BackupStatusDto> implements Runnable {

    /**
     * Required --backup-format, used both for dispatch and in the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Picocli converts the text to a UUID. Text that does not parse as a UUID is rejected before
     * run.
     */
    @CommandLine.Option(names = "--action-id",
            description = "Id of the action",
            required = true)
    private UUID actionId;

    /**
     * A primitive flag, so it is false when absent and is never null, unlike --before on delete.
     */
    @CommandLine.Option(names = "--all",
            description = "Show the details of all child actions")
    private boolean all;

    /**
     * All executors typed for BackupStatusDto. They are resolved lazily when run first uses the
     * list.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupStatusDto>> executors;

    @Override
    public void run() {
        // Builds the context, then dispatches it. The argument order is actionId, then all.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupStatusDto(
                                actionId,
                                all
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_ACTION_STATUS;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
