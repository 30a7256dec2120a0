/*
 * Runs BackupRepositoryImpl over a cluster whose backup config is set, with one action shared by
 * all backups. The first test goes through create, read, update, history and last successful
 * backup. The second checks listing filters, paging and name matching on a separate cluster. The
 * third marks old backups deleted around an excluded interval, then checks what reading by guid
 * and by cluster still returns. Each test that counts rows makes its own cluster so the shared one
 * does not skew results.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.utils.PgUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.Cluster.CLUSTER;
import static org.assertj.core.api.Assertions.assertThat;

class BackupRepositoryImplTest extends PgTestBase {
    private static BackupRepositoryImpl repository;
    private static int clusterId;
    private static int backupConfigId;
    private static UUID actionId;

    @BeforeAll
    static void setUp() {
        repository = new BackupRepositoryImpl(jdbcTemplate, pgProperties);
        clusterId = insertCluster("backups");
        backupConfigId = insertBackupConfig(clusterId, "hash");
        // Points the cluster at the config, so a backup read back carries the config wrapper with
        // repo hash "hash".
        dsl.update(CLUSTER).set(CLUSTER.BACKUP_CONFIG_ID, backupConfigId).where(CLUSTER.ID.eq(clusterId)).execute();
        actionId = insertAction(clusterId);
    }

    /**
     * Uses the same time for both time arguments and a fixed topology JSON string, and returns the
     * new guid.
     */
    private static UUID create(String name, LocalDateTime startTime) {
        UUID guid = UUID.randomUUID();
        repository.create(new BackupDto(guid, clusterId, name, BackupType.FULL, backupConfigId, BackupStatus.RUNNING,
                startTime, startTime, "{\"segmentHostConfigurations\": [{\"host\": \"h1\"}]}", actionId, true));
        return guid;
    }

    @Test
    void createUpdateAndHistory() {
        LocalDateTime start = now().minusHours(1);
        UUID guid = create("backup_full", start);

        BackupEntity backup = repository.get(guid).orElseThrow();
        assertThat(backup.getType()).isEqualTo(BackupType.FULL);
        assertThat(backup.getStatus()).isEqualTo(BackupStatus.RUNNING);
        assertThat(backup.getStartTime()).isEqualTo(start);
        // The topology comes back as the exact string stored, spacing included.
        assertThat(backup.getTopology()).isEqualTo("{\"segmentHostConfigurations\": [{\"host\": \"h1\"}]}");
        assertThat(backup.getBackupConfigWrapper().getBackupConfig().getRepoHash()).isEqualTo("hash");

        LocalDateTime finish = start.plusMinutes(5);
        backup.setStatus(BackupStatus.DONE);
        backup.setFinishTime(finish);
        backup.setIsDelta(false);
        repository.update(backup);
        repository.createBackupHistory(new BackupHistoryCreateDto(guid, BackupStatus.DONE, Timestamp.valueOf(finish), actionId));

        // Once the status is DONE and the finish time is set, this backup is the cluster's last
        // successful one, with isDelta false as updated.
        BackupEntity done = repository.getLastSuccessfulBackup(clusterId).orElseThrow();
        assertThat(done.getGuid()).isEqualTo(guid);
        assertThat(done.getFinishTime()).isEqualTo(finish);
        assertThat(done.getIsDelta()).isFalse();
        List<BackupHistoryEntity> history = repository.getBackupHistory(guid);
        // History holds only the row written by createBackupHistory; neither create nor update
        // wrote one.
        assertThat(history).extracting(BackupHistoryEntity::getStatus).containsExactly(BackupStatus.DONE);
        assertThat(repository.isExistDone(clusterId)).isTrue();
    }

    @Test
    void listFiltersByPeriodAndNameAndPages() {
        int otherCluster = insertCluster("list");
        LocalDateTime base = LocalDateTime.of(2030, 1, 1, 0, 0);
        UUID[] guids = new UUID[4];
        for (int i = 0; i < 4; i++) {
            UUID guid = UUID.randomUUID();
            repository.create(new BackupDto(guid, otherCluster, "b_" + i, BackupType.INCR, backupConfigId,
                    BackupStatus.DONE, base.plusDays(i), null, "{}", actionId, true));
            guids[i] = guid;
        }
        // The period runs from day 1 to day 3, given in UTC epoch milliseconds.
        PeriodCriteria period = new PeriodCriteria(base.plusDays(1).toInstant(ZoneOffset.UTC).toEpochMilli(),
                base.plusDays(3).toInstant(ZoneOffset.UTC).toEpochMilli());
        // The paging arguments read as offset 1 and limit 2, and false gives the newest-first
        // order that the expected list shows.
        BackupsCriteriaDto criteria = BackupsCriteriaDto.builder()
                .clusterId(otherCluster)
                .backupType(BackupType.INCR)
                .periodCriteria(period)
                .paginationCriteria(new PaginationSortingCriteriaDto(1L, 2L,
                        PgUtil.BACKUP_PARAM_TO_PG_NAMES_MAP.get("startTime"), false))
                .build();

        // days 1..3 in the period, newest first, the first one skipped
        assertThat(repository.getBackups(criteria)).extracting(ClusterBackupEntity::getGuid)
                .containsExactly(guids[2], guids[1]);
        // Searching by "_2" finds only b_2, and the row carries the joined cluster name.
        assertThat(repository.getBackups(BackupsCriteriaDto.builder().clusterId(otherCluster).name("_2").build()))
                .extracting(ClusterBackupEntity::getClusterName).containsExactly("list");
        // "b%" finds nothing although every name starts with b, so the percent sign is matched
        // literally, not as a wildcard.
        assertThat(repository.getBackups(BackupsCriteriaDto.builder().clusterId(otherCluster).name("b%").build()))
                .isEmpty();
    }

    @Test
    void cleanupKeepsExcludedIntervalsAndRecordsHistory() {
        int cleanupCluster = insertCluster("cleanup");
        LocalDateTime base = LocalDateTime.of(2031, 1, 1, 0, 0);
        UUID[] guids = new UUID[3];
        for (int i = 0; i < 3; i++) {
            UUID guid = UUID.randomUUID();
            repository.create(new BackupDto(guid, cleanupCluster, "c_" + i, BackupType.FULL, backupConfigId,
                    BackupStatus.RUNNING, base.plusDays(i), null, "{}", actionId, true));
            // Each backup finishes one hour after its start, giving finish times of day 0, 1 and 2
            // plus one hour.
            repository.updateStatus(guid, BackupStatus.DONE, Timestamp.valueOf(base.plusDays(i).plusHours(1)));
            guids[i] = guid;
        }
        // A zero-length exclude interval placed exactly at backup 1's finish time.
        LocalDateTime keptFinish = base.plusDays(1).plusHours(1);

        // The cutoff equals backup 2's finish time. Backup 0 becomes DELETED. Backup 1 stays DONE
        // because its finish time lies in the excluded interval. Backup 2, whose finish equals the
        // cutoff, also stays DONE.
        repository.deleteBeforeStartTimeNotIncludingBorder(cleanupCluster, base.plusDays(2).plusHours(1),
                Set.of(new CleanupExcludeInterval(keptFinish, keptFinish)), 60, actionId);

        assertThat(repository.get(guids[0]).orElseThrow().getStatus()).isEqualTo(BackupStatus.DELETED);
        assertThat(repository.get(guids[1]).orElseThrow().getStatus()).isEqualTo(BackupStatus.DONE);
        assertThat(repository.get(guids[2]).orElseThrow().getStatus()).isEqualTo(BackupStatus.DONE);
        // The delete writes a DELETED history row for the backup it marks.
        assertThat(repository.getBackupHistory(guids[0])).extracting(BackupHistoryEntity::getStatus)
                .containsExactly(BackupStatus.DELETED);

        // With guid 0 deleted and guid 2 in the passed list, the newest remaining FULL backup is
        // guid 1.
        assertThat(repository.getLatestLegalBackup(cleanupCluster, BackupType.FULL, 1, List.of(guids[2])).orElseThrow()
                .getGuid()).isEqualTo(guids[1]);

        repository.deleteAfterStartTimeIncludingBorder(cleanupCluster, base, Set.of(), 0, actionId);
        // The listing is empty while get still finds guid 0, so deleted backups stay readable by
        // guid but getAllByClusterId leaves them out.
        assertThat(repository.getAllByClusterId(cleanupCluster)).isEmpty();
        assertThat(repository.get(guids[0])).isPresent();
    }
}
