/*
 * Picocli converter for --log-level that matches the level name in any case.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.cli.model.common.LogLevel;

import java.util.Locale;

import picocli.CommandLine;

public class LogLevelConverter implements CommandLine.ITypeConverter<LogLevel> {
    @Override
    public LogLevel convert(String value) {
        // Locale.ROOT keeps case mapping stable; an unknown level makes valueOf throw.
        return LogLevel.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
