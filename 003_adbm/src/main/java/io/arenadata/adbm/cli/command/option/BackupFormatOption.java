/*
 * A picocli mixin shared by every leaf command. It holds the required --backup-format, turned from
 * text into a BackupFormat by BackupFormatConverter.
 */
package io.arenadata.adbm.cli.command.option;

import io.arenadata.adbm.cli.converter.BackupFormatConverter;
import io.arenadata.adbm.common.model.backup.BackupFormat;

import lombok.Getter;

import org.springframework.stereotype.Component;

import picocli.CommandLine;

/**
 * Text the converter rejects is reported by picocli before any run method executes.
 */
@Component
@CommandLine.Command
public class BackupFormatOption {
    /**
     * Picks the executor; only the logical format has executors.
     */
    @Getter
    @CommandLine.Option(names = "--backup-format",
            description = "Backup format: logical",
            required = true,
            converter = BackupFormatConverter.class)
    BackupFormat backupFormat;
}
