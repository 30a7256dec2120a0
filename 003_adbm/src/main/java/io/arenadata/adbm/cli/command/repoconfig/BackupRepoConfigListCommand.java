/*
 * Collects --backup-format and the optional --repo-config-id into a CommandContext and passes it,
 * with all executors for BackupRepoConfigListParamDto, to the inherited execute. The executor for
 * the chosen format runs the listing. One command covers two cases: it lists every configuration
 * or shows a single one, depending only on whether the id reaches the DTO as null.
 */
package io.arenadata.adbm.cli.command.repoconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupRepoConfigListParamDto;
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
 * The picocli "ls" subcommand: lists logical backup repository configurations, or shows one.
 */
@Component
@CommandLine.Command(name = "ls", description = "Lists logical backup repository configurations, or shows one")
public class BackupRepoConfigListCommand extends AbstractCommand<BackupRepoConfigListParamDto> implements Runnable {

    /**
     * Supplies --backup-format; the test shows that "backup ls" without it ends with
     * SPECIFY_BACKUP_FORMAT_EXIT_CODE.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Null when the option is omitted: all configurations are listed then.
     */
    @CommandLine.Option(names = "--repo-config-id",
            description = "Id of the logical backup repository configuration")
    private Integer repoConfigId;

    @Lazy
    @Autowired
    private List<CommandExecutor<BackupRepoConfigListParamDto>> executors;

    @Override
    public void run() {
        // The id is passed through as is, null included, so the executor alone chooses between
        // listing and showing one configuration.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupRepoConfigListParamDto(
                                repoConfigId
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        // Identifies this command as the repo-config list operation.
        return CommandType.BACKUP_REPO_CONFIG_LIST;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        return backupFormatOption.getBackupFormat();
    }
}
