/*
 * Pairs a backup name with an OutputFormat; both are fixed at construction.
 */
package io.arenadata.adbm.cli.dto.command;

import io.arenadata.adbm.cli.command.backup.option.OutputFormat;

import lombok.Data;

@Data
public class BackupReportDto {
    private final String backupName;
    private final OutputFormat outputFormat;
}
