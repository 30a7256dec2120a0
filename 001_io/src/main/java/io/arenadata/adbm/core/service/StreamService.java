package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Streams are addressed by int id everywhere except getProgress, which takes a UUID.
 */
public interface StreamService {
    /**
     * Create the new stream in default params
     * @param streamEntity stream entity
     * @return stream info entity
     */
    StreamInfoEntity create(StreamEntity streamEntity);

    /**
     * Update existing stream
     * @param entity entity
     * @return stream info entity
     */
    StreamInfoEntity save(StreamEntity entity);

    /**
     * Update status of stream
     * @param id stream ID
     * @param state new stream state
     */
    void updateStatus(int id, StreamStatus state);

    List<StreamInfoEntity> getList(StreamCriteriaDto criteria);

    List<StreamInfoEntity> getDetailedList(StreamCriteriaDto searchCriteria);

    StreamDetailsEntity getDetails(int streamId);

    StreamEntity get(int id);

    Collection<StreamHistoryEntity> getHistories(int id);

    /**
     * Empty when the stream has no log yet; getStreamLogList returns all entries.
     */
    Optional<StreamLogEntity> getLatestStreamLog(int id);

    Collection<StreamLogEntity> getStreamLogList(int id);

    List<ActionProgressRecord> getProgress(UUID streamId);

    /**
     * insert stream log
     * @return number of inserted rows
     */
    int createStreamLog(StreamLogCreateDto model);

    /**
     * update stream log status
     * @param id log ID
     * @param status log status
     */
    void updateStreamLogStatus(int id, StreamLogStatus status);

    /**
     * Check if exists any other RUNNING stream with the same source
     * @param clusterId cluster ID
     * @return true if stream already RUNNING, otherwise false
     */
    boolean isRunningStreamSource(int clusterId);

    /**
     * Takes both the copy config id and the current stream id; isRunningStreamSource takes the
     * source cluster id alone.
     */
    boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId);
}
