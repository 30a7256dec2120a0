/*
 * Turns the parsed options into a BackupDeleteDto. It wraps the DTO in a CommandContext with the
 * chosen format and hands it to AbstractCommand.execute. The format and name come from shared
 * mixins.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.backup.option.BackupNameOption;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupDeleteDto;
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
 * The picocli "delete" subcommand: deletes a logical backup.
 */
@Component
@CommandLine.Command(name = "delete", description = "Deletes a logical backup")
public class BackupDeleteCommand extends AbstractCommand<BackupDeleteDto> implements Runnable {

    /**
     * Adds the required --backup-format option. Its value selects the executor and also goes into
     * the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Adds the required --backup-name option.
     */
    @CommandLine.Mixin
    private BackupNameOption backupNameOption;

    /**
     * Null when the flag is not given.
     */
    @CommandLine.Option(names = "--before",
            description = "Also delete the backups made before this one")
    private Boolean before;

    @Lazy
    @Autowired
    private List<CommandExecutor<BackupDeleteDto>> executors;

    @Override
    public void run() {
        // before is passed as given, so the DTO may get null rather than false when the flag is
        // absent.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupDeleteDto(
                                backupNameOption.getBackupName(),
                                before
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_DELETE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Gives AbstractCommand the format it matches executors against. This is the same value
        // placed in the context.
        return backupFormatOption.getBackupFormat();
    }
}
