/*
 * Builds a BackupRepoConfigCreateDto from a repository type, an optional path and an optional
 * settings file path. It dispatches the DTO by backup format through AbstractCommand.execute. The
 * type is converted from text by LogicalRepoTypeConverter.
 */
package io.arenadata.adbm.cli.command.repoconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.converter.LogicalRepoTypeConverter;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigCreateDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.backup.LogicalRepoType;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * The picocli "create" subcommand: creates a logical backup repository configuration.
 */
@Component
@CommandLine.Command(name = "create", description = "Creates a logical backup repository configuration")
public class BackupRepoConfigCreateCommand extends AbstractCommand<BackupRepoConfigCreateDto> implements Runnable {

    /**
     * Required --backup-format. It selects the executor and goes into the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Required. Text the converter cannot map to a LogicalRepoType stops picocli before run.
     */
    @CommandLine.Option(names = "--repo-type",
            description = "Repository type: cifs, s3, posix or dds",
            required = true,
            converter = LogicalRepoTypeConverter.class)
    private LogicalRepoType repoType;

    /**
     * Used by the cifs and posix types.
     */
    @CommandLine.Option(names = "--repo-path",
            description = "Repository path (cifs, posix)")
    private String repoPath;

    /**
     * Read for the s3 and dds types.
     */
    @CommandLine.Option(names = "--file",
            description = "Path to the JSON file with the repository settings (s3, dds)")
    private String file;

    /**
     * All executors typed for BackupRepoConfigCreateDto. They are resolved lazily on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupRepoConfigCreateDto>> executors;

    @Override
    public void run() {
        // Both --repo-path and --file are optional to picocli, so either may be null here.
        // Deciding which one a type needs is left to whatever reads the DTO.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupRepoConfigCreateDto(
                                repoPath,
                                repoType,
                                file
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_REPO_CONFIG_CREATE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
