/*
 * A mutable bean for agent request data. Lombok gives it getters, setters, equals, hashCode,
 * toString and a no-argument constructor, so callers fill it field by field and then encode it.
 */
package io.arenadata.adbm.core.camel.logicalbackup.dto;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The request data (header AGENT_REQUEST_DATA, as JSON) of the logical agent calls: the repository
 * config a backup lives in, with a backup dir that overrides the repository path, and the
 * gpbackup or gprestore parameters; a deletion lists one of these per backup.
 */
@Data
@NoArgsConstructor
public class LogicalAgentRequest {
    private String database;
    private String backupName;
    private Integer repoConfigId;
    private String backupDir;
    private BackupConfigParamsDetailsDto backupParams;
    private LogicalRestoreParamsDto restoreParams;
    /**
     * Nested requests of this same type; the restore request shown never sets it, so it stays null
     * there.
     */
    private List<LogicalAgentRequest> backups;
}
