/*
 * Tests the logical backup, backup config and repository config repositories against the test
 * database through PgTestBase's dsl. The repositories are built once and one cluster is inserted
 * before all tests, so both tests write under that cluster id. The first test takes a repo config
 * with its S3 storage row, and a backup config that points at it, through create, read, cluster
 * link and delete. The second covers backup update, name lookup, criteria filtering, the
 * start-time cutoff and deletion.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.db.model.tables.records.LogicalS3StorageConfigRecord;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.Tables.CLUSTER;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The logical backup, backup config and repository config repositories on the paths the logical
 * services take.
 */
class LogicalRepositoriesTest extends PgTestBase {
    private static LogicalBackupRepositoryImpl backupRepository;
    private static LogicalBackupConfigRepositoryImpl configRepository;
    private static LogicalBackupRepositoryConfigRepositoryImpl repoConfigRepository;
    private static int clusterId;

    @BeforeAll
    static void setUp() {
        backupRepository = new LogicalBackupRepositoryImpl(dsl);
        configRepository = new LogicalBackupConfigRepositoryImpl(dsl);
        repoConfigRepository = new LogicalBackupRepositoryConfigRepositoryImpl(dsl);
        clusterId = insertCluster("logical");
    }

    @Test
    void repoConfigsAndConfigs() {
        LogicalBackupRepoConfigEntity repoConfig = new LogicalBackupRepoConfigEntity();
        repoConfig.setClusterId(clusterId);
        repoConfig.setRepoType(LogicalRepoType.S3);
        LogicalS3StorageConfigRecord s3 = new LogicalS3StorageConfigRecord();
        s3.setBucket("b");
        s3.setEndpoint("127.0.0.1:4569");
        // One create call stores the repo config together with its S3 storage row and returns the
        // entity with the generated id that the later lookups use.
        int repoConfigId = repoConfigRepository.create(repoConfig, s3).getId();
        assertThat(repoConfigRepository.getById(clusterId, repoConfigId).orElseThrow().getRepoType()).isEqualTo(LogicalRepoType.S3);
        // getStorage returns a general record chosen by repo type, so the caller casts it to the
        // S3 record that matches LogicalRepoType.S3.
        assertThat(((LogicalS3StorageConfigRecord) repoConfigRepository.getStorage(LogicalRepoType.S3, repoConfigId).orElseThrow())
                .getBucket()).isEqualTo("b");

        LogicalBackupConfigEntity config = new LogicalBackupConfigEntity();
        config.setClusterId(clusterId);
        config.setRepoConfigId(repoConfigId);
        config.setParameters("{\"jobs\": 2}");
        int configId = configRepository.create(config).getId();
        configRepository.setClusterConfig(clusterId, configId);
        assertThat(dsl.fetchValue(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, CLUSTER.ID.eq(clusterId))).isEqualTo(configId);
        assertThat(configRepository.getById(clusterId, configId).orElseThrow().getParameters()).isEqualTo("{\"jobs\": 2}");

        // The test expects deleting the config to also clear the cluster's
        // LOGICAL_BACKUP_CONFIG_ID, which setClusterConfig filled above.
        configRepository.deleteById(configId);
        assertThat(dsl.fetchValue(CLUSTER.LOGICAL_BACKUP_CONFIG_ID, CLUSTER.ID.eq(clusterId))).isNull();
        repoConfigRepository.deleteById(repoConfigId);
        assertThat(repoConfigRepository.getStorage(LogicalRepoType.S3, repoConfigId)).isEmpty();
    }

    @Test
    void backups() {
        LogicalBackupEntity full = backup(BackupType.FULL, "db1");
        LogicalBackupEntity incr = backup(BackupType.INCR, "db1");
        backup(BackupType.FULL, "db2");
        full.setName("20260101000000");
        full.setStatus(LogicalBackupStatus.DONE);
        full.setReport("report");
        backupRepository.update(full);

        assertThat(backupRepository.getByName(clusterId, "20260101000000").orElseThrow().getReport()).isEqualTo("report");
        // Null type and status leave those fields unfiltered, so both db1 backups match and the
        // db2 one does not.
        assertThat(backupRepository.getByCriteria(clusterId, null, null, "db1")).hasSize(2);
        // Only the incremental backup matches: the full db1 backup is DONE after the update and
        // the db2 backup is FULL.
        assertThat(backupRepository.getByCriteria(clusterId, BackupType.INCR, LogicalBackupStatus.INIT, null))
                .extracting(LogicalBackupEntity::getId).containsExactly(incr.getId());
        // Expects only the full db1 backup, whose start time must be strictly earlier than the
        // incremental one's; the db2 backup was created later.
        assertThat(backupRepository.getStartedBefore(clusterId, incr.getStartTime()))
                .extracting(LogicalBackupEntity::getId).containsExactly(full.getId());

        backupRepository.deleteByIds(List.of(full.getId()));
        assertThat(backupRepository.getByName(clusterId, "20260101000000")).isEmpty();
    }

    /**
     * Each backup gets its own action row, INIT status and the current time as start time, so
     * creation order sets start order.
     */
    private static LogicalBackupEntity backup(BackupType type, String database) {
        LogicalBackupEntity backup = new LogicalBackupEntity();
        backup.setClusterId(clusterId);
        backup.setActionId(insertAction(clusterId));
        backup.setType(type);
        backup.setStatus(LogicalBackupStatus.INIT);
        backup.setDatabase(database);
        backup.setStartTime(now());
        return backupRepository.create(backup);
    }
}
