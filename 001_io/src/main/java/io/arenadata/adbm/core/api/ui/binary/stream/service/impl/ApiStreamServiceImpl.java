/*
 * Backs the UI stream endpoints: it creates a stream from a copy configuration and starts its
 * action, lists streams with action estimates, and builds a detail view with progress and
 * topology. Each public method runs its repository calls inside futureExecutor.tryExecuteBlocking,
 * reshapes the result in later Future stages, and then settles an outer promise from the final
 * onSuccess or onFailure. In create, the stream must be saved before its action starts, because
 * the action context is built from the saved stream's id. The group check in create comes from the
 * implemented ClusterGroupUtil, and the two getters at the end expose the cluster service and
 * message provider through the implemented interfaces.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.InternalServerException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.mapper.StreamMapper;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.vertx.core.Future;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor", "streamService",
        "copyConfigService", "restorePointService", "backupConfigService", "clusterService", "streamMapper",
        "commonMapper", "actionService", "apiStreamActionService", "messageProvider"})))
public class ApiStreamServiceImpl implements ApiStreamService, ClusterGroupUtil {
    // Runs the blocking part of each method; the Future it returns carries the lambda's result, or
    // its thrown exception as a failure.
    private final FutureExecutor futureExecutor;
    private final StreamService streamService;
    private final CopyConfigService copyConfigService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;
    private final StreamMapper streamMapper;
    private final CommonMapper commonMapper;
    private final ActionService actionService;
    private final ApiStreamActionService apiStreamActionService;
    private final MessageProvider messageProvider;

    // Validation, restore point choice and saving happen in the blocking lambda; mapping and
    // action start follow as Future stages, so any exception in any stage reaches the single
    // onFailure at the end.
    @Override
    public Future<CreatedStreamDto> create(ApiPojoRequestContext<CreateStreamRequestDto> requestContext) {
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
            StreamEntity streamEntity;
            // The lookup gives null for an unknown id, which is turned into a not-found error
            // before the config is used.
            CopyConfigInfoEntity copyConfigInfoEntity = copyConfigService.get(requestContext.getRequest().getCopyConfigId());
            if (copyConfigInfoEntity == null) {
                throw new ResourceNotFoundException(String.format("Unknown copy configuration with id %s",
                        requestContext.getRequest().getCopyConfigId()));
            }
            ClusterEntity sourceCluster = clusterService.getActive(copyConfigInfoEntity.getSourceClusterId());
            // The id returned here is the one that restore points must match, both in the
            // streaming branch and in the copy check below.
            int sourceClusterId = checkGroupAndGetClusterId(sourceCluster);
            // STREAMING picks the restore point itself; every other restore type takes the copy
            // path, which needs an explicit restorePointId.
            if (requestContext.getRequest().getRestoreType().equals(RestoreTypeDto.STREAMING)) {
                RestorePointEntity restorePoint = getLatestRestorePointEntity(sourceClusterId);
                streamEntity = streamMapper.toStreamEntity(requestContext.getRequest(),
                        requestContext.getCurrentUsername());
                // Set after mapping, so the automatically chosen latest restore point overrides
                // whatever the mapper put in the entity.
                streamEntity.setRestorePointId(restorePoint.getId());
            } else {
                if (requestContext.getRequest().getRestorePointId() == null) {
                    throw new BadRequestException("CreateStreamRequest for copy-stream should contain restorePointId");
                }
                RestorePointEntity restorePoint = restorePointService.getById(requestContext.getRequest().getRestorePointId())
                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Restore point with id [%d] " +
                                        "doesn't exist",
                                requestContext.getRequest().getRestorePointId())));
                // Only for a grouped source cluster: the restore point must come from a backup
                // config with the same repo hash as the source cluster's current config, otherwise
                // it is rejected.
                if (sourceCluster.getClusterGroupId() != null) {
                    BackupConfigEntity sourceBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
                    BackupConfigEntity rpBackupConfig = backupConfigService.get(restorePoint.getBackupConfigId());
                    if (!sourceBackupConfig.getRepoHash().equals(rpBackupConfig.getRepoHash())) {
                        throw new IllegalArgumentException(String.format("Restore point with id %d can't be " +
                                        "used within group.",
                                requestContext.getRequest().getRestorePointId()));
                    }
                }
                // Integer.equals with the int id auto-boxes it, so a restore point from another
                // cluster fails even when the group check above passed.
                if (!restorePoint.getClusterId().equals(sourceClusterId)) {
                    throw new IllegalArgumentException(String.format("Invalid restore point with id %d",
                            requestContext.getRequest().getRestorePointId()));
                }
                streamEntity = streamMapper.toStreamEntity(requestContext.getRequest(),
                        requestContext.getCurrentUsername());
            }

            // Returns the saved entity; the next stage reads its source and target cluster ids.
            return streamService.create(streamEntity);
        }).map(stream -> {
            // Looks up the group record for this source–target pair so the DTO can carry group
            // data.
            ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
            return streamMapper.toCreatedStreamDto(stream, clusterGroup);
        }).compose(streamDto -> {
            // Copies the caller's user, host, IP and session data, but points the id at the newly
            // created stream, so the started action is tied to that stream.
            ApiIdRequestContext apiIdRequestContext = new ApiIdRequestContext(requestContext.getCurrentUsername(),
                    requestContext.getHost(), requestContext.getUserIp(), requestContext.getUserSession(),
                    requestContext.getUserForwardedIp(), streamDto.getId());
            Future<ActionDto> actionFuture;
            // Each supported request type maps to a fixed route and restore type pair: COPY to
            // DR_COPY/COPY, STREAMING to DR_STREAMING/STREAMING.
            switch (requestContext.getRequest().getRestoreType()) {
                case COPY: {
                    actionFuture = apiStreamActionService.startStream(apiIdRequestContext,
                            RouteType.DR_COPY, RestoreType.COPY);
                    break;
                }
                case STREAMING: {
                    actionFuture = apiStreamActionService.startStream(apiIdRequestContext,
                            RouteType.DR_STREAMING, RestoreType.STREAMING);
                    break;
                }

                // Thrown inside compose, so it fails the chain and ends up in the outer onFailure
                // rather than escaping to the caller.
                default: {
                    throw new UnsupportedOperationException("This restore type isn't supported " +
                            requestContext.getRequest().getRestoreType());
                }
            }
            // Only the action data is taken from the action result. A failure here is logged at
            // this point and then again by the outer handler.
            return actionFuture.map(actionDto -> {
                streamDto.setActionData(actionDto.getActionData());
                return streamDto;
            })
                    .onFailure(error -> log.error("Couldn't launch verify action flow", error));
        })
                .onSuccess(streamDto -> {
                    log.trace("Stream creation: {}", streamDto);
                    promise.complete(streamDto);
                })
                .onFailure(error -> {
                    // Database errors get a generic message and are wrapped in
                    // InternalServerException for the client, while the log keeps the raw message.
                    // Any other error is passed on unchanged.
                    String errorMessage = "Stream creation failed: " +
                            (error instanceof DataAccessException ?
                                    "Database error while creating stream." : error.getMessage());
                    log.error("Stream creation failed: " + error.getMessage(), error);
                    promise.fail(error instanceof DataAccessException ?
                            new InternalServerException(errorMessage) : error);
                }));
    }

    @Override
    public Future<List<StreamDto>> getActiveStreams(StreamCriteriaDto criteriaDto) {
        // Route ids are collected into a set first, so estimates for all streams come from one
        // actionService call. Streams with no action add nothing to the set.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> streamService.getDetailedList(criteriaDto))
                .map(streams -> {
                    Set<UUID> routeIds = streams.stream()
                            .map(StreamInfoEntity::getAction)
                            .filter(Objects::nonNull)
                            .map(ActionEntity::getRouteId)
                            .collect(Collectors.toSet());
                    // A route with no entry in this map gives a null estimate through Map.get,
                    // which is then set on the action as is.
                    Map<UUID, Integer> actionsEstimates = actionService.getActionsEstimate(routeIds);
                    return streams.stream()
                            .map(stream -> {
                                // The group lookup runs once per stream, so its cost grows with
                                // the list size.
                                ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
                                if (stream.getAction() != null) {
                                    stream.getAction()
                                            .setEstimate(actionsEstimates.get(stream.getAction().getRouteId()));
                                }
                                // Estimates are written onto the entity's action before mapping,
                                // so the DTO picks them up.
                                return streamMapper.toStreamDto(stream, clusterGroup);
                            }).collect(Collectors.toList());
                })
                .onSuccess(streams -> {
                    log.trace("Stream list: {}", streams);
                    promise.complete(streams);
                })
                .onFailure(error -> {
                    String errorMessage = "List stream failed: " +
                            (error instanceof DataAccessException ?
                                    "Database error while listing streams." : error.getMessage());
                    log.error(errorMessage, error);
                    promise.fail(error instanceof DataAccessException ?
                            new InternalServerException(errorMessage) : error);
                }));
    }

    // Same flow as getActiveStreams, but it reads the plain list and maps each stream to
    // CreatedStreamDto.
    @Override
    public Future<List<CreatedStreamDto>> getStreams(StreamCriteriaDto criteriaDto) {
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> streamService.getList(criteriaDto))
                .map(streams -> {
                    Set<UUID> routeIds = streams.stream()
                            .map(StreamInfoEntity::getAction)
                            .filter(Objects::nonNull)
                            .map(ActionEntity::getRouteId)
                            .collect(Collectors.toSet());
                    // One batched estimate lookup for the distinct route ids of all streams that
                    // have an action.
                    Map<UUID, Integer> actionsEstimates = actionService.getActionsEstimate(routeIds);
                    return streams.stream()
                            .map(stream -> {
                                ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
                                if (stream.getAction() != null) {
                                    stream.getAction()
                                            .setEstimate(actionsEstimates.get(stream.getAction().getRouteId()));
                                }
                                return streamMapper.toCreatedStreamDto(stream, clusterGroup);
                            }).collect(Collectors.toList());
                })
                .onSuccess(streams -> {
                    log.trace("Streams: {}", streams);
                    promise.complete(streams);
                })
                .onFailure(error -> {
                    // Database errors become InternalServerException with a generic text; other
                    // errors keep their own message and type.
                    String errorMessage = "Get streams failed: " +
                            (error instanceof DataAccessException ?
                                    "Database error while listing streams." : error.getMessage());
                    log.error(errorMessage, error);
                    promise.fail(error instanceof DataAccessException ?
                            new InternalServerException(errorMessage) : error);
                }));
    }

    // Unlike the list methods, this one does not translate DataAccessException; every error is
    // passed to the promise unchanged.
    @Override
    public Future<StreamDetailsDto> getDetails(ApiIdRequestContext apiIdRequestContext) {
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
            StreamDetailsEntity details = streamService.getDetails(apiIdRequestContext.getId());
            Collection<StreamHistoryEntity> streamHistories = streamService.getHistories(apiIdRequestContext.getId());
            // Stream logs are loaded only for STREAMING streams; other types get an empty list.
            Collection<StreamLogEntity> streamLogs = details.getRestoreType().equals(RestoreType.STREAMING)
                    ? streamService.getStreamLogList(apiIdRequestContext.getId())
                    : Collections.emptyList();

            // The target cluster's backup config supplies both the segment count for progress and
            // the topology set on the DTO.
            ClusterEntity targetCluster = clusterService.getActive(details.getTargetClusterId());
            BackupConfigEntity targetClusterConfig = backupConfigService.get(targetCluster.getBackupConfigId());
            ActionEntity action;
            ClusterProgressDto progress;
            // Progress and action exist only once the stream has an action id. The id is stored as
            // a string, so a malformed value makes UUID.fromString throw and fails the future.
            if (details.getActionId() != null) {
                UUID actionId = UUID.fromString(details.getActionId());
                action = actionService.get(actionId);
                List<ActionProgressRecord> actionProgress =
                        streamService.getProgress(actionId);

                long segmentCount;
                // In PARALLEL mode every segment configuration in the topology is counted, except
                // those with segmentId -1 and role "m". For example, configs (0,"p"), (0,"m") and
                // (-1,"m") count as 2.
                if (details.getMirrorRestoreMode() == MirrorRestoreMode.PARALLEL) {
                    segmentCount = targetClusterConfig.getClusterTopology().getSegmentHostConfigurations()
                            .stream()
                            .flatMap(shc -> shc.getSegmentConfigurations().stream())
                            .map(Segment::getConfiguration)
                            .filter(sc -> sc.getSegmentId() != -1 || !sc.getRole().equals("m"))
                            .count();
                } else {
                    // In any other mode only primary segments are counted.
                    segmentCount = targetClusterConfig.getPrimarySegmentCount();
                }
                // The long count is narrowed to int for the mapper.
                progress = commonMapper.toClusterProgressDto(actionProgress, (int) segmentCount);
            } else {
                // Without an action, both stay null, so the DTO has no action or progress.
                action = null;
                progress = null;
            }
            ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(details.getSourceClusterId(), details.getTargetClusterId());
            StreamDetailsDto detailsDto = streamMapper.toDetailsDto(details, streamHistories, streamLogs, action, clusterGroup);

            // Progress and topology are set after mapping, so they replace anything the mapper
            // filled in for these fields.
            detailsDto.setProgress(progress);
            detailsDto.setTopology(commonMapper.toClusterTopologyDto(targetClusterConfig.getClusterTopology()));
            return detailsDto;
        })
                .onSuccess(streamDetails -> {
                    log.trace("Getting stream details: {}", streamDetails);
                    promise.complete(streamDetails);
                })
                .onFailure(error -> {
                    String errorMessage = "Getting stream failed: " + error.getMessage();
                    log.error(errorMessage, error);
                    promise.fail(error);
                }));
    }

    // Returns the newest restore point, by creation time, among those whose backup config has the
    // same repo hash as the cluster's current backup config. If none match, it throws a not-found
    // error naming the cluster. Each candidate triggers its own backup config lookup.
    private RestorePointEntity getLatestRestorePointEntity(int clusterId) {
        ClusterEntity sourceCluster = clusterService.getActive(clusterId);
        BackupConfigEntity backupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
        return restorePointService.getRestorePoints(clusterId)
                .stream()
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId())
                        .getRepoHash().equals(backupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new ResourceNotFoundException(String.format("No applicable restore point found " +
                        "in source cluster: %s", sourceCluster.getName())));
    }

    // Exposes the cluster service through the implemented interfaces.
    @Override
    public ClusterService getClusterService() {
        return clusterService;
    }

    // Exposes the message provider through the implemented interfaces.
    @Override
    public MessageProvider getMessageProvider() {
        return messageProvider;
    }
}
