/*
 * Picocli type converter used for the --backup-format option.
 */
package io.arenadata.adbm.cli.converter;

import io.arenadata.adbm.common.model.backup.BackupFormat;

import java.util.Locale;

import picocli.CommandLine;

/**
 * Accepts the format name in any case, e.g. "logical".
 */
public class BackupFormatConverter implements CommandLine.ITypeConverter<BackupFormat> {
    @Override
    public BackupFormat convert(String value) {
        // Locale.ROOT keeps upper-casing independent of the default locale. An unknown name makes
        // valueOf throw, and picocli reports that as an invalid option value.
        return BackupFormat.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
