/*
 * Mutable logical config row, versioned per cluster. repoConfigId points to a repository config id
 * and parameters stays raw JSON text.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of logical_backup_config; parameters holds the config's options as JSON.
 */
@Data
@NoArgsConstructor
public class LogicalBackupConfigEntity {
    private Integer id;
    private Integer clusterId;
    private Integer version;
    private String parameters;
    private Integer repoConfigId;
}
