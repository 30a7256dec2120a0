/*
 * Builds one shell command line that creates the export directory and then runs pg_dump into it.
 * buildCommand reads the target directory from the request's storage parameters and joins it with
 * the export name. It then appends options in a fixed order: connection, format, output, schema
 * and table filters, content, and parallel jobs. Every value taken from the request goes through
 * shellQuote, so each one reaches pg_dump as a single argument.
 */
package io.arenadata.adbm.agent.utils;

import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.ExportFormat;
import ADBM.agent.ExportRequest;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class PgDumpCommandUtil {

    private static final String PATH_DELIMITER = "/";

    /**
     * The && means pg_dump starts only if mkdir -p succeeds, which it does when the directory
     * exists or was created. The -w option makes pg_dump fail instead of prompting for a password.
     */
    public static String buildCommand(ExportRequest request) {
        String basePath = resolveBasePath(request);
        String outputPath = join(basePath, request.getName());
        StringBuilder command = new StringBuilder()
                .append("mkdir -p ").append(shellQuote(basePath)).append(" && ")
                .append(ProcessUtil.PG_DUMP_COMMAND)
                .append(" -w")
                .append(" -d ").append(shellQuote(request.getDatabase()))
                .append(" -F ").append(toFormatOption(request.getFormat()))
                .append(" -f ").append(shellQuote(outputPath));

        request.getIncludeSchemaList().forEach(schema -> command.append(" -n ").append(shellQuote(schema)));
        request.getIncludeTableList().forEach(table -> command.append(" -t ").append(shellQuote(table)));
        request.getExcludeSchemaList().forEach(schema -> command.append(" -N ").append(shellQuote(schema)));
        request.getExcludeTableList().forEach(table -> command.append(" -T ").append(shellQuote(table)));

        if (request.getIsDataOnly()) {
            command.append(" -a");
        }
        if (request.getIsMetadataOnly()) {
            command.append(" -s");
        }

        // pg_dump accepts -j only with the directory format, so the option is added only for that
        // format and only when more than one job is requested.
        if (request.getFormat() == ExportFormat.DIRECTORY && request.getJob() > 1) {
            command.append(" -j ").append(request.getJob());
        }

        return command.toString();
    }

    private static String resolveBasePath(ExportRequest request) {
        return request.getStorage().getStorageConfigList().stream()
                .filter(param -> "path".equals(param.getName()))
                .map(BackupRepositoryStorageConfigParam::getValue)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Storage path is not defined in the export request"));
    }

    /**
     * Normalizing "./name" exposes upward escapes: "../x" and "a/../../x" both normalize to "../x"
     * and are rejected, while "a/../b" becomes "b" and passes. The name is appended unnormalized,
     * so "/backups" with "db.dump" gives "/backups/db.dump".
     */
    private static String join(String basePath, String name) {
        Path relative = Paths.get(".", name).normalize();
        if (relative.startsWith("..")) {
            throw new IllegalArgumentException("Export name must stay within the storage path: " + name);
        }
        if (basePath.endsWith(PATH_DELIMITER)) {
            return basePath + name;
        }
        return basePath + PATH_DELIMITER + name;
    }

    private static String toFormatOption(ExportFormat format) {
        return switch (format) {
            case PLAIN -> "p";
            case CUSTOM -> "c";
            case DIRECTORY -> "d";
            default -> throw new IllegalArgumentException("Unsupported export format: " + format);
        };
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close the quote,
     * add an escaped quote, reopen), so O'Neil becomes 'O'\''Neil'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private PgDumpCommandUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
