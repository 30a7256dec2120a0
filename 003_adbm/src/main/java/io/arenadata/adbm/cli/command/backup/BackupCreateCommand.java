/*
 * Implements the picocli "create" subcommand. It collects the backup format, the required
 * database, an optional config id and an optional JSON file path. These values are wrapped in a
 * BackupCreateDto inside a CommandContext that carries the format. The context goes to the
 * inherited execute together with every executor bean typed for BackupCreateDto. The format mixin
 * is read both for the context and for the getBackupFormat override.
 */
package io.arenadata.adbm.cli.command.backup;

import io.arenadata.adbm.cli.command.AbstractCommand;
import io.arenadata.adbm.cli.command.backup.option.BackupConfigIdOption;
import io.arenadata.adbm.cli.command.option.BackupFormatOption;
import io.arenadata.adbm.cli.dto.command.BackupCreateDto;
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
@CommandLine.Command(name = "create", description = "Creates a logical backup")
public class BackupCreateCommand extends AbstractCommand<BackupCreateDto> implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(BackupCreateCommand.class);

    @CommandLine.Mixin
    private BackupFormatOption backupFormatOption;

    /**
     * Because the option is required, picocli rejects a call without it at parse time, so run
     * never sees a null database; the three names are aliases.
     */
    @CommandLine.Option(names = {"-d", "--database", "--dbname"},
            description = "Specifies the database to back up",
            required = true)
    private String database;

    @CommandLine.Mixin
    private BackupConfigIdOption backupConfigIdOption;

    /**
     * Optional, so it stays null when omitted and is passed unchanged into the DTO.
     */
    @CommandLine.Option(names = "--file",
            description = "Path to the JSON configuration file with backup parameters")
    private String file;

    @Lazy
    @Autowired
    private List<CommandExecutor<BackupCreateDto>> executors;

    @Override
    public void run() {
        // Picocli calls this only after all options and mixins are populated.
        this.execute(
                new CommandContext<>(
                        backupFormatOption.getBackupFormat(),
                        new BackupCreateDto(
                                database,
                                backupConfigIdOption.getBackupConfigId(),
                                file
                        )
                ),
                executors
        );
    }

    @Override
    public CommandType getType() {
        return CommandType.BACKUP_CREATE;
    }

    /**
     * Gives the base class the same format that is placed in the context.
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

    public BackupConfigIdOption getBackupConfigIdOption() {
        return backupConfigIdOption;
    }

    public String getFile() {
        return file;
    }

    public List<CommandExecutor<BackupCreateDto>> getExecutors() {
        return executors;
    }
}
