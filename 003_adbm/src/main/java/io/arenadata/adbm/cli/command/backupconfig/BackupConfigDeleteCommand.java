/*
 * Builds a BackupConfigDeleteDto holding one configuration id. It dispatches the DTO by backup
 * format through AbstractCommand.execute.
 */
package io.arenadata.adbm.cli.command.backupconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupConfigDeleteDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The picocli "delete" subcommand: deletes a logical backup configuration.
 */
@Component
@CommandLine.Command(name = "delete", description = "Deletes a logical backup configuration")
public class BackupConfigDeleteCommand extends AbstractCommand<BackupConfigDeleteDto> implements Runnable {

    /**
     * Required --backup-format. It selects the executor and goes into the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * It has the same option name as the BackupConfigIdOption mixin but is declared here as a
     * required primitive int. An omitted id fails parsing instead of arriving as null.
     */
    @CommandLine.Option(names = "--config-id",
            description = "Logical backup config id",
            required = true)
    private int configId;

    /**
     * All executors typed for BackupConfigDeleteDto. They are resolved lazily on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupConfigDeleteDto>> executors;

    @Override
    public void run() {
        // The only payload is the configuration id.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupConfigDeleteDto(
                                configId
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_CONFIG_DELETE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
