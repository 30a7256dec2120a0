/*
 * Parameters for a config-file call on the segments: the backup config and file sets to use,
 * whether a stream is the target, and whether files are cleaned up or the archive mode is
 * replaced.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Which saved config files to restore on the segments, from which backup config, and whether the
 * archive mode is to be overwritten.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConfigFilesRequest {
    private BackupConfigEntity sourceBackupConfig;
    private ConfigFilesForBackupDto configFiles;
    /**
     * Lombok names this field's accessors isForStream() and setForStream().
     */
    private boolean isForStream;
    private Integer streamId;
    private boolean needCleanupFiles;
    private boolean needOverwriteArchiveMode;
    private ArchiveMode archiveMode;
}
