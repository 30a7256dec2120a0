/*
 * Implements the picocli "ls" subcommand, which lists logical backups. Every filter (database,
 * backup type, backup status and backup name) is optional and stays null when omitted. Type and
 * status strings are turned into enums by their converters during parsing. Run packs the four
 * filters into a BackupListParamDto, wraps it in a CommandContext with the chosen backup format,
 * and passes it to the inherited execute along with all executor beans typed for that DTO.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.converter.LogicalBackupStatusConverter;
import io.arenadata.adbm.cli.converter.LogicalBackupTypeConverter;
import io.arenadata.adbm.cli.dto.command.BackupListParamDto;
import io.arenadata.adbm.cli.dto.command.CommandContext;
import io.arenadata.adbm.cli.executor.CommandExecutor;
import io.arenadata.adbm.cli.model.backup.LogicalBackupStatus;
import io.arenadata.adbm.cli.model.backup.LogicalBackupType;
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
@CommandLine.Command(name = "ls", description = "Lists logical backups, or shows one by name")
public class BackupListCommand extends AbstractCommand<BackupListParamDto> implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(BackupListCommand.class);

    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Unlike the create command, the database is not required here and has no --dbname alias; null
     * means no database filter.
     */
    @CommandLine.Option(names = {"-d", "--database"},
            description = "To filter backups by particular database")
    private String database;

    /**
     * A value the converter cannot map fails at parse time, before run.
     */
    @CommandLine.Option(names = "--backup-type",
            description = "Logical backup type",
            converter = LogicalBackupTypeConverter.class
    )
    private LogicalBackupType backupType;

    @CommandLine.Option(names = "--backup-status",
            description = "Logical backup status",
            converter = LogicalBackupStatusConverter.class
    )
    private LogicalBackupStatus backupStatus;

    /**
     * Giving a name narrows the listing to one backup, as the command description states; null
     * lists all backups that match the other filters.
     */
    @CommandLine.Option(names = "--backup-name",
            description = "Logical backup name")
    private String backupName;

    /**
     * Injected as a lazy proxy, so the matching executor beans are looked up only when the list is
     * first used.
     */
    @Lazy
    @Autowired
    private List<CommandExecutor<BackupListParamDto>> executors;

    @Override
    public void run() {
        // Filters are passed in a fixed order: database, type, status, name.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupListParamDto(
                                database,
                                backupType,
                                backupStatus,
                                backupName
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_LIST;
    }

    /**
     * Returns the same format that run places in the context.
     */
    @Override
    protected BackupFormat getBackupFormat() {
        return backupFormatOption.getBackupFormat();
    }

    public BackupFormatOption getBackupFormatOption() {
        return backupFormatOption;
    }

    public String getDatabase() {
        return database;
    }

    public LogicalBackupType getBackupType() {
        return backupType;
    }

    public LogicalBackupStatus getBackupStatus() {
        return backupStatus;
    }

    public String getBackupName() {
        return backupName;
    }

    public List<CommandExecutor<BackupListParamDto>> getExecutors() {
        return executors;
    }
}
