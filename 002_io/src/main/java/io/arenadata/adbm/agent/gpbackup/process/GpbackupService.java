/*
 * Contract for finding a segment's local backup directory, reading backup reports by namespace and
 * backup name, with or without a plugin configuration, and deleting a plugin backup.
 */
package io.arenadata.adbm.agent.gpbackup.process;

import io.arenadata.adbm.agent.dto.PluginConfig;

public interface GpbackupService {
    String getLocalBackupsPath(int segmentIndex, String namespaceName, String segmentPrefix, String localBasePath);

    String getPluginBackupReport(PluginConfig<?> pluginConfig, String namespaceName, String backupName);

    void deletePluginBackup(PluginConfig<?> pluginConfig, String namespaceName, String backupName);

    String getBackupReport(String namespaceName, String backupName);
}
