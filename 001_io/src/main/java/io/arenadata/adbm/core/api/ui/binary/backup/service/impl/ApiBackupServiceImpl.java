/*
 * Turns UI backup requests into backup actions on the routing engine, and serves backup lists,
 * backup details and ready-made backup action descriptors. Most request methods follow the same
 * path: look up the active cluster through futureExecutor, create an ActionEntity through
 * actionFactory, fill an ExchangeDto with route attributes and headers, and pass all of it as an
 * ActionRouteDto to actionRouteService.execute. The action has to be created before its exchange
 * is built, because some exchanges carry the new action's id as ROOT_ACTION_ID. The service keeps
 * no mutable state of its own and works only through its injected collaborators.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.mapper.BackupMapper;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupConfigStorageService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupActionDto;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;
import io.arenadata.adbm.core.ui.model.VerifyRequestDto;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.vertx.core.Future;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Getter
@Service
public class ApiBackupServiceImpl implements ApiBackupService, ClusterGroupUtil {

    private static final Logger log = LoggerFactory.getLogger(ApiBackupServiceImpl.class);

    // Core
    private final ActionFactory actionFactory;
    private final ActionService actionService;
    private final ActionDtoFactory actionDtoFactory;
    private final ClusterService clusterService;
    private final FutureExecutor futureExecutor;
    /**
     * Injected under the qualifier binaryBackupActionRouteExecutorService, so every route started
     * here goes through that one executor bean rather than any other ActionRouteService.
     */
    private final ActionRouteService actionRouteService;

    // Backups
    private final BackupService backupService;
    private final BackupDtoFactory backupDtoFactory;
    private final BackupMapper backupMapper;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;
    private final BackupConfigStorageService backupConfigStorageService;

    // Other
    private final MessageProvider messageProvider;
    /**
     * Writes a start-backup request to JSON so it can be stored as the action's start options, and
     * reads that JSON back when a resume needs the original request's table metadata flag.
     */
    private final ObjectMapper objectMapper;

    public ApiBackupServiceImpl(ActionFactory actionFactory,
                                ActionService actionService,
                                ActionDtoFactory actionDtoFactory,
                                FutureExecutor futureExecutor,
                                @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                BackupService backupService,
                                ClusterService clusterService,
                                BackupDtoFactory backupDtoFactory,
                                BackupMapper backupMapper,
                                RestorePointService restorePointService,
                                BackupConfigService backupConfigService,
                                BackupConfigStorageService backupConfigStorageService,
                                MessageProvider messageProvider,
                                ObjectMapper objectMapper) {
        this.actionFactory = actionFactory;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.actionRouteService = actionRouteService;
        this.backupService = backupService;
        this.clusterService = clusterService;
        this.backupDtoFactory = backupDtoFactory;
        this.backupMapper = backupMapper;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
        this.backupConfigStorageService = backupConfigStorageService;
        this.messageProvider = messageProvider;
        this.objectMapper = objectMapper;
    }

    /**
     * The ADPG start runs fewer checks than startBackup. It does not check for a duplicate restore
     * point name, does not look for a start already in progress, and does not resolve a group
     * cluster id. Its exchange carries only the target cluster and the raw request, with no
     * ROOT_ACTION_ID or group headers.
     */
    @Override
    public Future<ActionDto> startBackupAdpg(ApiClusterRequestContext<BackupRequestDto> context) {
        return futureExecutor
                .tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    final RouteType routeType = RouteType.ADPG_START_BACKUP;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    final BackupRequestDto request = context.getRequest();
                    ExchangeDto exchangeDto = new ExchangeDto();
                    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
                    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, request);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(),
                            cluster.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * Rejects the request with BadRequestException before any action is created, so a duplicate
     * name never leaves a stray action record behind.
     */
    @Override
    public Future<ActionDto> startBackup(ApiClusterRequestContext<BackupRequestDto> context) {
        final String rpName = context.getRequest().getRpName();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    // The name check uses the id from checkGroupAndGetClusterId, not the raw
                    // cluster id. Names are therefore compared in whatever scope that method
                    // returns, for example the group cluster's id when the cluster belongs to a
                    // group.
                    if (restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new BadRequestException(
                                String.format("Restore point with name [%s] already exists", rpName)
                        ));
                    }
                    return startBackup(cluster, context, clusterId);
                });
    }

    /**
     * Guards against two concurrent starts. If the latest start-backup action for this cluster has
     * not finished, no new action is created and the caller gets a DTO for the running action. A
     * second click while a backup is running therefore returns the existing action instead of
     * starting a parallel one.
     */
    private Future<ActionDto> startBackup(ClusterEntity cluster,
                                          ApiClusterRequestContext<BackupRequestDto> context,
                                          int clusterId) {
        return futureExecutor
                .tryExecuteBlocking(() -> actionService.getLatestStartBackupAction(cluster.getId()))
                .compose(latestStartBackupAction -> {
                    if (isLatestStartBackupActionFinished(latestStartBackupAction)) {
                        final RouteType routeType = RouteType.START_BACKUP;
                        String requestParameters;
                        try {
                            // The request is stored as JSON start options on the root action, and
                            // createResumeBackupExchangeDto later reads them back to restore
                            // isTableMetadataCollection.
                            requestParameters = objectMapper.writeValueAsString(context.getRequest());
                        } catch (JsonProcessingException e) {
                            // Throwing inside the compose function makes Vert.x fail the returned
                            // future with this exception, so the caller sees a failed Future
                            // rather than a thrown error.
                            throw new RuntimeException(e);
                        }

                        ActionEntity action = createAction(cluster.getId(), routeType, context, requestParameters);
                        ExchangeDto exchangeDto = createStartBackupExchangeDto(cluster, context.getRequest(), clusterId, action);
                        return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                                cluster.getGuidString(),
                                cluster.getName(),
                                routeType,
                                action,
                                exchangeDto));
                    } else {
                        // The returned future succeeds even though no new backup was started.
                        // Callers tell the two cases apart only by the action they get back.
                        log.info("Action {} is already in progress", latestStartBackupAction.getType());
                        return Future.succeededFuture(actionDtoFactory.create(latestStartBackupAction, cluster));
                    }
                });
    }

    /**
     * A null latest action means the cluster has never started a backup, and it is treated like a
     * finished one, so the first backup for a cluster always goes ahead.
     */
    private boolean isLatestStartBackupActionFinished(ActionEntity latestStartBackupAction) {
        Optional<ActionEntity> startBackupActionOpt = Optional.ofNullable(latestStartBackupAction);
        if (startBackupActionOpt.isPresent()) {
            ActionEntity startBackupAction = startBackupActionOpt.get();
            return ActionStatus.isFinished(startBackupAction.getStatus());
        } else return true;
    }

    /**
     * The exchange always carries the target cluster, the request, the restore point name, the
     * root action id and both boolean headers. The group attributes are added only when the
     * cluster has a group id.
     */
    private ExchangeDto createStartBackupExchangeDto(final ClusterEntity cluster,
                                                     BackupRequestDto request,
                                                     int clusterId,
                                                     ActionEntity action) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        // The header is written for both kinds of cluster, true or false, so downstream routes can
        // branch on it without checking whether it is present.
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            // Here clusterId is the value from checkGroupAndGetClusterId, while TARGET_CLUSTER_ID
            // above stays the cluster's own id. A grouped cluster therefore sends both ids.
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        // The root action id is what ties the route's child actions to this action. resumeBackup
        // later finds the stored start options among the children of a backup's action id.
        exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
        // The flag is copied exactly as the request holds it, so a null in the request becomes a
        // null header value.
        exchangeDto.setHeader(HeaderAttribute.IS_TABLE_METADATA_COLLECTION, request.getIsTableMetadataCollection());
        return exchangeDto;
    }

    /**
     * Every route action is created with hasChildren set to true, and its type and origin come
     * from the RouteType. For example, START_BACKUP provides both getStartAction and
     * getActionOrigin.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, BaseClusterRequestContext context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * This overload differs only by also storing startOptions on the action. startBackup is the
     * only caller here that uses it, passing the serialized request.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType,
                                      BaseClusterRequestContext context,
                                      String startOptions) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .startOptions(startOptions)
                .build());
    }

    /**
     * A cluster with no backup config id fails with ResourceNotFoundException, and the message
     * carries the requested cluster id. Otherwise a descriptor for a new full backup is built and
     * returned.
     */
    @Override
    public Future<BackupActionDto> getBackupAction(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .map(cluster -> Optional.ofNullable(cluster.getBackupConfigId())
                        .map(backupConfigId -> createBackupAction(cluster))
                        .orElseThrow(() -> new ResourceNotFoundException(
                                String.format("Backup config for clusterName %s not found", context.getClusterId())
                        )));
    }

    /**
     * The timestamp is taken once in UTC and used both for the epoch-millisecond value and for the
     * restore point name from BackupUtil, so the two always describe the same instant. The backup
     * type is always FULL here.
     */
    private BackupActionDto createBackupAction(ClusterEntity cluster) {
        final LocalDateTime backupDateTime = LocalDateTime.now(ZoneOffset.UTC);
        final BackupType backupType = BackupType.FULL;
        final String rpName = BackupUtil.getRestorePointName(cluster.getId(), backupDateTime);
        // The config DTO combines the cluster's backup config id with that config's version, its
        // storage path and its repo hash, and also carries the cluster id.
        ClusterBackupConfigVersionDto config =
                Optional.of(backupConfigService.get(cluster.getBackupConfigId()))
                        .map(backupConfig -> new ClusterBackupConfigVersionDto(cluster.getBackupConfigId(),
                                backupConfig.getVersion(),
                                backupConfig.getBackupConfigStorageWrapper().getPath(),
                                backupConfig.getRepoHash(),
                                cluster.getId()))
                        .orElse(null);

        return new BackupActionDto(config,
                DateTimeUtils.toEpochMilli(backupDateTime),
                BackupTypeDto.fromValue(backupType.getValue()),
                rpName);
    }

    /**
     * The call is wrapped in a promise so that errors can be translated. An
     * InvalidFilterParameterException from bad criteria is logged and becomes a
     * BadRequestException, and every other failure passes through unchanged. On success, each
     * backup returned by backupService is mapped to one row in the same order.
     */
    @Override
    public Future<List<BackupRowDto>> getBackups(BackupsCriteriaDto criteriaDto) {
        return Future.future(promise -> futureExecutor
                .tryExecuteBlocking(() -> backupService.getBackups(criteriaDto))
                .map(backupExtList -> backupExtList.stream()
                        .map(backupMapper::toBackupRowDto)
                        .collect(Collectors.toList()))
                .onSuccess(promise::complete)
                .onFailure(error -> {
                    if (error instanceof InvalidFilterParameterException) {
                        log.error(error.getMessage(), error);
                        promise.fail(new BadRequestException(error.getMessage()));
                    } else {
                        promise.fail(error);
                    }
                }));
    }

    /**
     * A null result from getBackupInfo becomes ResourceNotFoundException carrying the requested
     * id. Otherwise the cluster, the storage wrapper and the backup history are loaded inside the
     * same blocking call.
     */
    @Override
    public Future<BackupDto> getBackup(BackupRequestContext backupRequestContext) {
        return futureExecutor.tryExecuteBlocking(() ->
                Optional.ofNullable(backupService.getBackupInfo(backupRequestContext.getId()))
                        .map(backup -> {
                            ClusterEntity cluster = clusterService.getActive(backup.getClusterId());
                            BackupConfigStorageWrapper bcs = backupConfigStorageService.getByBackupConfigId(backup.getBackupConfigWrapper().getId());
                            // The storage wrapper is attached to the backup's config before the
                            // factory runs, so that the DTO built next can read the storage from
                            // the config object.
                            backup.getBackupConfigWrapper().getBackupConfig().setBackupConfigStorageWrapper(bcs);
                            return backupDtoFactory.create(backup,
                                    cluster,
                                    backupService.getBackupHistory(backup.getGuid()));
                        })
                        .orElseThrow(() -> new ResourceNotFoundException(
                                String.format("Backup with id %s does not exist", backupRequestContext.getId())))
        );
    }

    /**
     * Builds the descriptor for a resume. The backup type and config id come from the latest
     * backup found through the group-resolved id, while the version and repo hash come from the
     * latest config for the passed clusterId. The storage path is left null, and a new restore
     * point name is made from the current time.
     */
    @Override
    public Future<BackupActionDto> getResumeBackupAction(final int clusterId) {
        return futureExecutor
                .tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .map(cluster -> {
                    int realClusterId = checkGroupAndGetClusterId(cluster);
                    final BackupEntity backup = getLatestBackupForResume(realClusterId);
                    LocalDateTime now = DateTimeUtils.localDateTimeNow();
                    BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
                    int backupConfigId = backup.getBackupConfigWrapper().getId();
                    return new BackupActionDto(new ClusterBackupConfigVersionDto(backupConfigId, backupConfig.getVersion(),
                            null, backupConfig.getRepoHash(), cluster.getId()),
                            DateTimeUtils.toEpochMilli(now),
                            BackupTypeDto.fromValue(backup.getType().getValue()),
                            BackupUtil.getRestorePointName(cluster.getId(), now));
                });
    }

    /**
     * An empty Optional from getLatestBackup becomes ResourceNotFoundException, and that exception
     * fails any future whose blocking call or mapping function runs this.
     */
    private BackupEntity getLatestBackupForResume(int clusterId) {
        return backupService.getLatestBackup(clusterId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Failed or stopped backup " +
                        "for cluster %s does not exist", clusterId)));
    }

    /**
     * Runs the same duplicate restore point name check as startBackup, against the group-resolved
     * id, before anything else happens.
     */
    @Override
    public Future<ActionDto> resumeBackup(ApiClusterRequestContext<ResumeBackupRequestDto> context) {
        final String rpName = context.getRequest().getRpName();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    if (restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new BadRequestException(
                                String.format("Restore point with name [%s] already exists", rpName)
                        ));
                    }
                    return resumeBackup(cluster, context, clusterId);
                });
    }

    /**
     * Unlike startBackup, nothing here checks for an action already in progress. The action is
     * created without start options, and the exchange carries the backup being resumed.
     */
    private Future<ActionDto> resumeBackup(ClusterEntity cluster,
                                           ApiClusterRequestContext<ResumeBackupRequestDto> context,
                                           int clusterId) {
        return futureExecutor
                .tryExecuteBlocking(() -> getLatestBackupForResume(clusterId))
                .compose(latestBackup -> {
                    // Only FULL backups can be resumed. Any other type fails the future through
                    // the exception thrown inside compose, and no action is created.
                    if(latestBackup.getType() != BackupType.FULL) {
                        throw new IllegalStateException("Resume action is allowed only for backups of type full");
                    }
                    final RouteType routeType = RouteType.RESUME_BACKUP;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createResumeBackupExchangeDto(cluster, latestBackup,
                            context.getRequest(), clusterId);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(),
                            cluster.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * Sets the same target, restore point and group attributes as the start exchange, plus the
     * resume request and the backup entity itself. The table metadata flag is not taken from the
     * resume request.
     */
    private ExchangeDto createResumeBackupExchangeDto(ClusterEntity cluster,
                                                      BackupEntity latestBackup,
                                                      ResumeBackupRequestDto request,
                                                      int clusterId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.RESUME_BACKUP_REQUEST, request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP, latestBackup);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if(cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        // Take the metadata collection flag from the options the original backup was started with
        String startOptions = actionService.getAllChildActions(latestBackup.getActionId(), ActionType.START_BACKUP)
                .stream()
                .findFirst()
                .map(ActionEntity::getStartOptions)
                .orElse(null);
        // When the original start stored no options, or stored an empty string, the metadata
        // header is simply not set. It is never defaulted.
        if (startOptions != null && !startOptions.isEmpty()) {
            try {
                // Only isTableMetadataCollection is read from the parsed request. Malformed JSON
                // throws a RuntimeException, which fails the resume future.
                BackupRequestDto backupRequest = objectMapper.readValue(startOptions, BackupRequestDto.class);
                exchangeDto.setHeader(HeaderAttribute.IS_TABLE_METADATA_COLLECTION,
                        backupRequest.getIsTableMetadataCollection());
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
        return exchangeDto;
    }

    /**
     * Verification uses the group-resolved id to choose which backups to verify, while the action
     * and TARGET_CLUSTER_ID use the cluster's own id.
     */
    @Override
    public Future<ActionDto> verify(ApiClusterRequestContext<VerifyRequestDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    final RouteType routeType = RouteType.VERIFY_BACKUPS;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    VerifyRequestDto request = context.getRequest();
                    ExchangeDto exchangeDto = createVerifyBackupsExchangeDto(cluster, request, clusterId);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(),
                            cluster.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * Passes a null request and the cluster's own id, so the exchange builder always takes its
     * branch that gathers every backup eligible for verification for that id.
     */
    @Override
    public Future<ActionDto> verifyAdpg(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    final RouteType routeType = RouteType.ADPG_VERIFY_BACKUPS;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createVerifyBackupsExchangeDto(cluster, null, cluster.getId());
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(),
                            cluster.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * The deletability checks run before the cluster lookup and before the action is created. A
     * backup in a blocked state, or one protected from cleanup, therefore fails the future without
     * creating an action record.
     */
    @Override
    public Future<ActionDto> deleteBackupAdpg(ApiUUIDRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> backupService.get(context.getId()))
                .compose(backup -> {
                    checkBackupCanBeDeleted(backup);
                    final ClusterEntity cluster = clusterService.getActive(backup.getClusterId());
                    final RouteType routeType = RouteType.ADPG_DETETE_BACKUP;
                    ActionEntity action = actionFactory.create(cluster.getId(), CreateActionParam.builder()
                            .type(routeType.getStartAction())
                            .username(context.getCurrentUsername())
                            .hostname(context.getHost())
                            .hasChildren(true)
                            .origin(routeType.getActionOrigin())
                            .build());

                    ExchangeDto exchangeDto = new ExchangeDto();
                    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
                    exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
                    // The whole backup entity goes to the route, not only its id, so the route
                    // receives the fields that were read here.
                    exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP, backup);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(),
                            cluster.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * A backup can be deleted only in status DONE, STOPPED, FAILED or INVALID. Any other status
     * fails at once, before cleanup exclusions are loaded.
     */
    private void checkBackupCanBeDeleted(BackupEntity backup) {
        if (!List.of(BackupStatus.DONE, BackupStatus.STOPPED, BackupStatus.FAILED, BackupStatus.INVALID)
                .contains(backup.getStatus())) {
            throw new IllegalStateException("Couldn't delete backup in status " + backup.getStatus());
        }
        // Even a backup in a deletable status is refused when its guid appears in any backup list
        // of the cluster's cleanup exclusion data. For example, a DONE backup that one of those
        // exclusion entries keeps is rejected with its guid in the message.
        CleanupExcludeData cleanupExcludeData = backupService.getExcludeBackupDataForCleanup(backup.getClusterId());
        cleanupExcludeData.getExcludeBackupData().stream()
                .flatMap(excludeData -> excludeData.getBackups().stream())
                .map(BackupEntity::getGuid)
                .filter(backupId -> backupId.equals(backup.getGuid()))
                .findAny()
                .ifPresent(backupId -> {
                    throw new IllegalStateException("Couldn't delete. Backup " + backupId + " is protected from cleanup");
                });
    }

    /**
     * Two modes. With no request or no restore point name, every backup returned by
     * getBackupsForVerification is used. With a name, the restore point is resolved, an unknown
     * name fails with IllegalArgumentException, only that restore point's backups are used,
     * IS_RUN_VERIFY_BACKUP is set, and the first backup in that list is sent as
     * NEAREST_TO_RESTORE_TARGET_BACKUP.
     */
    private ExchangeDto createVerifyBackupsExchangeDto(final ClusterEntity cluster,
                                                       VerifyRequestDto request,
                                                       int clusterId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        BackupsForVerificationData backupsForVerification;
        if (request == null || request.getRpName() == null) {
            backupsForVerification = backupService.getBackupsForVerification(clusterId);
        } else {
            RestorePointEntity restorePoint = restorePointService.getByClusterAndName(clusterId, request.getRpName())
                    .orElseThrow(() -> new IllegalArgumentException("Restore point with name " + request.getRpName() + " doesn't exist."));
            backupsForVerification = backupService.getByRpId(clusterId, restorePoint.getId());
            exchangeDto.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, true);
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP,
                    backupsForVerification.getBackups().get(0));
        }

        // This header and the group attributes are set the same way in both modes, after the
        // backups have been chosen.
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }

        // The verification request combines the chosen backups and their storages, and its last
        // argument is always false on this path.
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST, new BackupsVerificationRequest(
                backupsForVerification.getBackups(),
                backupsForVerification.getBackupStorages(),
                false));
        return exchangeDto;
    }
}
