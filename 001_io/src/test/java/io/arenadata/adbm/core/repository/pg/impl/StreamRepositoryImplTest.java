/*
 * Tests the stream repository on the test database. Each stream hangs off a copy config row
 * linking a source and a target cluster, inserted here with raw SQL; save creates or updates a
 * stream and returns the joined info view. The lifecycle test moves one stream from INIT to
 * STREAMING, records its history, links a restore through a root action, writes a stream log, and
 * checks list filtering and paging. The second test checks that only another failed stream of the
 * same copy config counts as a previous failure.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.PgTestBase;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class StreamRepositoryImplTest extends PgTestBase {
    private static StreamRepositoryImpl repository;

    @BeforeAll
    static void setUp() {
        repository = new StreamRepositoryImpl(jdbcTemplate, pgProperties);
    }

    private static int insertCopyConfig(int sourceClusterId, int targetClusterId) {
        // RETURNING id makes the insert give back the generated key, read as the first column.
        return dsl.fetchOne("INSERT INTO adbm.copy_config (source_cluster_id, target_cluster_id, username)"
                + " VALUES (?, ?, 'admin') RETURNING id", sourceClusterId, targetClusterId).get(0, Integer.class);
    }

    /**
     * What the UI's create-stream request maps to: INIT with the no-op resume handler.
     */
    private static StreamEntity newStream(int copyConfigId) {
        return StreamEntity.builder().copyConfigId(copyConfigId).status(StreamStatus.INIT)
                .resumeHandler(StreamingResumeHandler.STREAMING_NOOP).restoreType(RestoreType.STREAMING)
                .restorePointId(null).databases(List.of("db1")).isDelta(true).isForce(false).processMax(2)
                .repositoryPath("/repo").mirrorRestoreMode(MirrorRestoreMode.NO).username("admin").build();
    }

    @Test
    void streamLifecycleWithHistoryAndList() {
        int source = insertCluster("stream_source");
        int target = insertCluster("stream_target");
        int copyConfigId = insertCopyConfig(source, target);

        StreamInfoEntity created = repository.save(newStream(copyConfigId)).orElseThrow();
        // The saved info carries joined copy config data: the source cluster's name and the target
        // cluster id.
        assertThat(created.getSourceClusterName()).isEqualTo("stream_source");
        assertThat(created.getTargetClusterId()).isEqualTo(target);
        assertThat(created.getStatus()).isEqualTo(StreamStatus.INIT);
        assertThat(created.getDatabases()).containsExactly("db1");
        assertThat(created.isForce()).isFalse();
        // No restore is linked yet, so no action is expected.
        assertThat(created.getAction()).isNull();
        // History rows are written by the caller, not by save, so the INIT entry is added here and
        // the STREAMING one after the status update.
        repository.createStreamHistory(new StreamHistoryCreateDto(created.getId(), created.getStatus(), created.getStartTime()));

        repository.updateStatus(created.getId(), StreamStatus.STREAMING);
        repository.createStreamHistory(new StreamHistoryCreateDto(created.getId(), StreamStatus.STREAMING,
                Timestamp.valueOf(now())));
        StreamEntity stream = repository.get(created.getId()).orElseThrow();
        assertThat(stream.getStatus()).isEqualTo(StreamStatus.STREAMING);
        assertThat(repository.getStreamHistories(created.getId())).extracting(StreamHistoryEntity::getStatus)
                .containsExactly(StreamStatus.INIT, StreamStatus.STREAMING);
        // The source cluster of a STREAMING stream counts as a running stream source; its target
        // does not.
        assertThat(repository.isRunningStreamSource(source)).isTrue();
        assertThat(repository.isRunningStreamSource(target)).isFalse();

        UUID actionId = insertAction(target);
        // route_id is set to the action's own id, making it the root of its own route.
        dsl.execute("UPDATE adbm.action SET route_id = id WHERE id = ?", actionId);
        int restoreId = dsl.fetchOne("INSERT INTO adbm.restore (action_id, start_time, status, cluster_id)"
                + " VALUES (?, now(), 'running', ?) RETURNING id", actionId, target).get(0, Integer.class);
        stream.setRestoreId(restoreId);
        // Saving the stream with a restore id updates it, and the info now reaches the restore's
        // action.
        StreamInfoEntity updated = repository.save(stream).orElseThrow();
        assertThat(updated.getAction().getId()).isEqualTo(actionId);
        // Details return the action id as a string.
        assertThat(repository.getStreamDetails(created.getId()).orElseThrow().getActionId())
                .isEqualTo(actionId.toString());

        int logId = repository.createStreamLog(StreamLogCreateDto.builder().streamId(created.getId())
                .rpName("rp1").status(StreamLogStatus.INIT).rpTime(Timestamp.valueOf(now()))
                .recoveryStart(Timestamp.valueOf(now())).build());
        // While the only stream log is INIT, the listed stream has no replication lag.
        assertThat(repository.getList(StreamCriteriaDto.builder().build(), true).get(0).getReplicationLag()).isNull();
        // Setting DONE is expected to also stamp the recovery finish time, after which the lag is
        // computed.
        repository.updateStreamLogStatus(logId, StreamLogStatus.DONE);
        StreamLogEntity log = repository.getLatestStreamLog(created.getId()).orElseThrow();
        assertThat(log.getStatus()).isEqualTo(StreamLogStatus.DONE);
        assertThat(log.getRecoveryFinish()).isNotNull();
        assertThat(repository.getStreamLogList(created.getId())).hasSize(1);
        assertThat(repository.getList(StreamCriteriaDto.builder().build(), true).get(0).getReplicationLag()).isNotNull();

        int otherCopyConfigId = insertCopyConfig(target, source);
        // A second INIT stream with the clusters swapped, so its source is stream_target.
        repository.save(newStream(otherCopyConfigId));
        // Filtering by STREAMING leaves only the first stream.
        StreamCriteriaDto streaming = StreamCriteriaDto.builder().statuses(Set.of(StreamStatus.STREAMING)).build();
        assertThat(repository.getList(streaming, false)).extracting(StreamInfoEntity::getId)
                .containsExactly(created.getId());
        // Limit 1 sorted by source_cluster_name with false: stream_target sorts after the other
        // source names, so the test expects false to mean descending order.
        StreamCriteriaDto firstBySource = StreamCriteriaDto.builder()
                .paginationCriteria(new PaginationSortingCriteriaDto(0L, 1L, "source_cluster_name", false)).build();
        assertThat(repository.getList(firstBySource, false)).extracting(StreamInfoEntity::getSourceClusterName)
                .containsExactly("stream_target");
    }

    @Test
    void previousFailedStreamOfTheCopyConfig() {
        int copyConfigId = insertCopyConfig(insertCluster("failed_source"), insertCluster("failed_target"));
        int first = repository.save(newStream(copyConfigId)).orElseThrow().getId();
        int second = repository.save(newStream(copyConfigId)).orElseThrow().getId();
        // Both streams are INIT, so neither counts as a previous failure.
        assertThat(repository.hasPreviousFailedStream(copyConfigId, second)).isFalse();

        repository.updateStatus(first, StreamStatus.FAILED);
        assertThat(repository.hasPreviousFailedStream(copyConfigId, second)).isTrue();
        // The failed stream is not counted against its own id.
        assertThat(repository.hasPreviousFailedStream(copyConfigId, first)).isFalse();
    }
}
