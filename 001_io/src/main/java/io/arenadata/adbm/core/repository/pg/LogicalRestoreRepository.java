/*
 * Declares the two logical restore operations: inserting one row, which returns the stored entity,
 * and removing every row of a cluster.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

/**
 * The logical restores of the clusters (logical_restore).
 */
public interface LogicalRestoreRepository {

    LogicalRestoreEntity create(LogicalRestoreEntity restore);

    void deleteByClusterId(int clusterId);
}
