/*
 * Tests the restore repository against the test database: creating restores, updating status,
 * progress and per-table state, and reading details and filtered pages. One cluster, one backup
 * config and one restore point are inserted before all tests. The create helper builds every
 * restore against them with the databases db1 and db2, a full backup type and a fresh action row,
 * varying only the name, restore type, target type and table list.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class RestoreRepositoryImplTest extends PgTestBase {
    private static RestoreRepositoryImpl repository;
    private static int clusterId;
    private static int backupConfigId;
    private static int restorePointId;

    @BeforeAll
    static void setUp() {
        repository = new RestoreRepositoryImpl(jdbcTemplate, pgProperties);
        clusterId = insertCluster("restores");
        backupConfigId = insertBackupConfig(clusterId, "hash");
        restorePointId = insertRestorePoint(clusterId, backupConfigId, "rp");
    }

    private static int create(String name, RestoreType type, RestoreTargetType targetType, List<String> tables) {
        return repository.create(new RestoreCriteriaDto(name, clusterId, restorePointId, insertAction(clusterId),
                true, List.of("db1", "db2"), tables, "backup", BackupType.FULL, Timestamp.valueOf(now()), null,
                true, false, 4, type, targetType, backupConfigId, MirrorRestoreMode.PARALLEL, true,
                null, null, null));
    }

    @Test
    void createUpdateStatusAndDetails() {
        int restoreId = create("r1", RestoreType.SELF_RESTORE, RestoreTargetType.RP_NAME, null);
        // Status and progress are written by separate calls; the details read both back.
        repository.updateStatus(restoreId, RestoreStatus.RUNNING);
        repository.updateProgress(restoreId, "{\"percent\": 10}");

        RestoreDetailsEntity details = repository.getRestoreDetails(restoreId).orElseThrow();
        assertThat(details.getStatus()).isEqualTo(RestoreStatus.RUNNING);
        assertThat(details.getDatabases()).containsExactly("db1", "db2");
        // The restore was created with a null table list, which the details return as an empty
        // list.
        assertThat(details.getTables()).isEmpty();
        // The details give the type as its stored string, self-restore for SELF_RESTORE.
        assertThat(details.getType()).isEqualTo("self-restore");
        assertThat(details.getMirrorRestoreMode()).isEqualTo(MirrorRestoreMode.PARALLEL);
        assertThat(details.getTarget().getTargetType()).isEqualTo(RestoreTargetType.RP_NAME);
        // For an RP_NAME target the stored target is the restore point id as text, not the point's
        // name.
        assertThat(details.getTarget().getTarget()).isEqualTo(String.valueOf(restorePointId));
        assertThat(details.getProgress()).isEqualTo("{\"percent\": 10}");
        assertThat(repository.getLatestRestoreByCluster(clusterId).orElseThrow().getId()).isEqualTo(restoreId);
    }

    @Test
    void listFiltersByTypeAndTargetAndPages() {
        int first = create("list_a", RestoreType.COPY, RestoreTargetType.RP_NAME, null);
        int second = create("list_b", RestoreType.COPY, RestoreTargetType.RP_NAME, null);
        create("list_c", RestoreType.TABLE_RESTORE, RestoreTargetType.RP_NAME, List.of("public.t"));

        // Only first and second are expected: list_c is a table restore, and the restores of the
        // other tests fail the list_ name filter. INIT is expected as the status of a fresh
        // restore, and with the true flag the test expects ascending id order.
        RestoresCriteriaDto criteria = RestoresCriteriaDto.builder()
                .clusterId(clusterId)
                .name("list_")
                .restoreTypes(List.of(RestoreType.COPY))
                .targetType(RestoreTargetType.RP_NAME)
                .restoreStatus(RestoreStatus.INIT)
                .paginationCriteria(new PaginationSortingCriteriaDto(0L, 10L,
                        PgUtil.RESTORES_PARAM_TO_PG_NAMES_MAP.get("id"), true))
                .build();
        assertThat(repository.getRestores(criteria)).extracting(RestoreInfoEntity::getId).containsExactly(first, second);
    }

    @Test
    void restoreTables() {
        int restoreId = create("tables", RestoreType.TABLE_RESTORE, RestoreTargetType.RP_NAME, List.of("public.t"));
        // Maps source db, public, t to target db, public, t_restored; the returned id is what the
        // status update below uses.
        int tableId = repository.createRestoreTable(new RestoreTablesEntity(null, restoreId, "db", "public", "t",
                "db", "public", "t_restored", null));
        repository.updateRestoreTableStatus(tableId, RestoreTableStatus.done);

        assertThat(repository.getRestoreTables(restoreId)).singleElement()
                .satisfies(table -> {
                    // getTableName is expected to hold the target name, not the source one.
                    assertThat(table.getTableName()).isEqualTo("t_restored");
                    assertThat(table.getStatus()).isEqualTo(RestoreTableStatus.done);
                });
        // The table list given at create time stays on the restore itself, apart from the
        // per-table rows.
        assertThat(repository.getRestoreDetails(restoreId).orElseThrow().getTables()).containsExactly("public.t");
    }
}
