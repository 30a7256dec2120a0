package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Tests ActionRepositoryImpl against a real database: saving and updating actions, walking action
 * trees by parent id, progress records and their spread up the chain, and filtered, paged listing
 * of root actions. Each test builds its own route of actions with random ids on a cluster made
 * once in setup, so tests do not depend on each other's rows.
 */
class ActionRepositoryImplTest extends PgTestBase {
    private static ActionRepositoryImpl repository;
    private static int clusterId;

    @BeforeAll
    static void setUp() {
        // The repository is built from the base class's template, properties and dsl, so it works
        // on this class's own database.
        repository = new ActionRepositoryImpl(jdbcTemplate, pgProperties, dsl);
        clusterId = insertCluster("actions");
    }

    /**
     * Builds a STARTED binary-backup action with a new random id and fixed user, host and
     * parameters; parent, route, level, type and start time vary per call.
     */
    private static ActionEntity action(UUID parentId, UUID routeId, int level, ActionType type, LocalDateTime startTime) {
        return new ActionEntity(UUID.randomUUID(), parentId, routeId, level, type, ActionStatus.STARTED, startTime,
                null, "admin", clusterId, null, "{\"full\":true}", null, "core-host", ActionOrigin.BINARY_BACKUP,
                null, null, null);
    }

    @Test
    void saveIsAnUpsertAndTreesAreWalked() {
        UUID routeId = UUID.randomUUID();
        LocalDateTime start = now();
        ActionEntity root = repository.save(action(null, routeId, 0, ActionType.START_PHYSICAL_BACKUP, start));
        ActionEntity child = repository.save(action(root.getId(), routeId, 1, ActionType.DR_STREAMING_RECOVER_SEGMENTS, start.plusSeconds(1)));
        ActionEntity grandChild = repository.save(action(child.getId(), routeId, 2, ActionType.DR_STREAMING_RECOVER_SEGMENTS, start.plusSeconds(2)));

        child.setStatus(ActionStatus.DONE);
        child.setResult("ok");
        // Saving an entity whose id already exists must update the row instead of failing, which
        // the read below confirms.
        repository.save(child);
        ActionEntity read = repository.get(child.getId()).orElseThrow();
        assertThat(read.getStatus()).isEqualTo(ActionStatus.DONE);
        assertThat(read.getResult()).isEqualTo("ok");
        assertThat(read.getType()).isEqualTo(ActionType.DR_STREAMING_RECOVER_SEGMENTS);
        assertThat(read.getOrigin()).isEqualTo(ActionOrigin.BINARY_BACKUP);

        // The tree starts at the root and follows parent ids down, so it returns root, child,
        // grandchild in that order.
        assertThat(repository.getActionTree(root.getId())).extracting(ActionEntity::getId)
                .containsExactly(root.getId(), child.getId(), grandChild.getId());
        assertThat(repository.getRootIdByChildId(grandChild.getId())).isEqualTo(root.getId());
        assertThat(repository.getAllChildActions(root.getId(), ActionType.DR_STREAMING_RECOVER_SEGMENTS))
                .extracting(ActionEntity::getId).containsExactlyInAnyOrder(child.getId(), grandChild.getId());
        // Walks parent ids upward from the given action, so the order is the reverse of the tree.
        assertThat(repository.getAllParentActions(grandChild.getId())).extracting(ActionEntity::getId)
                .containsExactly(grandChild.getId(), child.getId(), root.getId());
        // grandChild has the latest start time in this route, two seconds after the root.
        assertThat(repository.getLastRouteAction(routeId).getId()).isEqualTo(grandChild.getId());
        // Only root has this type in this test's route; the other test's actions of this type
        // start ten minutes earlier, so root stays the latest.
        assertThat(repository.getLatestStartBackupAction(clusterId).orElseThrow().getId()).isEqualTo(root.getId());

        // One call updates several rows; the following read checks both ids at once.
        repository.updateStatus(List.of(root.getId(), grandChild.getId()), ActionStatus.FAILED);
        assertThat(repository.get(List.of(root.getId(), grandChild.getId()))).extracting(ActionEntity::getStatus)
                .containsOnly(ActionStatus.FAILED);
    }

