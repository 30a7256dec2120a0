/*
 * Starts cleanup runs for restore points and lists restore points as cleanup entries. Both start
 * methods load the active cluster off the event loop through the future executor. They then create
 * a root action via the action factory and fill an ExchangeDto with route attributes, including
 * the new action's id. Everything goes to the route service injected under the binary backup
 * qualifier, and that service's future becomes the result. The binary path first resolves a
 * cluster id through ClusterGroupUtil and checks that the named restore point exists; the ADPG
 * path resolves the restore point name from an optional backup id. The listing path loads restore
 * points and joins each one with version data from its backup config.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.cleanup.service.CleanupService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CleanupActionDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.vertx.core.Future;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CleanupServiceImpl implements CleanupService, ClusterGroupUtil {
    private static final Logger log = LoggerFactory.getLogger(CleanupServiceImpl.class);

    private final ActionFactory actionFactory;
    /**
     * Injected under the binary backup route executor qualifier, so both start methods hand their
     * ActionRouteDto to that executor.
     */
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;
    private final BackupService backupService;
    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;
    private final BackupConfigService backupConfigService;

    /**
     * Constructor injection only; each dependency is stored final and exposed again through the
     * accessors at the end of the class.
     */
    public CleanupServiceImpl(ActionFactory actionFactory,
                              @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                              RestorePointService restorePointService,
                              BackupService backupService,
                              FutureExecutor futureExecutor,
                              ClusterService clusterService,
                              MessageProvider messageProvider,
                              BackupConfigService backupConfigService) {
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.backupService = backupService;
        this.futureExecutor = futureExecutor;
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
        this.backupConfigService = backupConfigService;
    }

    /**
     * Fails the returned future with ResourceNotFoundException, before any action is created, when
     * no restore point with the requested name exists for the resolved cluster id. Only the
     * cluster lookup runs through tryExecuteBlocking; the rest runs inside compose, so an
     * exception thrown there fails the future rather than escaping to the caller.
     */
    @Override
    public Future<ActionDto> startCleanup(ApiClusterRequestContext<CleanupRequestDto> context) {
        CleanupRequestDto request = context.getRequest();
        String rpName = request.getRpName();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    // checkGroupAndGetClusterId comes from ClusterGroupUtil; its result drives the
                    // restore point check and GROUP_CLUSTER_ID, while the action and the route DTO
                    // still use cluster.getId().
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    if (!restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new ResourceNotFoundException(
                                String.format("Restore point with name '%s' doesn't exist", rpName)));
                    }
                    RouteType routeType = RouteType.CLEANUP_BACKUP;
                    // The action must exist before the exchange is built, because its id is
                    // written into ROOT_ACTION_ID.
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(cluster, rpName, clusterId, action);
                    // Only the binary path sets the target-only flag, copied from the request
                    // unchanged.
                    exchangeDto.setRouteAttribute(RequestAttribute.IS_CLEANUP_TARGET_ONLY,
                            request.getTargetOnly());
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Collects the route attributes shared by both start paths. IS_CLUSTER_GROUP is true exactly
     * when the cluster has a group id, and GROUP_CLUSTER_ID is added only in that case. For
     * example, a cluster with group id 7 and resolved id 12 gets IS_CLUSTER_GROUP=true and
     * GROUP_CLUSTER_ID=12; a cluster without a group gets false and no group attribute at all.
     */
    private ExchangeDto createExchangeDto(ClusterEntity cluster, String restorePointName, int groupClusterId,
                                          ActionEntity action) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, restorePointName);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, groupClusterId);
        }
        exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
        return exchangeDto;
    }

    /**
     * Builds the root action: type and origin come from the route type, user and host from the
     * request context, and hasChildren is set to true.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, ApiClusterRequestContext<?> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * Two blocking steps in sequence: the active cluster is loaded, then its restore points by
     * cluster.getId(); the conversion to DTOs runs on the result without the executor.
     */
    @Override
    public Future<List<CleanupActionDto>> getCleanupActions(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> futureExecutor.tryExecuteBlocking(
                        () -> restorePointService.getRestorePoints(cluster.getId())))
                .map(this::getCleanupActions);
    }

    @Override
    public Future<ActionDto> startCleanupAdpg(ApiClusterRequestContext<CleanupRequestAdpgDto> context) {
        // Read before the cluster lookup; may be null, which selects the branch below.
        String backupId = context.getRequest().getBackupId();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    // Without a backup id the restore point name stays the empty string and is
                    // passed to the route unchanged.
                    String rpName = "";
                    if (backupId != null) {
                        // UUID.fromString throws IllegalArgumentException on a malformed id, and
                        // because it is thrown inside compose it fails the returned future. The
                        // name used is that of the restore point the service returns for this
                        // backup.
                        BackupEntity backup = backupService.get(UUID.fromString(backupId));
                        rpName = restorePointService.getRestorePointAfterBackup(backup).getRpName();
                    }
                    // Unlike startCleanup, there is no group resolution and no check by name here,
                    // and cluster.getId() also serves as the group cluster id given to
                    // createExchangeDto.
                    RouteType routeType = RouteType.ADPG_CLEANUP_BACKUP;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(cluster, rpName, cluster.getId(), action);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * An empty list yields an empty list without calling the backup config service. Otherwise the
     * cluster id of the first restore point is passed along, and each restore point becomes one
     * CleanupActionDto in the same order.
     */
    private List<CleanupActionDto> getCleanupActions(List<RestorePointEntity> restorePoints) {
        Map<Integer, ClusterBackupConfigVersionDto> backupConfigVersionMap = restorePoints.isEmpty() ?
                Map.of() :
                getBackupConfigVersionMap(restorePoints, restorePoints.stream().findFirst().orElseThrow().getClusterId());
        return restorePoints.stream()
                .map(restorePoint -> createCleanupAction(restorePoint, backupConfigVersionMap))
                .collect(Collectors.toList());
    }

    /**
     * Fetches each distinct backup config once and keys a ClusterBackupConfigVersionDto by config
     * id, carrying only id, version and repo hash, with the other two fields null. For restore
     * points with config ids 3, 3 and 5, the service is asked for [3, 5] and the map holds two
     * entries. Collectors.toMap throws IllegalStateException if the service returns two configs
     * with the same id.
     */
    private Map<Integer, ClusterBackupConfigVersionDto> getBackupConfigVersionMap(List<RestorePointEntity> restorePoints,
                                                                                  Integer clusterId) {
        List<Integer> backupConfigIds = restorePoints.stream()
                .map(RestorePointEntity::getBackupConfigId)
                .distinct()
                .collect(Collectors.toList());
        return backupConfigService.getAll(backupConfigIds, false).stream()
                .map(backupConfig -> new ClusterBackupConfigVersionDto(
                        backupConfig.getId(),
                        backupConfig.getVersion(),
                        null,
                        backupConfig.getRepoHash(),
                        null))
                .collect(Collectors.toMap(ClusterBackupConfigVersionDto::getId, Function.identity()));
    }

    private CleanupActionDto createCleanupAction(RestorePointEntity restorePoint,
                                                 Map<Integer, ClusterBackupConfigVersionDto> configVersionMap) {
        // A restore point whose config id is absent from the map gets a null config; creation time
        // is sent as epoch milliseconds.
        return new CleanupActionDto(
                configVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null),
                DateTimeUtils.toEpochMilli(restorePoint.getCreationTime()),
                restorePoint.getRpName());
    }

    /**
     * Plain accessors for the injected dependencies.
     */
    public ActionFactory getActionFactory() {
        return actionFactory;
    }

    public ActionRouteService getActionRouteService() {
        return actionRouteService;
    }

    public RestorePointService getRestorePointService() {
        return restorePointService;
    }

    public BackupService getBackupService() {
        return backupService;
    }

    public FutureExecutor getFutureExecutor() {
        return futureExecutor;
    }

    @Override
    public ClusterService getClusterService() {
        return clusterService;
    }

    @Override
    public MessageProvider getMessageProvider() {
        return messageProvider;
    }

    public BackupConfigService getBackupConfigService() {
        return backupConfigService;
    }
}
