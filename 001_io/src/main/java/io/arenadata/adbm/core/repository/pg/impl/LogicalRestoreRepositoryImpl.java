/*
 * Records logical restore runs and deletes them per cluster.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.LogicalRestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.db.model.Tables.LOGICAL_RESTORE;

/**
 * jOOQ access to logical_restore.
 */
@Repository
@RequiredArgsConstructor
public class LogicalRestoreRepositoryImpl implements LogicalRestoreRepository {
    private final DSLContext dsl;

    /**
     * Inserts with start time now and writes the generated id back into the given entity, which is
     * returned as the same object; its other fields stay as the caller set them.
     */
    @Override
    public LogicalRestoreEntity create(LogicalRestoreEntity restore) {
        restore.setId(dsl.insertInto(LOGICAL_RESTORE)
                .set(LOGICAL_RESTORE.CLUSTER_ID, restore.getClusterId())
                .set(LOGICAL_RESTORE.ACTION_ID, restore.getActionId())
                .set(LOGICAL_RESTORE.BACKUP_NAME, restore.getBackupName())
                .set(LOGICAL_RESTORE.DATABASE, restore.getDatabase())
                .set(LOGICAL_RESTORE.USERNAME, restore.getUsername())
                .set(LOGICAL_RESTORE.START_TIME, DateTimeUtils.localDateTimeNow())
                .returning(LOGICAL_RESTORE.ID)
                .fetchOne(LOGICAL_RESTORE.ID));
        return restore;
    }

    /**
     * Removes every restore of the cluster in one statement; a cluster with none is a no-op.
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        dsl.deleteFrom(LOGICAL_RESTORE).where(LOGICAL_RESTORE.CLUSTER_ID.eq(clusterId)).execute();
    }
}
