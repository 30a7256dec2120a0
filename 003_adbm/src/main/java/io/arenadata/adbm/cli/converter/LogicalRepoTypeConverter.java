/*
 * Picocli converter for --repo-type, which delegates to LogicalRepoType.fromValue for matching.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.cli.model.backup.LogicalRepoType;

import picocli.CommandLine;

public class LogicalRepoTypeConverter implements CommandLine.ITypeConverter<LogicalRepoType> {
    @Override
    public LogicalRepoType convert(String value) {
        // The test shows that an unknown type, such as ftp, ends with
        // WRONG_COMMAND_OPTION_EXIT_CODE.
        return LogicalRepoType.fromValue(value);
    }
}
