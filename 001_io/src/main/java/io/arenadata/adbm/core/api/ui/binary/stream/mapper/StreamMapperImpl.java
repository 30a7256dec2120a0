/*
 * Converts stream rows into the UI detail, list and created views, and a create-stream request
 * into a new stream row. Each view is filled field by field, with enum and timestamp fields going
 * through converters inherited from StreamMapper. Action data is delegated to the injected
 * ActionMapper. The detail view also gathers status history, restore point log and cluster group,
 * then hands the finished DTO to getReplicationLag. New stream rows always start in INIT status
 * with the no-op resume handler.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.mapper;

import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.ui.model.StreamStatusHistoryDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * The mapping the annotations on StreamMapper describe: same-named properties, the listed renames,
 * enums through the protected converters, and getReplicationLag after toDetailsDto.
 */
@Component
public class StreamMapperImpl extends StreamMapper {
    /**
     * Shared by every method that fills actionData; it is set once through the constructor.
     */
    private final ActionMapper actionMapper;

    public StreamMapperImpl(ActionMapper actionMapper) {
        this.actionMapper = actionMapper;
    }

    /**
     * Never returns null, because every argument may be null and only the parts supplied are
     * filled. An all-null call yields an empty DTO that still passes through getReplicationLag.
     */
    @Override
    public StreamDetailsDto toDetailsDto(StreamDetailsEntity streamDetails, Collection<StreamHistoryEntity> streamHistories,
                                         Collection<StreamLogEntity> streamLogs, ActionEntity action,
                                         ClusterGroupRecord clusterGroup) {
        StreamDetailsDto dto = new StreamDetailsDto();
        if (streamHistories != null) {
            // Histories are mapped in iteration order, and the unmodifiable toList result is
            // copied into an ArrayList. A null history element becomes a null entry, since
            // toStreamStatusHistoryDto returns null for it.
            dto.setStreamStatusHistory(new ArrayList<>(streamHistories.stream().map(this::toStreamStatusHistoryDto).toList()));
        }
        // Called even when action is null; the handling of null lies with ActionMapper.
        dto.setActionData(actionMapper.toActionDataDto(action));
        if (streamLogs != null) {
            // Log rows get the same treatment: each goes through toRestorePointRecordDto in order
            // and lands in a copied list.
            dto.setRestorePointLog(new ArrayList<>(streamLogs.stream().map(this::toRestorePointRecordDto).toList()));
        }
        if (clusterGroup != null) {
            // Only the group record's id and name are copied into the short info.
            dto.setClusterGroup(new ClusterGroupShortInfoDto(clusterGroup.getId(), clusterGroup.getName()));
        }
        // With a null details row, the scalar fields stay at the DTO's defaults, while the lists
        // and group set above are kept.
        if (streamDetails != null) {
            dto.setId(streamDetails.getId());
            dto.setSourceClusterId(streamDetails.getSourceClusterId());
            dto.setSourceClusterGuid(streamDetails.getSourceClusterGuid());
            dto.setSourceClusterName(streamDetails.getSourceClusterName());
            dto.setTargetClusterId(streamDetails.getTargetClusterId());
            dto.setTargetClusterGuid(streamDetails.getTargetClusterGuid());
            dto.setTargetClusterName(streamDetails.getTargetClusterName());
            dto.setStreamStatus(toStreamStatusDto(streamDetails.getStatus()));
            dto.setStartTime(timestampToLong(streamDetails.getStartTime()));
            dto.setRestorePointId(streamDetails.getRestorePointId());
            dto.setRestoreType(toStreamingRestoreTypeDto(streamDetails.getRestoreType()));
            // The databases are copied into a fresh ArrayList, so changes to the DTO list do not
            // reach the entity's list; null stays null.
            dto.setDatabases(streamDetails.getDatabases() != null ? new ArrayList<>(streamDetails.getDatabases()) : null);
            dto.setIsDelta(streamDetails.isDelta());
            dto.setIsForceRestore(streamDetails.isForceRestore());
            dto.setIsForce(streamDetails.isForce());
            // processMax, restoreId, repositoryPath and the group promote flag are set only in the
            // detail view, not in the list or created views.
            dto.setProcessMax(streamDetails.getProcessMax());
            dto.setRestoreId(streamDetails.getRestoreId());
            dto.setUsername(streamDetails.getUsername());
            dto.setRepositoryPath(streamDetails.getRepositoryPath());
            dto.setMirrorRestoreMode(toMirrorRestoreModeDto(streamDetails.getMirrorRestoreMode()));
            dto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(streamDetails.getErrorHandlingMode()));
            dto.setResumeHandler(toStreamingResumeHandlerDto(streamDetails.getResumeHandler()));
            dto.setIsRunVerify(streamDetails.isRunVerify());
            dto.setIsGroupPromote(streamDetails.isGroupPromote());
        }
        // Runs last, after every field is set, so whatever it writes is not overwritten. It also
        // receives the raw details and logs, either of which may be null.
        getReplicationLag(dto, streamDetails, streamLogs);
        return dto;
    }

    @Override
    public StreamDto toStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup) {
        // Unlike toDetailsDto, a null entity gives null here. The lag is copied from the entity
        // rather than computed.
        if (input == null) {
            return null;
        }
        StreamDto dto = new StreamDto();
        dto.setActionData(actionMapper.toActionDataDto(input.getAction()));
        dto.setId(input.getId());
        dto.setSourceClusterId(input.getSourceClusterId());
        dto.setSourceClusterGuid(input.getSourceClusterGuid());
        dto.setSourceClusterName(input.getSourceClusterName());
        dto.setTargetClusterId(input.getTargetClusterId());
        dto.setTargetClusterGuid(input.getTargetClusterGuid());
        dto.setTargetClusterName(input.getTargetClusterName());
        dto.setStreamStatus(toStreamStatusDto(input.getStatus()));
        dto.setStartTime(timestampToLong(input.getStartTime()));
        dto.setRestorePointId(input.getRestorePointId());
        dto.setRestoreType(toStreamingRestoreTypeDto(input.getRestoreType()));
        dto.setDatabases(input.getDatabases() != null ? new ArrayList<>(input.getDatabases()) : null);
        dto.setIsDelta(input.isDelta());
        dto.setIsForceRestore(input.isForceRestore());
        dto.setIsForce(input.isForce());
        dto.setUsername(input.getUsername());
        dto.setReplicationLag(input.getReplicationLag());
        dto.setMirrorRestoreMode(toMirrorRestoreModeDto(input.getMirrorRestoreMode()));
        dto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(input.getErrorHandlingMode()));
        dto.setResumeHandler(toStreamingResumeHandlerDto(input.getResumeHandler()));
        dto.setIsRunVerify(input.isRunVerify());
        return dto;
    }

    @Override
    public CreatedStreamDto toCreatedStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup) {
        if (input == null) {
            return null;
        }
        CreatedStreamDto dto = new CreatedStreamDto();
        dto.setActionData(actionMapper.toActionDataDto(input.getAction()));
        dto.setId(input.getId());
        dto.setSourceClusterId(input.getSourceClusterId());
        dto.setSourceClusterGuid(input.getSourceClusterGuid());
        dto.setSourceClusterName(input.getSourceClusterName());
        dto.setTargetClusterId(input.getTargetClusterId());
        dto.setTargetClusterGuid(input.getTargetClusterGuid());
        dto.setTargetClusterName(input.getTargetClusterName());
        dto.setStreamStatus(toStreamStatusDto(input.getStatus()));
        dto.setStartTime(timestampToLong(input.getStartTime()));
        dto.setRestorePointId(input.getRestorePointId());
        dto.setRestoreType(toStreamingRestoreTypeDto(input.getRestoreType()));
        dto.setDatabases(input.getDatabases() != null ? new ArrayList<>(input.getDatabases()) : null);
        dto.setIsDelta(input.isDelta());
        dto.setIsForceRestore(input.isForceRestore());
        dto.setIsForce(input.isForce());
        dto.setUsername(input.getUsername());
        dto.setMirrorRestoreMode(toMirrorRestoreModeDto(input.getMirrorRestoreMode()));
        dto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(input.getErrorHandlingMode()));
        dto.setResumeHandler(toStreamingResumeHandlerDto(input.getResumeHandler()));
        dto.setIsRunVerify(input.isRunVerify());
        return dto;
    }

    @Override
    public StreamStatusHistoryDto toStreamStatusHistoryDto(StreamHistoryEntity streamHistory) {
        // A null row maps to null rather than failing, which lets null elements pass through the
        // history mapping in toDetailsDto.
        if (streamHistory == null) {
            return null;
        }
        return new StreamStatusHistoryDto(toStreamStatusDto(streamHistory.getStatus()),
                timestampToLong(streamHistory.getStartTime()));
    }

    @Override
    public StreamEntity toStreamEntity(CreateStreamRequestDto request, String username) {
        // Returns null only when both arguments are null. A null request with a username still
        // yields a row holding that username, INIT and STREAMING_NOOP, with every request-derived
        // field unset.
        if (request == null && username == null) {
            return null;
        }
        StreamEntity entity = new StreamEntity();
        if (request != null) {
            entity.setCopyConfigId(request.getCopyConfigId());
            entity.setRestorePointId(request.getRestorePointId());
            // Each enum is checked for null before its converter, so the converters never see null
            // and an absent option stays null on the row.
            entity.setRestoreType(request.getRestoreType() != null ? toRestoreType(request.getRestoreType()) : null);
            entity.setRepositoryPath(request.getRepositoryPath());
            // Flags are copied as given, with no default applied here.
            entity.setIsDelta(request.getIsDelta());
            entity.setIsForce(request.getIsForce());
            entity.setProcessMax(request.getProcessMax());
            entity.setDatabases(request.getDatabases() != null ? new ArrayList<>(request.getDatabases()) : null);
            entity.setMirrorRestoreMode(request.getMirrorRestoreMode() != null ? toMirrorRestoreMode(request.getMirrorRestoreMode()) : null);
            entity.setErrorHandlingMode(request.getErrorHandlingMode() != null
                    ? toStreamingErrorHandlingMode(request.getErrorHandlingMode()) : null);
            entity.setIsRunVerify(request.getIsRunVerify());
            entity.setIsGroupPromote(request.getIsGroupPromote());
        }
        entity.setUsername(username);
        // Status and resume handler are set after the request fields, so a new stream always
        // starts this way whatever the request contains.
        entity.setStatus(StreamStatus.INIT);
        entity.setResumeHandler(StreamingResumeHandler.STREAMING_NOOP);
        return entity;
    }
}
