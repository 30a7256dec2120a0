/*
 * Builds a BackupConfigListParamDto from the optional configuration id. It dispatches the DTO by
 * backup format through AbstractCommand.execute.
 */
package io.arenadata.adbm.cli.command.backupconfig;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.backup.option.BackupConfigIdOption;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupConfigListParamDto;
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
 * The picocli "ls" subcommand: lists logical backup configurations, or shows one.
 */
@Component
@CommandLine.Command(name = "ls", description = "Lists logical backup configurations, or shows one")
public class BackupConfigListCommand extends AbstractCommand<BackupConfigListParamDto> implements Runnable {

    /**
     * Required --backup-format. It selects the executor and goes into the context.
     */
    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Supplies the optional --config-id, which is null when omitted.
     */
    @CommandLine.Mixin
    private BackupConfigIdOption backupConfigIdOption;

    /**
     * All executors typed for BackupConfigListParamDto. They are resolved lazily on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupConfigListParamDto>> executors;

    @Override
    public void run() {
        // The id is passed unchanged, including null.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupConfigListParamDto(
                                backupConfigIdOption.getBackupConfigId()
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_CONFIG_LIST;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        // Used by the dispatch in AbstractCommand to pick the matching executor.
        return backupFormatOption.getBackupFormat();
    }
}
