/*
 * Turns a picocli option string into an OutputFormat by delegating to OutputFormat.fromValue.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.cli.command.backup.option.OutputFormat;

import picocli.CommandLine;

public class OutputFormatConverter implements CommandLine.ITypeConverter<OutputFormat> {
    @Override
    public OutputFormat convert(String value) {
        return OutputFormat.fromValue(value);
    }
}