    @Test
    void progressOnlyGrowsAlongTheChainAndKeepsTheGreatestCount() {
        UUID routeId = UUID.randomUUID();
        // Starting ten minutes back keeps these actions earlier than those of the other test on
        // the same cluster.
        LocalDateTime start = now().minusMinutes(10);
        ActionEntity root = repository.save(action(null, routeId, 0, ActionType.START_PHYSICAL_BACKUP, start));
        ActionEntity child = repository.save(action(root.getId(), routeId, 1, ActionType.START_PHYSICAL_BACKUP, start));

        repository.saveActionProgress(child.getId(),
                List.of(new ActionProgressRecord(child.getId(), 0, "p", 25L, 100L, start.plusMinutes(1), null, null)),
                new BigDecimal("25.00"));
        // A lower count arrives later; it must not replace the stored one.
        repository.saveActionProgress(child.getId(),
                List.of(new ActionProgressRecord(child.getId(), 0, "p", 10L, 100L, start.plusMinutes(2), null, null)),
                new BigDecimal("10.00"));

        ActionProgressRecord progress = repository.getActionProgress(child.getId()).get(0);
        // Both complete and update time stay from the first report, 25 of 100 at one minute after
        // start.
        assertThat(progress.getComplete()).isEqualTo(25L);
        assertThat(progress.getUpdateTime()).isEqualTo(start.plusMinutes(1));
        // 180 matches the first report: 25 of 100 done in 60 seconds leaves 75 at the same rate, 3
        // × 60 = 180 seconds.
        assertThat(progress.getTimeEstimate()).isEqualTo(180);
        // The child's percentage must also be written to its parent, the root.
        assertThat(repository.get(root.getId()).orElseThrow().getProgress()).isEqualByComparingTo("25.00");
        assertThat(repository.getActionsEstimate(List.of(routeId))).containsEntry(routeId, 180);

        repository.clearActionProgress(child.getId());
        // Clearing the child's progress resets the root's value to zero as well.
        assertThat(repository.get(root.getId()).orElseThrow().getProgress()).isEqualByComparingTo("0");
    }

    @Test
    void rootActionsFilterByPeriodAndPage() {
        // A separate cluster lets the name filter exclude every action made by the other tests.
        int otherCluster = insertCluster("actions_list");
        LocalDateTime base = LocalDateTime.of(2034, 1, 1, 0, 0);
        UUID[] ids = new UUID[3];
        for (int i = 0; i < 3; i++) {
            // Three roots start one day apart, at base, base + 1 day and base + 2 days.
            ActionEntity root = action(null, UUID.randomUUID(), 0, ActionType.START_PHYSICAL_BACKUP, base.plusDays(i));
            root.setClusterId(otherCluster);
            ids[i] = repository.save(root).getId();
        }
        ActionsCriteriaDto criteria = ActionsCriteriaDto.builder()
                .onlyRootActions(true)
                .clusterName("actions_list")
                .status(ActionStatus.STARTED)
                .origin(ActionOrigin.BINARY_BACKUP)
                .periodCriteria(new PeriodCriteria(base.plusDays(1).toInstant(ZoneOffset.UTC).toEpochMilli(), null))
                .paginationCriteria(new PaginationSortingCriteriaDto(0L, 1L,
                        PgUtil.DEFAULT_PARAM_TO_PG_NAMES_MAP.get("startTime"), true))
                .build();
        assertThat(repository.getActions(criteria)).extracting(ActionEntity::getId).containsExactly(ids[1]);

        // Removing by cluster id must delete all three roots.
        repository.deleteByClusterId(otherCluster);
        assertThat(repository.get(List.of(ids))).isEmpty();
    }
}
