package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.db.model.tables.LogicalBackupConfig.LOGICAL_BACKUP_CONFIG;

import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * jOOQ access to the logical backup configs of the clusters.
 */
@Repository
@RequiredArgsConstructor
public class LogicalBackupConfigRepositoryImpl implements LogicalBackupConfigRepository {
    private final DSLContext dsl;

    @Override
    public void deleteByClusterId(int clusterId) {
        dsl.deleteFrom(LOGICAL_BACKUP_CONFIG)
                .where(LOGICAL_BACKUP_CONFIG.CLUSTER_ID.eq(clusterId))
                .execute();
    }
}
