/*
 * Declares stream persistence. Stream rows are saved and read, their status is updated, and
 * history rows and restore point log rows are written beside them. Each log row's status changes
 * separately from the stream's own status.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Streams of copy configurations (adbm.stream) with their status history and restore point log.
 */
public interface StreamRepository {

    /**
     * Returns Optional of the info view rather than the saved entity, so callers must handle an
     * empty result.
     */
    Optional<StreamInfoEntity> save(StreamEntity entity);

    void createStreamHistory(StreamHistoryCreateDto historyCreateDto);

    Optional<StreamEntity> get(int id);

    /**
     * Changes only the stream's status; a matching history row is written separately through
     * createStreamHistory.
     */
    void updateStatus(int id, StreamStatus status);

    Optional<StreamDetailsEntity> getStreamDetails(int id);

    Collection<StreamHistoryEntity> getStreamHistories(int streamId);

    /**
     * withReplicationLag asks the implementation to include the replication lag in each returned
     * row.
     */
    List<StreamInfoEntity> getList(StreamCriteriaDto criteriaDto, boolean withReplicationLag);

    Optional<StreamLogEntity> getLatestStreamLog(int streamId);

    Collection<StreamLogEntity> getStreamLogList(int streamId);

    /**
     * The returned int identifies the log row that updateStreamLogStatus later changes.
     */
    int createStreamLog(StreamLogCreateDto createDto);

    void updateStreamLogStatus(int streamLogId, StreamLogStatus status);

    boolean isRunningStreamSource(int clusterId);

    /**
     * Takes the current stream's id so the check can leave that stream out.
     */
    boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId);
}
