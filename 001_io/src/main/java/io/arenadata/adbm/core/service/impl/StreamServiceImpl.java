/*
 * Implements StreamService over a stream repository and an action repository, adding transactions
 * and status rules and otherwise delegating. create saves a stream and writes its first history
 * entry in one transaction, while save writes the stream alone. updateStatus changes a stream's
 * status only when the new status differs and the transition is allowed, and it writes a history
 * entry in the same transaction. getProgress finds the most recently started segment-recovery
 * child action under a stream's root action and returns that action's progress records.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.StreamRepository;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@RequiredArgsConstructor
public class StreamServiceImpl implements StreamService {
    private final StreamRepository streamRepository;
    private final TransactionTemplate txTemplate;
    private final ActionRepository actionRepository;

    @Override
    public StreamInfoEntity create(StreamEntity entity) {
        // The save and the history insert run in one TransactionTemplate callback, so the
        // exception thrown on an empty save result rolls both back; the history entry copies the
        // status and start time of the saved row.
        return txTemplate.execute(transactionStatus ->
                streamRepository.save(entity)
                .map(streamInfoEntity -> {
                    streamRepository.createStreamHistory(
                            new StreamHistoryCreateDto(streamInfoEntity.getId(),
                                    streamInfoEntity.getStatus(),
                                    streamInfoEntity.getStartTime()));
                    return streamInfoEntity; })
                .orElseThrow(() -> new IllegalStateException("error saving StreamInfoEntity")));
    }

    @Override
    public StreamInfoEntity save(StreamEntity entity) {
        // Unlike create, this has no transaction wrapper and writes no history entry.
        return streamRepository.save(entity).orElseThrow(() -> new IllegalStateException("error saving StreamInfoEntity"));
    }

    @Override
    public void updateStatus(int id, StreamStatus status) {
        txTemplate.execute(transactionStatus -> {
            // A missing stream raises ResourceNotFoundException inside the callback, which rolls
            // back the transaction.
            val stream = streamRepository.get(id).orElseThrow(() -> new ResourceNotFoundException("Stream with id " + id + " not found"));

            // Setting the current status again does nothing and writes no history row, and a
            // blocked transition such as COPYING to RESTORING is dropped silently without an
            // error.
            if (!stream.getStatus().equals(status) && allowedTransition(status, stream)) {
                streamRepository.updateStatus(id, status);
                // The history time is the current UTC clock, whereas create uses the stream's own
                // start time.
                streamRepository.createStreamHistory(new StreamHistoryCreateDto(id, status, Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC))));
            }
            // The returned id only gives the callback a result; updateStatus discards it.
            return id;
            }
        );
    }

    // Prevents the following transitions:
    // RESTORING -> COPYING
    // COPYING -> RESTORING
    private static boolean allowedTransition(StreamStatus status, StreamEntity stream) {
        // Only those two pairs are rejected and every other pair passes; a repeat of the same
        // status is already filtered out in updateStatus.
        return !((stream.getStatus() == StreamStatus.RESTORING && status == StreamStatus.COPYING)
                || (stream.getStatus() == StreamStatus.COPYING && status == StreamStatus.RESTORING));
    }

    @Override
    public StreamDetailsEntity getDetails(int streamId) {
        return streamRepository.getStreamDetails(streamId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Stream not found by id %s", streamId)));
    }

    @Override
    public StreamEntity get(int streamId) {
        return streamRepository.get(streamId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Stream not found by id %s", streamId)));
    }

    @Override
    public Collection<StreamHistoryEntity> getHistories(int streamId) {
        return streamRepository.getStreamHistories(streamId);
    }

    @Override
    public List<StreamInfoEntity> getList(StreamCriteriaDto criteriaDto) {
        // getList and getDetailedList differ only in this flag passed to the repository with the
        // same criteria.
        return streamRepository.getList(criteriaDto, false);
    }

    @Override
    public List<StreamInfoEntity> getDetailedList(StreamCriteriaDto criteriaDto) {
        return streamRepository.getList(criteriaDto, true);
    }

    @Override
    public Optional<StreamLogEntity> getLatestStreamLog(int streamId) {
        return streamRepository.getLatestStreamLog(streamId);
    }

    @Override
    public Collection<StreamLogEntity> getStreamLogList(int streamId) {
        return streamRepository.getStreamLogList(streamId);
    }

    @Override
    public List<ActionProgressRecord> getProgress(UUID streamRootActionId) {
        // Among the child actions of type DR_STREAMING_RECOVER_SEGMENTS, the one with the latest
        // start time counts as current; for children started at 10:00 and 10:05, the 10:05 action
        // is chosen.
        var currentActionId = actionRepository.getAllChildActions(
                streamRootActionId, ActionType.DR_STREAMING_RECOVER_SEGMENTS).stream()
                .max(Comparator.comparing(ActionEntity::getStartTime))
                .map(ActionEntity::getId);

        // With no such child action this returns null rather than an empty list, so callers have
        // to check for null.
        return currentActionId
                .map(actionRepository::getActionProgress).orElse(null);
    }

    @Override
    public int createStreamLog(StreamLogCreateDto createDto) {
        return streamRepository.createStreamLog(createDto);
    }

    @Override
    public void updateStreamLogStatus(int streamLogId, StreamLogStatus status) {
        streamRepository.updateStreamLogStatus(streamLogId, status);
    }

    @Override
    public boolean isRunningStreamSource(int clusterId) {
        return streamRepository.isRunningStreamSource(clusterId);
    }

    @Override
    public boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId) {
        // Pure delegation; the rule for what counts as a previous failed stream is in the
        // repository query.
        return streamRepository.hasPreviousFailedStream(copyConfigId, currentStreamId);
    }
}
