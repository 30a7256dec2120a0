/*
 * Starts binary restores of a cluster and answers the queries that prepare them. Each start method
 * loads the active cluster, works out what to restore from (a restore point, or for ADPG possibly
 * a backup), creates an action record, builds an ExchangeDto of route attributes and headers, and
 * passes all of it to the action route service, whose future becomes the result. The two
 * createExchangeDto overloads share initExchangeDto for the cluster and restore point attributes.
 * readyToRetry and getRestoreTableInfo are read-only queries: one reports whether the last failed
 * restore can be retried, the other which databases and tables a table restore can target.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service.impl;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.api.ui.binary.restore.mapper.RestoreMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.service.PossibleRetryRestoreService;
import io.arenadata.adbm.core.api.ui.binary.restore.service.StartRestoreService;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.RestorePointTableMetadataService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestoreActionDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableActionDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.ui.model.TargetDatabaseDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.common.model.route.RouteType.ADPG_START_RESTORE;
import static io.arenadata.adbm.common.model.route.RouteType.START_RESTORE;
import static io.arenadata.adbm.common.model.route.RouteType.TABLE_RESTORE;
import static java.util.Optional.ofNullable;

@Slf4j
@Service
@Getter
public class StartRestoreServiceImpl implements StartRestoreService, ClusterGroupUtil {
    private final ActionFactory actionFactory;
    /**
     * Injected through the binaryBackupActionRouteExecutorService qualifier in the constructor,
     * not by type alone. Every start method submits its ActionRouteDto through this service and
     * returns its future.
     */
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;
    private final BackupService backupService;
    private final PossibleRetryRestoreService possibleRetryRestoreService;
    private final FutureExecutor futureExecutor;
    private final RestoreMapper mapper;
    private final AgentProvider agentProvider;
    private final DatabaseInfoService databaseInfoService;
    private final ApiStreamActionService streamActionService;
    private final StreamService streamService;
    private final MessageProvider messageProvider;
    private final SystemDatabasesProperties systemDatabasesProperties;
    private final ClusterService clusterService;
    private final RestorePointTableMetadataService restorePointTableMetadataService;

    public StartRestoreServiceImpl(final ActionFactory actionFactory,
                                   @Qualifier("binaryBackupActionRouteExecutorService") final ActionRouteService actionRouteService,
                                   final RestorePointService restorePointService,
                                   final BackupService backupService,
                                   final PossibleRetryRestoreService possibleRetryRestoreService,
                                   final FutureExecutor futureExecutor,
                                   final RestoreMapper mapper,
                                   final AgentProvider agentProvider,
                                   final DatabaseInfoService databaseInfoService,
                                   final ApiStreamActionService streamActionService,
                                   final StreamService streamService,
                                   final MessageProvider messageProvider,
                                   final SystemDatabasesProperties systemDatabasesProperties,
                                   final ClusterService clusterService,
                                   final RestorePointTableMetadataService restorePointTableMetadataService) {
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.backupService = backupService;
        this.possibleRetryRestoreService = possibleRetryRestoreService;
        this.futureExecutor = futureExecutor;
        this.mapper = mapper;
        this.agentProvider = agentProvider;
        this.databaseInfoService = databaseInfoService;
        this.streamActionService = streamActionService;
        this.streamService = streamService;
        this.messageProvider = messageProvider;
        this.systemDatabasesProperties = systemDatabasesProperties;
        this.clusterService = clusterService;
        this.restorePointTableMetadataService = restorePointTableMetadataService;
    }

    /**
     * Full self-restore from a named restore point. The chain loads the active cluster, cancels
     * paused streams and continues with the cluster that step yields, then runs the group check.
     * Exceptions thrown inside compose, such as the demoting check, fail the returned future
     * instead of escaping the call.
     */
    @Override
    public Future<ActionDto> startRestore(final ApiClusterRequestContext<RestoreRequestDto> context) {
        val request = context.getRequest();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> streamActionService.cancelPausedStreams(cluster, context))
                .compose(cluster -> {
                    val routeType = START_RESTORE;
                    // The restore point is looked up under the id returned by the group check,
                    // which for a grouped cluster can be another member. The action and the
                    // exchange still target cluster.getId(), the cluster being restored.
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    return getRestorePoint(clusterId, request.getRpName())
                            .compose(restorePoint -> {
                                val action = createAction(cluster.getId(), routeType, context);
                                val camelRequest = mapper.toCamelDto(request);
                                val exchangeDto = createExchangeDto(cluster, restorePoint, camelRequest, RestoreTargetType.RP_NAME);
                                return actionRouteService.execute(new ActionRouteDto(
                                        cluster.getId(), cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                            });
                });
    }

    /**
     * ADPG variant. The target type mapped from the request decides the source, and no group check
     * is made. For BACKUP_NAME the backup must exist and restorePoint stays null. For RP_NAME the
     * restore point is looked up under this cluster's own id. Any other target type runs neither
     * check and also leaves restorePoint null.
     */
    @Override
    public Future<ActionDto> startRestoreAdpg(final ApiClusterRequestContext<RestoreRequestAdpgDto> context) {
        val request = context.getRequest();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(clusterDto -> streamActionService.cancelPausedStreams(clusterDto, context))
                .compose(clusterDto -> {
                    val routeType = ADPG_START_RESTORE;
                    val camelRequest = mapper.toCamelDto(request);
                    val restoreTargetType = mapper.toRestoreTargetType(request.getTargetType());
                    RestorePointEntity restorePoint = null;
                    if (restoreTargetType.equals(RestoreTargetType.BACKUP_NAME)) {
                        // Used only as validation; the returned entity is not kept. This call,
                        // like the restore point lookup below, runs directly inside compose and
                        // not through futureExecutor.
                        checkBackupExists(request.getBackupId());
                    }
                    if (restoreTargetType.equals(RestoreTargetType.RP_NAME)) {
                        restorePoint = restorePointService.getByClusterAndName(clusterDto.getId(), request.getRpName())
                                .orElseThrow(() -> new BadRequestException(
                                        String.format("Restore point with name `%s` doesn't exist", request.getRpName())));
                    }
                    val action = createAction(clusterDto.getId(), routeType, context);
                    val exchangeDto = createExchangeDto(clusterDto, restorePoint, camelRequest, restoreTargetType);

                    return actionRouteService.execute(new ActionRouteDto(
                            clusterDto.getId(), clusterDto.getGuidString(), clusterDto.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Проверка группы кластера. Если кластер в группе и выбран для ремастера, то выдаем сообщение
     *
     * @param cluster кластер
     * @return id кластера или выданного после ремастера ACTIVE
     */
    @Override
    public int checkGroupAndGetClusterId(ClusterEntity cluster) {
        // A cluster outside any group skips every check and restores from its own restore points.
        if (cluster.getClusterGroupId() == null) {
            return cluster.getId();
        }
        // A grouped cluster that is currently the source of a running stream is refused with the
        // translated demoting message. The message is thrown as an IllegalArgumentException, not
        // as a BadRequestException.
        if (streamService.isRunningStreamSource(cluster.getId())) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_IS_DEMOTING));
        }

        // Otherwise the inherited ClusterGroupUtil logic chooses which member's id to use.
        return ClusterGroupUtil.super.checkGroupAndGetClusterId(cluster);
    }

    /**
     * Метод начала рестора таблиц
     *
     * @param context контекст
     * @return id экшена
     */
    @Override
    public Future<ActionDto> startTableRestore(ApiClusterRequestContext<RestoreTableRequestDto> context) {
        val request = context.getRequest();
        // Unlike startRestore, paused streams are not cancelled before the group check. The
        // restore point is still resolved through the group-checked id, while the action and
        // exchange use the cluster's own id.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    val routeType = TABLE_RESTORE;
                    return getRestorePoint(clusterId, request.getRpName())
                            .compose(restorePoint -> {
                                val action = createAction(cluster.getId(), routeType, context);
                                val exchangeDto = createExchangeDto(cluster, restorePoint, request);

                                return actionRouteService.execute(new ActionRouteDto(
                                        cluster.getId(), cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                            });
                });
    }

    /**
     * Runs the lookup through futureExecutor. An empty result becomes a BadRequestException that
     * names the requested restore point, so the composed future fails.
     */
    private Future<RestorePointEntity> getRestorePoint(int clusterId, String rpName) {
        return futureExecutor.tryExecuteBlocking(() ->
                restorePointService.getByClusterAndName(clusterId, rpName)
                        .orElseThrow(() -> new BadRequestException(
                                String.format("Restore point with name `%s` doesn't exist", rpName))));
    }

    /**
     * A missing backup is reported as HTTP 422 (UNPROCESSABLE_ENTITY) through AdbmException, not
     * as the service's not-found error.
     */
    private BackupEntity checkBackupExists(String backupId) {
        try {
            // UUID.fromString throws IllegalArgumentException for a malformed id. That is not a
            // ResourceNotFoundException, so it passes through unchanged. Only a well-formed id
            // that matches no backup reaches the 422 branch.
            return backupService.get(UUID.fromString(backupId));
        } catch (ResourceNotFoundException e) {
            throw AdbmException.create(
                    HttpResponseStatus.UNPROCESSABLE_ENTITY.code(),
                    String.format("Backup with id `%s` doesn't exist", backupId));
        }
    }

    /**
     * Two blocking steps: the first loads the active cluster, the second asks
     * possibleRetryRestoreService about that cluster. If a last failed restore exists, the DTO
     * copies its databases, flags, restore point id, process limit, mirror mode and verify flag.
     * If none exists, only the ready flag is set and the other eight fields are null.
     */
    @Override
    public Future<RestoreActionDto> readyToRetry(int clusterId) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(() -> {
                    val retryRestoreResult = possibleRetryRestoreService.checkByCluster(clusterDto.getId());
                    return ofNullable(retryRestoreResult.getLastFailedRestore())
                            .map(retryResult -> new RestoreActionDto(
                                    retryRestoreResult.isReady(),
                                    retryRestoreResult.getLastFailedRestore().getDatabases(),
                                    retryRestoreResult.getLastFailedRestore().isForce(),
                                    retryRestoreResult.getLastFailedRestore().getTarget().getRestorePointId(),
                                    retryRestoreResult.getLastFailedRestore().isDelta(),
                                    retryRestoreResult.getLastFailedRestore().isForceRestore(),
                                    retryRestoreResult.getLastFailedRestore().getProcessMax(),
                                    MirrorRestoreModeDto.fromValue(retryRestoreResult.getLastFailedRestore().getMirrorRestoreMode().getValue()),
                                    retryRestoreResult.getLastFailedRestore().isRunVerify()
                            ))
                            .orElse(new RestoreActionDto(retryRestoreResult.isReady(),
                                    null, null, null, null, null, null, null, null));
                }));
    }

    /**
     * Databases are listed only through the first dispatcher returned for the cluster. With no
     * dispatcher the list is empty, and the result is a RestoreTableActionDto with an empty target
     * list.
     */
    @Override
    public Future<RestoreTableActionDto> getRestoreTableInfo(int clusterId) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(() -> agentProvider.getDispatchers(clusterDto.getId())
                        .stream()
                        .findFirst()
                        .map(databaseInfoService::getDatabaseList)
                        .orElse(Collections.emptyList())))
                .map(dbList -> {
                    // Database names on the configured system exclude list are dropped. Each
                    // remaining database gets the table names from its current restore point
                    // metadata. An empty table list becomes null, so a database "sales" with no
                    // collected metadata yields TargetDatabaseDto("sales", null).
                    var targetDatabaseDtoList = dbList.stream()
                            .filter(dbName -> !systemDatabasesProperties.getExclude().contains(dbName))
                            .map(dbName -> {
                                // Metadata is looked up with the method's clusterId argument, not
                                // with the loaded cluster's id. This step runs in map, outside
                                // futureExecutor.
                                var collectedTablesMetadata = getCollectedTablesMetadata(clusterId, dbName);
                                return new TargetDatabaseDto(
                                        dbName,
                                        collectedTablesMetadata.isEmpty() ? null : collectedTablesMetadata
                                );
                            })
                            .toList();
                    return new RestoreTableActionDto(targetDatabaseDtoList);
                });
    }

    /**
     * Keeps only the table name of each metadata record, in the order the service returns them.
     */
    private List<String> getCollectedTablesMetadata(int clusterId, String dbName) {
        return restorePointTableMetadataService.getActualTableMetadata(clusterId, dbName)
                .stream()
                .map(RpTableMetadataRecord::getTableName)
                .toList();
    }

    /**
     * Builds the exchange for startRestore and startRestoreAdpg. restorePoint may be null on the
     * ADPG path. The restore type is always SELF_RESTORE, and the header values depend on the
     * retry and force decisions below.
     */
    private ExchangeDto createExchangeDto(final ClusterEntity cluster,
                                          final RestorePointEntity restorePoint,
                                          RestoreRequestCamelDto camelRequest,
                                          RestoreTargetType restoreTargetType) {
        ExchangeDto exchangeDto = initExchangeDto(cluster, restorePoint);
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_REQUEST, camelRequest);
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, RestoreType.SELF_RESTORE);

        // A retry goes ahead only if the request asks for one and possibleRetryRestoreService
        // reports ready. For example, a request with isRetry true and ready false ends with
        // isRetry false. Then no failed-command header is written and the restore runs as a fresh
        // one.
        boolean isRetry = camelRequest.getIsRetry();
        if (isRetry) {
            val retryRestoreResult = possibleRetryRestoreService.checkByCluster(cluster.getId());
            isRetry = retryRestoreResult.isReady();
            if (isRetry) {
                // Written only when the retry actually goes ahead, so it is absent from every
                // non-retry exchange.
                exchangeDto.getHeaders().put(HeaderAttribute.IS_LAST_START_RESTORE_COMMAND_FAILED.getName(),
                        retryRestoreResult.isStartRestoreCommandFailed());
            }
        }
        exchangeDto.getHeaders().put(HeaderAttribute.IS_NEED_RETRY_LAST_RESTORE.getName(), isRetry);

        // Force applies only to a cluster in state DOWN that is not being retried. A DOWN cluster
        // with a ready retry gets isForce false, and a running cluster never gets force.
        boolean isForce = cluster.getState().equals(ClusterState.DOWN) && !isRetry;
        exchangeDto.setHeader(HeaderAttribute.IS_FORCE_RESTORE, isForce);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        // Grouped clusters get the group id, the cluster id that owns the chosen restore point
        // (possibly another member), and archive mode on. This branch reads restorePoint directly,
        // unlike initExchangeDto, which checks it for null.
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, restorePoint.getClusterId());
            exchangeDto.setHeader(HeaderAttribute.ARCHIVE_MODE, ArchiveMode.on);
        }
        // The computed force flag replaces whatever value the incoming request carried. The same
        // camelRequest object was stored as RESTORE_REQUEST above.
        camelRequest.setIsForceRestore(isForce);
        if (isForce) {
            log.info("Start restore with force flag");
        } else {
            log.info("Start restore without force flag");
        }
        // True whenever the restore is a retry or forced. With both false, for example a running
        // cluster and no retry, the header is false.
        exchangeDto.getHeaders().put(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), isRetry || isForce);
        exchangeDto.getHeaders().put(HeaderAttribute.IS_RUN_VERIFY_BACKUP.getName(), camelRequest.getIsRunVerify());
        exchangeDto.getHeaders().put(HeaderAttribute.RESTORE_TARGET_TYPE.getName(), restoreTargetType);
        // The Patroni header is true exactly when the cluster type is ADPG.
        exchangeDto.getHeaders().put(HeaderAttribute.IS_PATRONI_ENABLED.getName(), cluster.getType().equals(ClusterType.ADPG));

        return exchangeDto;
    }

    /**
     * Shared base for both exchange kinds. The target cluster id and the new timeline are always
     * set; the restore point attributes are set only when a restore point was resolved.
     */
    private ExchangeDto initExchangeDto(ClusterEntity cluster, RestorePointEntity restorePoint) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        // A null restore point, as on the ADPG backup path, leaves out the name, map, backup
        // config id and restore point id attributes.
        if (restorePoint != null) {
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, restorePoint.getRpName());
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_MAP, restorePoint.getRpMap());
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_BACKUP_CONFIG_ID, restorePoint.getBackupConfigId());
            exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_POINT_ID, restorePoint.getId());
        }
        // The new timeline is the cluster's current timeline plus one, so a cluster on timeline 7
        // restores onto timeline 8.
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_TIMELINE_ID, cluster.getTimelineId().intValue() + 1);
        return exchangeDto;
    }

    /**
     * Exchange for table restore. It sets no retry, force, dispatcher-topology or Patroni headers,
     * and no archive mode even for grouped clusters. The target type is always RP_NAME, because
     * startTableRestore only accepts restore points.
     */
    private ExchangeDto createExchangeDto(final ClusterEntity cluster,
                                          final RestorePointEntity restorePoint,
                                          RestoreTableRequestDto request) {
        ExchangeDto exchangeDto = initExchangeDto(cluster, restorePoint);

        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_REQUEST, mapper.toCamelDto(request));
        log.info("Starting table restore");
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, RestoreType.TABLE_RESTORE);
        exchangeDto.getHeaders().put(HeaderAttribute.IS_RUN_VERIFY_BACKUP.getName(), request.getIsRunVerify());
        exchangeDto.getHeaders().put(HeaderAttribute.RESTORE_TARGET_TYPE.getName(), RestoreTargetType.RP_NAME);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
            // As in the self-restore exchange, this records which group member owns the restore
            // point, which can differ from the target cluster.
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, restorePoint.getClusterId());
        }
        return exchangeDto;
    }

    /**
     * Records the action under the id passed in. Every caller passes the cluster being restored,
     * not the group-resolved id. The action type and origin come from the route type's start
     * action and origin, and the host and username from the request context.
     */
    private ActionEntity createAction(int clusterId, final RouteType routeType, final BaseClusterRequestContext context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .hostname(context.getHost())
                .username(context.getCurrentUsername())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }
}
