/*
 * Resolves where gpbackup backups and their report files live and reads or deletes them, either
 * from the local filesystem or through a storage plugin executable run as a shell command. Local
 * paths are built as `<base>/backups/<first 8 chars of name>/<name>`, where the base is the data
 * directory or, when a repository path is set, `<repoPath>/gpseg<segmentId>`. Plugin calls format
 * a command line from the plugin's executable path, its config path and a backup name or report
 * path. The command goes to the shared BashCommandExecutor, and its output is the result. Every
 * failure is rethrown as an unchecked exception.
 */
package io.arenadata.adbm.agent.gpbackup.process.impl;

import io.arenadata.adbm.agent.dto.PluginConfig;
import io.arenadata.adbm.agent.gpbackup.process.GpbackupService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;

@Slf4j
@Service
public class GpbackupServiceImpl implements GpbackupService {
    public static final String GPBACKUP_DIR = "backups";
    /**
     * Expands to base directory, the 8-character subdirectory, then the full backup name.
     */
    private static final String GPBACKUP_PATH_TEMPLATE = "%s/" + GPBACKUP_DIR + "/%s/%s";
    private static final String GPBACKUP_REPORT_PATH_TEMPLATE = "%s/gpbackup_%s_report";

    /**
     * Relative path handed to the plugin; the plugin resolves it against its own storage root.
     */
    private static final String PLUGIN_GPBACKUP_REPORT_PATH_TEMPLATE = GPBACKUP_DIR +
            "/%s/%s/gpbackup_%s_report";
    private static final String PLUGIN_GET_REPORT_COMMAND = "%s restore_data %s %s";
    private static final String PLUGIN_DELETE_COMMAND = "%s delete_backup %s %s";
    /**
     * Number of leading backup-name characters that name the grouping subdirectory; names shorter
     * than this make subSequence throw StringIndexOutOfBoundsException.
     */
    private static final int BACKUP_DIR_LENGTH = 8;
    private static final String GPBACKUPS_PARENT_DIR_TEMPLATE = "gpseg%d";


    private final BashCommandExecutor bashCommandExecutor;


    @Override
    public String getBackupReport(String gpbackupPath, String backupName) {
        // Report is expected directly inside the already resolved backup directory, e.g.
        // `/x/gpbackup_ABCDEFGHIJ_report`.
        val gpbackupReportPath = Paths.get(String.format(GPBACKUP_REPORT_PATH_TEMPLATE, gpbackupPath, backupName));
        if (Files.exists(gpbackupReportPath)) {
            try {
                return FileUtils.readFileToString(gpbackupReportPath.toFile(), UTF_8);
            } catch (IOException e) {
                val errMsg =  format("Gpbackup report file reading error by path: %s", gpbackupReportPath);
                log.error(errMsg, e);
                // The read error is logged with its path first, because the wrapper carries only
                // the cause.
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException(format("Gpbackup report was not found by path %s", gpbackupReportPath));
        }
    }

    @Override
    public String getPluginBackupReport(PluginConfig<?> pluginConfig, String pluginConfigPath, String backupName) {
        // For backupName "ABCDEFGHIJ" this gives
        // `backups/ABCDEFGH/ABCDEFGHIJ/gpbackup_ABCDEFGHIJ_report`.
        var reportPath = format(PLUGIN_GPBACKUP_REPORT_PATH_TEMPLATE,
                backupName.subSequence(0, BACKUP_DIR_LENGTH),
                backupName, backupName);
        log.info("Obtaining report from plugin {}: {}", pluginConfig.getExecutablePath(), reportPath);
        try {
            // The plugin's `restore_data` output is returned as the report text.
            return bashCommandExecutor.run(
                    format(PLUGIN_GET_REPORT_COMMAND, pluginConfig.getExecutablePath(), shellQuote(pluginConfigPath),
                            shellQuote(reportPath)));
        } catch (Exception e) {
            throw new RuntimeException("Gpbackup report file read error " + e.getMessage(), e);
        }
    }

    @Override
    public void deletePluginBackup(PluginConfig<?> s3PluginConfig, String pluginConfigPath, String backupName) {
        var executablePath = s3PluginConfig.getExecutablePath();
        try {
            // The plugin receives only the backup name and locates the backup's files itself.
            var result = bashCommandExecutor.run(
                    format(PLUGIN_DELETE_COMMAND, executablePath, shellQuote(pluginConfigPath), shellQuote(backupName)));
            log.info("Successfully deleted backup {}: {}", backupName, result);
        } catch (Exception e) {
            throw new RuntimeException("Error deleting backup " + backupName + ": " + e.getMessage(), e);
        }
    }

    @Override
    public String getLocalBackupsPath(int segmentId, String dataDir, String repoPath, String backupName) {
        // Checked before subSequence so that a null or empty name gets a clear message instead of
        // a NullPointerException or an index error.
        if (StringUtils.isEmpty(backupName)) {
            throw new IllegalArgumentException("Gpbackup name must not be empty or null");
        }
        val backupsDirectory = getBackupsDirectory(segmentId, dataDir, repoPath);
        // Example: segmentId 3, repoPath `/repo`, name "ABCDEFGHIJ" gives
        // `/repo/gpseg3/backups/ABCDEFGH/ABCDEFGHIJ`.
        val gpbackupPath = Paths.get(format(GPBACKUP_PATH_TEMPLATE, backupsDirectory, backupName.subSequence(0, BACKUP_DIR_LENGTH), backupName));
        if (!Files.exists(gpbackupPath)) {
            throw new IllegalArgumentException(format("Gpbackup dir does not exist in path %s", gpbackupPath));
        }
        // Made absolute so callers get a full path even when dataDir or repoPath is relative.
        return gpbackupPath
                .toAbsolutePath()
                .toString();
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into `'"'"'`, so `O'B`
     * becomes `'O'"'"'B'`; a null value becomes the literal `'null'`.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }

    private Path getBackupsDirectory(int segmentId, String dataDir, String repoPath) {
        // An empty or null repoPath means backups sit directly under the segment data directory,
        // with no per-segment subdirectory.
        if (StringUtils.isEmpty(repoPath)) {
            return Paths.get(dataDir);
        } else {
            return Paths.get(repoPath).resolve(
                    format(GPBACKUPS_PARENT_DIR_TEMPLATE, segmentId));
        }
    }

    public GpbackupServiceImpl(final BashCommandExecutor bashCommandExecutor) {
        this.bashCommandExecutor = bashCommandExecutor;
    }
}
