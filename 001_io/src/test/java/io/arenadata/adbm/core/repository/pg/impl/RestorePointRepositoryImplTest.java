/*
 * Tests the restore point repository against the test database through the JdbcTemplate and
 * Postgres properties of PgTestBase. One cluster and one backup config are inserted before all
 * tests, and every restore point is created under them through the local create helper. The tests
 * cover name lookups and deletion, the list that pairs each point with a done backup and its
 * repository path, and the two cleanup queries that select points by creation time while skipping
 * excluded intervals.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.enums.BackupStatus;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.Backup.BACKUP;
import static io.arenadata.adbm.db.model.tables.BackupConfigStorage.BACKUP_CONFIG_STORAGE;
import static org.assertj.core.api.Assertions.assertThat;

class RestorePointRepositoryImplTest extends PgTestBase {
    private static RestorePointRepositoryImpl repository;
    private static int clusterId;
    private static int backupConfigId;

    @BeforeAll
    static void setUp() {
        repository = new RestorePointRepositoryImpl(jdbcTemplate, pgProperties);
        clusterId = insertCluster("restore_points");
        backupConfigId = insertBackupConfig(clusterId, "hash");
    }

    /**
     * Every point gets the same rp map, with no segments and the single database db, and the flag
     * that the test reads back as getIsTableMetadataCollection.
     */
    private static int create(String name, LocalDateTime creationTime) {
        return repository.create(new CreateRestorePointDto(name, Timestamp.valueOf(creationTime),
                "{\"segments\": [], \"databases\": [\"db\"]}", clusterId, backupConfigId, true));
    }

    @Test
    void createFindAndDelete() {
        int id = create("daily", now());
        assertThat(repository.isExistByName("daily", clusterId)).isTrue();
        RestorePointEntity restorePoint = repository.getByClusterAndName(clusterId, "daily").orElseThrow();
        assertThat(restorePoint.getId()).isEqualTo(id);
        assertThat(restorePoint.getRpMap()).isEqualTo("{\"segments\": [], \"databases\": [\"db\"]}");
        assertThat(restorePoint.getIsTableMetadataCollection()).isTrue();
        // With daily already taken the suggested name gets the suffix (1); a free name such as
        // weekly comes back unchanged.
        assertThat(repository.getNearestRpName("daily", clusterId)).isEqualTo("daily (1)");
        assertThat(repository.getNearestRpName("weekly", clusterId)).isEqualTo("weekly");

        repository.deleteRestorePointByRestorePointIdList(List.of(id));
        assertThat(repository.getById(id)).isEmpty();
    }

    @Test
    void listJoinsTheLatestDoneBackupBeforeEachRestorePoint() {
        LocalDateTime base = LocalDateTime.of(2033, 1, 1, 0, 0);
        insertBackupStorage(1, 1, StorageType.posix, "/repo/", BackupStorageStatus.draft);
        dsl.insertInto(BACKUP_CONFIG_STORAGE)
                .set(new BackupConfigStorageRecord(backupConfigId, 1, 1, "/cluster", null))
                .execute();
        UUID older = insertDoneBackup(base, base.plusHours(1));
        UUID newer = insertDoneBackup(base.plusHours(2), base.plusHours(3));
        // The backups run from base to base+1h and from base+2h to base+3h; the point at base+2h
        // is expected to carry the older backup and the point at base+4h the newer one, which has
        // finished by then.
        int first = create("hourly", base.plusHours(2));
        int second = create("hourly (1)", base.plusHours(4));

        List<RestorePointWithBackupInfoEntity> all = List.copyOf(repository.getRestorePoints(clusterId,
                RestorePointsCriteriaDto.builder().build()));
        // With empty criteria the list is expected newest point first.
        assertThat(all).extracting(RestorePointWithBackupInfoEntity::getId).containsExactly(second, first);
        assertThat(all).extracting(RestorePointWithBackupInfoEntity::getBackupGuid).containsExactly(newer, older);
        // The expected path joins the storage path /repo/ with the config storage path /cluster.
        assertThat(all.get(0).getRepositoryPath()).isEqualTo("/repo/cluster");
        assertThat(all.get(0).getDatabases()).containsExactly("db");

        // The name filter (1) matches only hourly (1), so the sort column taken from PgUtil's map
        // for creationTime has a single row to order.
        assertThat(repository.getRestorePoints(clusterId, RestorePointsCriteriaDto.builder()
                .name("(1)")
                .paginationSorting(new PaginationSortingCriteriaDto(0L, 10L,
                        PgUtil.RESTORE_POINTS_PARAM_TO_PG_NAMES_MAP.get("creationTime"), true))
                .build()))
                .extracting(RestorePointWithBackupInfoEntity::getId).containsExactly(second);
    }

    private static UUID insertDoneBackup(LocalDateTime start, LocalDateTime finish) {
        UUID guid = UUID.randomUUID();
        dsl.insertInto(BACKUP)
                .set(BACKUP.GUID, guid).set(BACKUP.CLUSTER_ID, clusterId).set(BACKUP.BACKUP_CONFIG_ID, backupConfigId)
                .set(BACKUP.ACTION_ID, insertAction(clusterId)).set(BACKUP.STATUS, BackupStatus.done)
                .set(BACKUP.START_TIME, start).set(BACKUP.FINISH_TIME, finish)
                .execute();
        return guid;
    }

    @Test
    void cleanupSelectionSkipsExcludedIntervals() {
        LocalDateTime base = LocalDateTime.of(2032, 1, 1, 0, 0);
        int old = create("old", base);
        int kept = create("kept", base.plusDays(1));
        create("new", base.plusDays(2));

        // Before base+2d with that border excluded drops new; the exclusion interval from base+1d
        // to base+1d covers kept, leaving only old.
        List<RestorePointEntity> expired = repository.getBeforeCreateTimeNotIncludingBorder(clusterId, base.plusDays(2),
                Set.of(new CleanupExcludeInterval(base.plusDays(1), base.plusDays(1))));
        assertThat(expired).extracting(RestorePointEntity::getId).containsExactly(old);
        // From base to base+2d with no exclusions: old sits on the included left border, kept lies
        // inside, and new sits on the excluded right border.
        assertThat(repository.getBetweenCreateTimesIncludingLeftBorder(clusterId, base, base.plusDays(2), Set.of()))
                .extracting(RestorePointEntity::getId).containsExactlyInAnyOrder(old, kept);
    }
}
