/*
 * Builds a BackupConfigCreateDto from a repository configuration id and an optional parameter file
 * path. It dispatches the DTO by the chosen backup format through AbstractCommand.execute.
 */
package io.arenadata.adbm.cli.command.backupconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupConfigCreateDto;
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
 * The picocli "create" subcommand: creates a logical backup configuration.
 */
@Component
@CommandLine.Command(name = "create", description = "Creates a logical backup configuration")
public class BackupConfigCreateCommand extends AbstractCommand<BackupConfigCreateDto> implements Runnable {

    /**
     * Required --backup-format. It selects the executor and goes into the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * A primitive int marked required, so a missing option or non-numeric text stops picocli
     * before run. The default 0 never reaches the DTO.
     */
    @CommandLine.Option(names = "--repo-config-id",
            description = "Id of the logical backup repository configuration",
            required = true)
    private int repoConfigId;

    /**
     * Stays null when --file is omitted. Only the path is passed on.
     */
    @CommandLine.Option(names = "--file",
            description = "Path to the JSON file with backup parameters")
    private String file;

    /**
     * All executors typed for BackupConfigCreateDto. They are resolved lazily on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupConfigCreateDto>> executors;

    @Override
    public void run() {
        // The DTO takes the repository id first, then the file path.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupConfigCreateDto(
                                repoConfigId,
                                file
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_CONFIG_CREATE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
