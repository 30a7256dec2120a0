/*
 * Implements the picocli "report" subcommand for one logical backup. The backup name and output
 * format come from reusable mixins, and the output format defaults to text through OutputOption.
 * Run puts the name and format into a BackupReportDto inside a CommandContext that carries the
 * backup format. It then hands the context to the inherited execute with every executor bean typed
 * for BackupReportDto.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.backup.option.BackupNameOption;
import io.arenadata.adbm.cli.command.backup.option.OutputOption;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupReportDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.common.CommandType;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import picocli.CommandLine;

@Component
@CommandLine.Command(name = "report", description = "Shows the report of a logical backup")
public class BackupReportCommand extends AbstractCommand<BackupReportDto> implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(BackupReportCommand.class);

    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * The backup name is read through the mixin's getter, not parsed by this class.
     */
    @CommandLine.Mixin
    private BackupNameOption backupNameOption;

    /**
     * Supplies the output format; TEXT applies when --output is absent.
     */
    @CommandLine.Mixin
    private OutputOption outputOption;

    /**
     * Injected as a lazy proxy, so the executors are resolved on first use.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupReportDto>> executors;

    @Override
    public void run() {
        // Picocli calls run only after parsing fills the three mixins.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupReportDto(
                                backupNameOption.getBackupName(),
                                outputOption.getOutputFormat()
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_REPORT;
    }

    @Override
    protected BackupFormat getBackupFormat() {
        return backupFormatOption.getBackupFormat();
    }

    public BackupFormatOption getBackupFormatOption() {
        return backupFormatOption;
    }

    public BackupNameOption getBackupNameOption() {
        return backupNameOption;
    }

    public OutputOption getOutputOption() {
        return outputOption;
    }

    public List<CommandExecutor<BackupReportDto>> getExecutors() {
        return executors;
    }
}
