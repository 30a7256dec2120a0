/*
 * Mutable row tying a logical repository config id to its cluster and repository kind.
 */
package io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of logical_backup_repository_config.
 */
@Data
@NoArgsConstructor
public class LogicalBackupRepoConfigEntity {
    private Integer id;
    private Integer clusterId;
    private LogicalRepoType repoType;
}
