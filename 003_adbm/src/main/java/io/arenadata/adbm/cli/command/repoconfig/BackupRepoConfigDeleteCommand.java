/*
 * Builds a CommandContext from the parsed --backup-format and --repo-config-id and passes it, with
 * every executor bean for BackupRepoConfigDeleteDto, to the inherited execute. The executor whose
 * getBackupFormat matches the chosen format does the deletion. Picocli binds the option fields
 * before it calls run, so the fields are filled when run reads them.
 */
package io.arenadata.adbm.cli.command.repoconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigDeleteDto;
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
 * The picocli "delete" subcommand: deletes a logical backup repository configuration.
 */
@Component
@CommandLine.Command(name = "delete", description = "Deletes a logical backup repository configuration")
public class BackupRepoConfigDeleteCommand extends AbstractCommand<BackupRepoConfigDeleteDto> implements Runnable {

    /**
     * Supplies --backup-format; the same value goes into the context and is returned by
     * getBackupFormat.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Picocli rejects the command line before run when this option is missing, so the primitive
     * int always holds a parsed id.
     */
    @CommandLine.Option(names = "--repo-config-id",
            description = "Id of the logical backup repository configuration",
            required = true)
    private int repoConfigId;

    @Lazy
    @Autowired
    private List<CommandExecutor<BackupRepoConfigDeleteDto>> executors;

    @Override
    public void run() {
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupRepoConfigDeleteDto(
                                repoConfigId
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        // Identifies this command as the repo-config delete operation.
        return CommandType.BACKUP_REPO_CONFIG_DELETE;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        return backupFormatOption.getBackupFormat();
    }
}
