/*
 * Builds a BackupRestoreDto from the backup name and an optional parameter file path. It passes
 * the DTO with the chosen format to AbstractCommand.execute, which picks the executor for that
 * format.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.backup.option.BackupNameOption;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupRestoreDto;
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
 * The picocli "restore" subcommand: restores a logical backup.
 */
@Component
@CommandLine.Command(name = "restore", description = "Restores a logical backup")
public class BackupRestoreCommand extends AbstractCommand<BackupRestoreDto> implements Runnable {

    /**
     * Required --backup-format. It decides which executor handles the restore.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Required --backup-name. Picocli stops before run if it is missing.
     */
    @CommandLine.Mixin
    private BackupNameOption backupNameOption;

    /**
     * Stays null when --file is omitted. Only the path string is kept, and the file is not opened
     * here.
     */
    @CommandLine.Option(names = "--file",
            description = "Path to the JSON file with restore parameters")
    private String file;

    /**
     * All executors typed for BackupRestoreDto. They are resolved lazily on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupRestoreDto>> executors;

    @Override
    public void run() {
        // The DTO takes the name first, then the file path. Swapping these two String arguments
        // would still compile.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupRestoreDto(
                                backupNameOption.getBackupName(),
                                file
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_RESTORE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
