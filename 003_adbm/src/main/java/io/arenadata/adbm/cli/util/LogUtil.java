/*
 * Builds the path of a per-command log file inside a given directory, creating that directory and
 * any missing parents first. The file name puts the current date before the lower-cased command
 * type name, so runs of the same command on the same day share one file name. If the directory
 * cannot be created, the failure is logged and rethrown as a CLI exception.
 */
package io.arenadata.adbm.cli.util;

import io.arenadata.adbm.cli.exception.CliCreateDirectoryException;
import io.arenadata.adbm.cli.model.common.CommandType;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class LogUtil {
    public static final String LOG_FILE_APPENDER_NAME = "FILE";
    public static final String LOG_FILE_PACKAGE = "io.arenadata";
    public static final String LOG_FILE_NAME_TEMPLATE = "adbm-%s-%s.log";
    public static final String LOG_FILE_DATE_PATTERN = "ddMMyyyy";
    /**
     * Day, month and four-digit year with no separators, so the name changes only when the day
     * changes.
     */
    public static final SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat(LOG_FILE_DATE_PATTERN);
    private static final String ERR_MESSAGE = "Failed to create log directory: %s.";

    public static String getLogFile(String logPath, CommandType commandType) {
        Path path = Paths.get(logPath);
        // An existing path is used as it is, without creating anything.
        if (Files.notExists(path)) {
            try {
                Files.createDirectories(path);
                log.debug("Created log dir: {}", path);
            } catch (Exception e) {
                String errMessage = String.format(ERR_MESSAGE, path);
                if (e instanceof AccessDeniedException) {
                    errMessage += " Access denied.";
                }
                log.error(errMessage, e);
                throw CliCreateDirectoryException.createExecutionException(errMessage);
            }
        }

        // Joined as plain text using the Path's string form and the platform separator.
        String logFilePath = path + File.separator + getFileName(commandType);
        log.debug("Generated log file path: {}", logFilePath);
        return logFilePath;
    }

    private static String getFileName(CommandType commandType) {
        return String.format(
                LOG_FILE_NAME_TEMPLATE,
                LOG_FILE_DATE_FORMAT.format(new Date()),
                commandType.name().toLowerCase(Locale.ROOT)
        );
    }

    /**
     * Throwing here also blocks creating an instance through reflection.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
