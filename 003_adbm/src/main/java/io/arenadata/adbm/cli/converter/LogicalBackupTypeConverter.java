/*
 * Picocli converter for the backup type option, which delegates to LogicalBackupType.fromValue.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.cli.model.backup.LogicalBackupType;

import picocli.CommandLine;

public class LogicalBackupTypeConverter implements CommandLine.ITypeConverter<LogicalBackupType> {
    @Override
    public LogicalBackupType convert(String value) {
        // The test shows that an unknown type, such as weekly, is reported as an invalid option
        // value.
        return LogicalBackupType.fromValue(value);
    }
}
