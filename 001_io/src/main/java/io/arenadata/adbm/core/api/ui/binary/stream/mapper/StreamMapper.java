/*
 * MapStruct mapper, generated as a Spring bean with constructor injection, that delegates action
 * mapping to ActionMapper. It turns stream entities, status history and restore-point logs into UI
 * DTOs, and a create request into a new stream entity. The generated code calls the protected
 * converters wherever a persistence enum meets its DTO counterpart, and each converter matches by
 * the enum's string value. After toDetailsDto fills a details DTO, the AfterMapping hook adds
 * replication lag and the latest completed restore point from the same log collection.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.mapper;

import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestorePointRecordDto;
import io.arenadata.adbm.core.ui.model.RestorePointStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.core.ui.model.StreamStatusHistoryDto;
import io.arenadata.adbm.core.ui.model.StreamingErrorHandlingModeDto;
import io.arenadata.adbm.core.ui.model.StreamingRestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamingResumeHandlerDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.sql.Timestamp;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR, uses = {
        ActionMapper.class
})
public abstract class StreamMapper {
    // Divisor that turns a millisecond difference into whole seconds.
    public static final long MILLIS_IN_SECOND = 1000L;

    // MapStruct calls this after toDetailsDto because its target and source parameters match that
    // method. replicationLag is ignored in that mapping, so only this hook sets it.
    @AfterMapping
    public void getReplicationLag(@MappingTarget StreamDetailsDto streamDetailsDto, StreamDetailsEntity streamDetails, Collection<StreamLogEntity> streamLogs) {
        // Only DONE logs count, and the latest is the one with the greatest recoveryFinish. With
        // no DONE log the Optional is empty.
        Optional<StreamLogEntity> lastStreamLog = streamLogs.stream()
                .filter(streamLog -> streamLog.getStatus().equals(StreamLogStatus.DONE))
                .max(Comparator.comparing(StreamLogEntity::getRecoveryFinish));

        Long replicationLag = null;
        // Lag is computed only while the stream is STREAMING. In any other status it is null, even
        // when a finished log exists.
        if (streamDetails.getStatus().equals(StreamStatus.STREAMING)) {
            // Lag is the current UTC wall-clock time, taken through Timestamp, minus the latest
            // recoveryFinish, with integer division in seconds. For example, 5900 ms of difference
            // gives 5900 / 1000 = 5. It stays null when no DONE log exists.
            replicationLag = lastStreamLog.map(streamLog -> (Timestamp.valueOf(LocalDateTime.now(Clock.systemUTC())).getTime() - streamLog.getRecoveryFinish().getTime())
                    / MILLIS_IN_SECOND).orElse(null);
        }
        streamDetailsDto.setReplicationLag(replicationLag);

        // Restore point id and name are overwritten only when a DONE log exists. Otherwise they
        // keep whatever the generated mapping set.
        if (lastStreamLog.isPresent()) {
            streamDetailsDto.setRestorePointId(lastStreamLog.get().getRpId());
            streamDetailsDto.setRestorePointName(lastStreamLog.get().getRpName());
        }
    }

    // The history and log collections are mapped element by element through
    // toStreamStatusHistoryDto and toRestorePointRecordDto. Boolean flags go to is-prefixed
    // targets. progress is never filled by this mapper.
    @Mappings({
            @Mapping(source = "streamHistories", target = "streamStatusHistory"),
            @Mapping(source = "action", target = "actionData"),
            @Mapping(source = "streamLogs", target = "restorePointLog"),
            @Mapping(source = "streamDetails.id", target = "id"),
            @Mapping(source = "streamDetails.username", target = "username"),
            @Mapping(source = "streamDetails.startTime", target = "startTime"),
            @Mapping(source = "streamDetails.delta", target = "isDelta"),
            @Mapping(source = "streamDetails.force", target = "isForce"),
            @Mapping(source = "streamDetails.forceRestore", target = "isForceRestore"),
            @Mapping(source = "streamDetails.status", target = "streamStatus"),
            @Mapping(source = "streamDetails.runVerify", target = "isRunVerify"),
            @Mapping(source = "streamDetails.groupPromote", target = "isGroupPromote"),
            @Mapping(target = "progress", ignore = true),
            @Mapping(target = "replicationLag", ignore = true)
    })
    public abstract StreamDetailsDto toDetailsDto(StreamDetailsEntity streamDetails,
                                                  Collection<StreamHistoryEntity> streamHistories,
                                                  Collection<StreamLogEntity> streamLogs,
                                                  ActionEntity action,
                                                  ClusterGroupRecord clusterGroup);

    // Stream fields come from the info entity under explicit names. clusterGroup is a second
    // source that MapStruct can use for same-named targets not listed here.
    @Mappings({
            @Mapping(source = "input.action", target = "actionData"),
            @Mapping(source = "input.id", target = "id"),
            @Mapping(source = "input.delta", target = "isDelta"),
            @Mapping(source = "input.force", target = "isForce"),
            @Mapping(source = "input.forceRestore", target = "isForceRestore"),
            @Mapping(source = "input.status", target = "streamStatus"),
            @Mapping(source = "input.runVerify", target = "isRunVerify")
    })
    public abstract StreamDto toStreamDto(StreamInfoEntity input,
                                          ClusterGroupRecord clusterGroup);

    // Uses the same mappings as toStreamDto but targets the DTO returned after creating a stream.
    @Mappings({
            @Mapping(source = "input.action", target = "actionData"),
            @Mapping(source = "input.id", target = "id"),
            @Mapping(source = "input.delta", target = "isDelta"),
            @Mapping(source = "input.force", target = "isForce"),
            @Mapping(source = "input.forceRestore", target = "isForceRestore"),
            @Mapping(source = "input.status", target = "streamStatus"),
            @Mapping(source = "input.runVerify", target = "isRunVerify")
    })
    public abstract CreatedStreamDto toCreatedStreamDto(StreamInfoEntity input,
                                                        ClusterGroupRecord clusterGroup);

    @Mapping(source = "status", target = "streamStatus")
    public abstract StreamStatusHistoryDto toStreamStatusHistoryDto(StreamHistoryEntity streamHistory);

    // Every new stream starts in INIT with the STREAMING_NOOP resume handler, whatever the request
    // holds. The username parameter fills the same-named target.
    @Mappings({
            @Mapping(target = "status", constant = "INIT"),
            @Mapping(target = "resumeHandler", constant = "STREAMING_NOOP")
    })
    public abstract StreamEntity toStreamEntity(CreateStreamRequestDto request, String username);

    // This converter dereferences its argument without a null check, as do the other enum
    // converters except toStreamingResumeHandlerDto.
    protected StreamStatusDto toStreamStatusDto(StreamStatus streamStatus) {
        return StreamStatusDto.fromValue(streamStatus.getValue());
    }

    protected StreamingRestoreTypeDto toStreamingRestoreTypeDto(RestoreType restoreType) {
        return StreamingRestoreTypeDto.fromValue(restoreType.getValue());
    }

    protected RestoreType toRestoreType(RestoreTypeDto restoreTypeDto) {
        return RestoreType.fromValue(restoreTypeDto.getValue());
    }

    // Finish time is reported only after the log leaves INIT. An INIT log has null time, so its
    // recoveryFinish is never read.
    public RestorePointRecordDto toRestorePointRecordDto(StreamLogEntity streamLog) {
        return new RestorePointRecordDto(
                streamLog.getRpName(),
                RestorePointStatusDto.fromValue(streamLog.getStatus().getValue()),
                streamLog.getStatus() != StreamLogStatus.INIT ? streamLog.getRecoveryFinish().getTime() : null);
    }

    protected MirrorRestoreModeDto toMirrorRestoreModeDto(MirrorRestoreMode mirrorRestoreMode) {
        return MirrorRestoreModeDto.fromValue(mirrorRestoreMode.getValue());
    }

    protected StreamingErrorHandlingModeDto toStreamingErrorHandlingModeDto(StreamingErrorHandlingMode streamingErrorHandlingMode) {
        return StreamingErrorHandlingModeDto.fromValue(streamingErrorHandlingMode.getValue());
    }

    // The resume handler may be absent, so null maps to null here instead of reaching getValue.
    protected StreamingResumeHandlerDto toStreamingResumeHandlerDto(StreamingResumeHandler streamingResumeHandler) {
        return streamingResumeHandler != null
                ? StreamingResumeHandlerDto.fromValue(streamingResumeHandler.getValue())
                : null;
    }

    protected MirrorRestoreMode toMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreModeDto) {
        return MirrorRestoreMode.fromValue(mirrorRestoreModeDto.getValue());
    }

    protected StreamingErrorHandlingMode toStreamingErrorHandlingMode(StreamingErrorHandlingModeDto streamingErrorHandlingModeDto) {
        return StreamingErrorHandlingMode.fromValue(streamingErrorHandlingModeDto.getValue());
    }

    // MapStruct uses this for Timestamp-to-Long targets. It gives epoch milliseconds, or null for
    // a null timestamp.
    protected Long timestampToLong(Timestamp timestamp) {
        return Optional.ofNullable(timestamp)
                .map(Timestamp::getTime).orElse(null);
    }
}
