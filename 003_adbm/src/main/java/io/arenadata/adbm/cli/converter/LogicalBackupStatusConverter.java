/*
 * Picocli converter for the backup status option; the rules for matching values are those of
 * LogicalBackupStatus.fromValue.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.cli.model.backup.LogicalBackupStatus;

import picocli.CommandLine;

public class LogicalBackupStatusConverter implements CommandLine.ITypeConverter<LogicalBackupStatus> {
    @Override
    public LogicalBackupStatus convert(String value) {
        // The test shows that an unknown status, such as lost, ends with
        // WRONG_COMMAND_OPTION_EXIT_CODE.
        return LogicalBackupStatus.fromValue(value);
    }
}
