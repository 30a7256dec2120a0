/*
 * Configs are created together with their storage row, read by cluster and id or all of a cluster,
 * and deleted singly or per cluster. getStorage returns the storage row as an untyped TableRecord,
 * so callers cast it to the record class of the type they asked for.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;

import java.util.List;
import java.util.Optional;

import org.jooq.TableRecord;

/**
 * The logical backup repository configs (logical_backup_repository_config) with the storage row of
 * their type (logical_{posix,cifs,s3,data_domain}_storage_config).
 */
public interface LogicalBackupRepositoryConfigRepository {

    LogicalBackupRepoConfigEntity create(LogicalBackupRepoConfigEntity config, TableRecord<?> storage);

    Optional<LogicalBackupRepoConfigEntity> getById(int clusterId, int id);

    List<LogicalBackupRepoConfigEntity> getByClusterId(int clusterId);

    Optional<TableRecord<?>> getStorage(LogicalRepoType type, int id);

    void deleteById(int id);

    void deleteByClusterId(int clusterId);
}
