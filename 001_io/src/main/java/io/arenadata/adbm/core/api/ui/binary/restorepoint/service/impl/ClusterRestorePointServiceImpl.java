/*
 * Handles the binary-backup UI's restore point operations. It starts creating a named restore
 * point through an action route, proposes a name and backup config for a new one, and reads one or
 * many existing restore points as DTOs. Each public method first loads the cluster through
 * FutureExecutor.tryExecuteBlocking, then continues in compose or map, so validation failures
 * thrown or returned there reach the caller as failed Futures. Reads resolve which cluster id to
 * query with checkGroupAndGetClusterId, turn HTTP query parameters into a
 * RestorePointsCriteriaDto, and map entities through a shared backup-config lookup. Creation
 * records an ActionEntity first, then passes it with an ExchangeDto of route attributes and
 * headers to the injected action route service.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ClusterIssueException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;
import io.arenadata.adbm.core.api.ui.binary.restore.service.PossibleRetryRestoreService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.arenadata.adbm.core.ui.model.RestorePointActionDto;
import io.arenadata.adbm.core.ui.model.RestorePointDto;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Spring singleton that also implements ClusterGroupUtil. The overridden getClusterService and
 * getMessageProvider below supply that interface with this bean's services, so
 * checkGroupAndGetClusterId works against the same ClusterService used here.
 */
@Service
public class ClusterRestorePointServiceImpl implements ClusterRestorePointService, ClusterGroupUtil {
    private final static Logger log = LoggerFactory.getLogger(ClusterRestorePointServiceImpl.class);
    /**
     * Query parameter name for filtering by restore point name, read in both branches of
     * getRestorePointsCriteriaDto.
     */
    private static final String NAME = "name";
    private final ActionFactory actionFactory;
    private final ClusterService clusterService;
    /**
     * The bean qualified as binaryBackupActionRouteExecutorService. Both create paths hand their
     * ActionRouteDto to it and return its Future as the API result.
     */
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;
    private final FutureExecutor futureExecutor;
    private final PossibleRetryRestoreService possibleRetryRestoreService;
    private final BackupService backupService;
    private final BackupConfigService backupConfigService;
    /**
     * Its exclude set lists database names that mapToRestorePointDto hides from every returned
     * restore point.
     */
    private final SystemDatabasesProperties systemDataBasesProperties;
    private final PeriodCriteriaFactory periodCriteriaFactory;
    private final MessageProvider messageProvider;
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    public ClusterRestorePointServiceImpl(ActionFactory actionFactory,
                                          ClusterService clusterService,
                                          @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                          RestorePointService restorePointService,
                                          FutureExecutor futureExecutor,
                                          PossibleRetryRestoreService possibleRetryRestoreService,
                                          BackupService backupService,
                                          BackupConfigService backupConfigService,
                                          @Qualifier("systemDatabasesProperties") SystemDatabasesProperties systemDataBasesProperties,
                                          PeriodCriteriaFactory periodCriteriaFactory,
                                          MessageProvider messageProvider,
                                          PaginationSortingCriteriaFactory paginationCriteriaFactory) {
        this.actionFactory = actionFactory;
        this.clusterService = clusterService;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.futureExecutor = futureExecutor;
        this.possibleRetryRestoreService = possibleRetryRestoreService;
        this.backupService = backupService;
        this.backupConfigService = backupConfigService;
        this.systemDataBasesProperties = systemDataBasesProperties;
        this.periodCriteriaFactory = periodCriteriaFactory;
        this.messageProvider = messageProvider;
        this.paginationCriteriaFactory = paginationCriteriaFactory;
    }

    /**
     * Returns a failed Future with BadRequestException if the name is already taken for the
     * resolved cluster id, or with ClusterIssueException if the cluster has an archiving_failure
     * issue. Otherwise the action route's Future is returned.
     */
    @Override
    public Future<ActionDto> create(final ApiClusterRequestContext<CreateRestorePointRequestDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.get(context.getClusterId()))
                .compose(cluster -> {
                    String rpName = context.getRequest().getRpName();
                    // The resolved id, not cluster.getId(), is the scope for the name-uniqueness
                    // check and becomes GROUP_CLUSTER_ID in the exchange. For an ungrouped cluster
                    // the two ids can coincide.
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    // Issues are fetched before the name check but only evaluated after it. A
                    // request with both a duplicate name and an archiving issue therefore fails
                    // with the duplicate-name error.
                    boolean clusterHasArchivingIssues = clusterService.getIssues(cluster.getId()).stream()
                            .anyMatch(issue -> ClusterIssueType.archiving_failure.equals(issue.getIssueType()));
                    if (restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new BadRequestException
                                (String.format("Restore point with name [%s] already exists", rpName)));
                    }
                    if (clusterHasArchivingIssues) {
                        return Future.failedFuture(new ClusterIssueException(
                                messageProvider.get(TranslatedMessage.CLUSTER_HAS_ARCHIVING_ISSUES,
                                        cluster.getName(), cluster.getGuid())
                        ));
                    }
                    final RouteType routeType = RouteType.CREATE_RESTORE_POINT;
                    // The action is persisted with the start action type before the route runs, so
                    // it exists even if route execution later fails.
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(clusterId, cluster, context.getRequest());
                    // Cluster id, guid and name come from the cluster itself, while the
                    // group-resolved id travels only inside the ExchangeDto.
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(), cluster.getName(),
                            routeType, action, exchangeDto));
                });
    }

    /**
     * Builds the route input. TARGET_CLUSTER_ID is always the requesting cluster's own id, and
     * clusterId is written only when the cluster belongs to a group. Example: cluster 7 in group 3
     * with resolved id 5 gives TARGET_CLUSTER_ID=7, GROUP_CLUSTER_ID=5, GROUP_ID=3,
     * IS_CLUSTER_GROUP=true.
     */
    private ExchangeDto createExchangeDto(final int clusterId,
                                          final ClusterEntity cluster,
                                          final CreateRestorePointRequestDto request) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        // The header is passed through as sent in the request, including a null value.
        exchangeDto.setHeader(HeaderAttribute.IS_TABLE_METADATA_COLLECTION, request.getIsTableMetadataCollection());
        // This header is always set, true or false, so downstream route steps can branch on it
        // without checking for absence.
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            // Group attributes are absent from the exchange for ungrouped clusters rather than set
            // to null.
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        return exchangeDto;
    }

    /**
     * Wraps ActionFactory with a start action taken from the route type and an origin and
     * user/host from the request. hasChildren is true, so the action is marked as a parent.
     */
    private ActionEntity createAction(int clusterId, final RouteType routeType,
                                      final ApiClusterRequestContext<CreateRestorePointRequestDto> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * Same flow as create but for the ADPG route, with neither group resolution nor the
     * archiving-issue check. The name is checked for uniqueness only within the cluster's own id.
     */
    @Override
    public Future<ActionDto> createRpAdpg(ApiClusterRequestContext<CreateRestorePointRequestDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.get(context.getClusterId()))
                .compose(cluster -> {
                    String rpName = context.getRequest().getRpName();
                    // Because the cluster's own id is used, a grouped cluster gets
                    // GROUP_CLUSTER_ID equal to its own id in createExchangeDto.
                    int clusterId = cluster.getId();
                    if (restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new BadRequestException
                                (String.format("Restore point with name [%s] already exists", rpName)));
                    }
                    final RouteType routeType = RouteType.ADPG_CREATE_RESTORE_POINT;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(clusterId, cluster, context.getRequest());
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                            cluster.getGuidString(), cluster.getName(),
                            routeType, action, exchangeDto));
                });
    }

    /**
     * Prepares data for a new restore point rather than reading a stored one. It fails with
     * ResourceNotFoundException when the active cluster has no backup config id.
     */
    @Override
    public Future<RestorePointActionDto> getRestorePoint(BaseClusterRequestContext context) {
        return futureExecutor
                .tryExecuteBlocking(() -> {
                    ClusterEntity cluster = clusterService.getActive(context.getClusterId());
                    // The returned id is not used here; only the call's own outcome affects this
                    // method.
                    checkGroupAndGetClusterId(cluster, true);
                    return cluster;
                })
                .map(cluster -> Optional.ofNullable(cluster.getBackupConfigId())
                        .map(backupConfigId -> createRestorePointAction(cluster))
                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup config for clusterName %s not found", context.getClusterId()))));
    }

    /**
     * Proposes a restore point name and its timestamp from one clock reading, so the name and the
     * returned epoch milliseconds describe the same instant.
     */
    private RestorePointActionDto createRestorePointAction(ClusterEntity cluster){
        LocalDateTime backupDateTime = DateTimeUtils.localDateTimeNow();
        String rpName = BackupUtil
                .getRestorePointName(cluster.getId(), backupDateTime);
        // Repository path is passed as null because no restore point exists yet; only the config
        // id, version and repository hash are known.
        return new RestorePointActionDto(Optional.of(backupConfigService.get(cluster.getBackupConfigId()))
                .map(backupConfig ->
                        new ClusterBackupConfigVersionDto(
                                backupConfig.getId(),
                                backupConfig.getVersion(),
                                null,backupConfig.getRepoHash(),
                                cluster.getId()))
                .orElse(null), DateTimeUtils.toEpochMilli(backupDateTime), rpName);
    }

    /**
     * Looks up a single restore point by id within the group-resolved cluster. It fails with
     * ResourceNotFoundException when the filtered query returns nothing.
     */
    @Override
    public Future<RestorePointDto> getRestorePoint(int clusterId, int restorePointId) {
        return futureExecutor
                .tryExecuteBlocking(() -> {
                    ClusterEntity cluster = clusterService.getActive(clusterId);
                    // Restore points are queried under the resolved cluster id, which can differ
                    // from the requested clusterId.
                    int groupClusterId = checkGroupAndGetClusterId(cluster, false);
                    // Avoids a second lookup when the ids match. Otherwise the resolved cluster
                    // must also be active, and its id is stamped into the config DTO.
                    ClusterEntity groupCluster = clusterId == groupClusterId ? cluster : clusterService.getActive(groupClusterId);
                    // The criteria carry only the restore point id. If several rows came back,
                    // only the first in the service's order would be used.
                    return restorePointService.getRestorePoints(groupClusterId, RestorePointsCriteriaDto.builder().restorePointId(restorePointId).build())
                            .stream()
                            .findFirst()
                            .map(restorePoint -> {
                                BackupConfigEntity backupConfigEntity = backupConfigService.get(restorePoint.getBackupConfigId());
                                ClusterBackupConfigVersionDto backupConfig = new ClusterBackupConfigVersionDto(
                                        backupConfigEntity.getId(),
                                        backupConfigEntity.getVersion(),
                                        restorePoint.getRepositoryPath(),
                                        backupConfigEntity.getRepoHash(),
                                        groupCluster.getId());
                                return mapToRestorePointDto(restorePoint, backupConfig);
                            })
                            .orElseThrow(() -> new ResourceNotFoundException(String.format("Restore point with id %d does not exist", restorePointId)));
                });
    }

    /**
     * Two blocking steps run in sequence: load the active cluster, then build criteria, query and
     * map. Each step runs inside tryExecuteBlocking.
     */
    @Override
    public Future<Collection<RestorePointDto>> getRestorePoints(final int clusterId, final RoutingContext routingContext) {
        return futureExecutor
                .tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(cluster -> futureExecutor
                        .tryExecuteBlocking(() -> {
                            // The retry check uses the requesting cluster's own id. When it
                            // reports ready, the criteria switch to the last failed restore's
                            // backup config instead of the date window.
                            RetryRestoreResult retryRestoreResult = possibleRetryRestoreService.checkByCluster(cluster.getId());
                            RestorePointsCriteriaDto.RestorePointsCriteriaDtoBuilder criteriaDto = getRestorePointsCriteriaDto(routingContext, retryRestoreResult);
                            // Sorting and pagination are applied only when a sortColumn query
                            // parameter is present. Otherwise the criteria carry no
                            // paginationSorting.
                            if (routingContext.queryParams().contains("sortColumn")) {
                                criteriaDto.paginationSorting(paginationCriteriaFactory.create(routingContext, RestorePointDto.class));
                            }
                            // Restore points are read under the resolved cluster id, while
                            // grouping and repository filtering later use the requesting cluster.
                            int realClusterId = checkGroupAndGetClusterId(cluster, false);
                            Collection<RestorePointWithBackupInfoEntity> restorePoints = restorePointService.getRestorePoints(realClusterId, criteriaDto.build());
                            return getRestorePointDtos(cluster, restorePoints, realClusterId);
                        }));
    }

    /**
     * Lists restore points eligible for verification: only those whose backup status is DONE or
     * UNKNOWN, with no sorting or pagination.
     */
    @Override
    public Future<Collection<RestorePointDto>> getVerifyRestorePoints(int clusterId, RoutingContext routingContext) {
        return futureExecutor
                .tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(cluster -> futureExecutor
                        .tryExecuteBlocking(() -> {
                            // A RetryRestoreResult whose ready flag is false forces the
                            // date-window branch of getRestorePointsCriteriaDto, so name, dateTime
                            // and backupId parameters still apply.
                            RestorePointsCriteriaDto criteriaDto = getRestorePointsCriteriaDto(routingContext, new RetryRestoreResult(false,null,false))
                                    .backupStatuses(Set.of(BackupStatus.DONE, BackupStatus.UNKNOWN))
                                    .build();
                            int realClusterId = checkGroupAndGetClusterId(cluster, false);
                            Collection<RestorePointWithBackupInfoEntity> restorePoints = restorePointService.getRestorePoints(realClusterId, criteriaDto);
                            return getRestorePointDtos(cluster, restorePoints, realClusterId);
                        }));
    }

    /**
     * Maps entities to DTOs with a config lookup built once for the whole collection. A grouped
     * cluster that has its own backup config keeps only restore points whose config shares its
     * repository hash.
     */
    private List<RestorePointDto> getRestorePointDtos(ClusterEntity cluster, Collection<RestorePointWithBackupInfoEntity> restorePoints, int realClusterId){
        Map<Integer, ClusterBackupConfigVersionDto> backupConfigVersionMap = getBackupConfigVersionMap(restorePoints, realClusterId);
        if (cluster.getClusterGroupId() != null && cluster.getBackupConfigId() != null) {
            // Grouped clusters only see restore points stored in the same repository as their own backup config
            BackupConfigEntity backupConfig = backupConfigService.get(cluster.getBackupConfigId());
            return restorePoints.stream()
                    .filter(restorePoint -> backupConfig.getRepoHash().equals(backupConfigVersionMap.get(restorePoint.getBackupConfigId()).getRepositoryHash()))
                    .map(restorePoint -> mapToRestorePointDto(restorePoint, backupConfigVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null)))
                    .toList();
        } else {
            // Ungrouped clusters, and grouped ones without a backup config, see every restore
            // point returned by the query.
            return restorePoints.stream()
                    .map(restorePoint -> mapToRestorePointDto(restorePoint, backupConfigVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null)))
                    .toList();
        }
    }

    /**
     * Copies entity fields into the DTO, converting times to epoch milliseconds and the backup
     * GUID to a string, or null when absent. Type and status are mapped to UI enums through their
     * underlying values.
     */
    private RestorePointDto mapToRestorePointDto(RestorePointWithBackupInfoEntity restorePoint, ClusterBackupConfigVersionDto backupConfig) {
        // The database list drops names in the exclude set, removes duplicates and sorts in
        // natural order. Example: [b, x, a, b] with x excluded becomes [a, b].
        return new RestorePointDto(restorePoint.getId(),
                restorePoint.getRpName(),
                DateTimeUtils.toEpochMilli(restorePoint.getCreationTime()),
                restorePoint.getBackupGuid() != null?restorePoint.getBackupGuid().toString():null,
                backupConfig,
                BackupTypeDto.fromValue(restorePoint.getBackupType().getValue()),
                BackupStatusDto.fromValue(restorePoint.getBackupStatus().getValue()),
                DateTimeUtils.toEpochMilli(restorePoint.getBackupStartTime()),
                restorePoint.getDatabases().stream()
                        .filter(db -> !systemDataBasesProperties.getExclude().contains(db))
                        .distinct()
                        .sorted()
                        .collect(Collectors.toList()),
                restorePoint.getIsTableMetadataCollection());
    }

    /**
     * Builds a map from backup config id to its version DTO for the given restore points. Each DTO
     * carries the active cluster id passed in as clusterId, so a missing or inactive cluster fails
     * the whole listing.
     */
    private Map<Integer, ClusterBackupConfigVersionDto> getBackupConfigVersionMap
            (Collection<RestorePointWithBackupInfoEntity> restorePoints, int clusterId) {
        ClusterEntity cluster = clusterService.getActive(clusterId);
        // When several restore points share a config, the first non-null repository path seen is
        // kept, because the merge function returns the existing value. Configs whose restore
        // points all lack a path get a null path in their DTO.
        Map<Integer, String> restorePointPaths = restorePoints.stream()
                .filter(rp -> rp.getRepositoryPath() != null)
                .collect(Collectors.toMap(
                        RestorePointWithBackupInfoEntity::getBackupConfigId,
                        RestorePointWithBackupInfoEntity::getRepositoryPath,
                        (a, b) -> a
                ));
        // Duplicates are removed so each config is requested once from the service.
        List<Integer> backupConfigIds = restorePoints.stream()
                .map(RestorePointWithBackupInfoEntity::getBackupConfigId)
                .distinct()
                .collect(Collectors.toList());
        // A config id not returned by getAll has no map entry, and its restore points are mapped
        // with a null backupConfig.
        return backupConfigService.getAll(backupConfigIds, false)
                .stream()
                .map(backupConfig -> new ClusterBackupConfigVersionDto(
                        backupConfig.getId(),
                        backupConfig.getVersion(),
                        restorePointPaths.get(backupConfig.getId()),
                        backupConfig.getRepoHash(),
                        cluster.getId()))
                .collect(Collectors.toMap(ClusterBackupConfigVersionDto::getId, Function.identity()));
    }

    /**
     * Returns a builder so callers can add statuses or sorting before build(). The ready flag
     * selects between narrowing to the last failed restore's backup config and filtering by a time
     * window.
     */
    private RestorePointsCriteriaDto.RestorePointsCriteriaDtoBuilder getRestorePointsCriteriaDto(final RoutingContext routingContext,
                                                                                                 RetryRestoreResult retryRestoreResult){
        HttpServerRequest request = routingContext.request();
        // In the retry branch, dateTime.from and dateTime.to are ignored, and backupId is passed
        // through as the raw string.
        if (retryRestoreResult.isReady()) {
            int lastFailedRestorePointId = retryRestoreResult.getLastFailedRestore()
                    .getTarget()
                    .getRestorePointId();
            // A missing restore point for the last failed restore becomes a 400 AdbmException
            // rather than a 404.
            Integer lastBackupConfigId = restorePointService.getById(lastFailedRestorePointId)
                    .orElseThrow(() -> AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(),
                            String.format("Restore point with id [%s] doesn't exist", lastFailedRestorePointId)))
                    .getBackupConfigId();
            return RestorePointsCriteriaDto.builder()
                    .name(request.getParam(NAME))
                    .backupConfigId(lastBackupConfigId)
                    .backupId(request.getParam("backupId"));
        } else {
            // Millisecond bounds from the query, either of which may be null when absent.
            Long dateTimeFromParam =
                    Parameters.getDateTimeMs(routingContext.queryParams(), "dateTime.from");
            Long dateTimeToParam =
                    Parameters.getDateTimeMs(routingContext.queryParams(), "dateTime.to");
            // UUID.fromString throws IllegalArgumentException on a malformed backupId. With no
            // backupId, both backup-derived bounds are null.
            Optional<BackupEntity> backup = Optional.ofNullable(request.getParam("backupId"))
                    .map(UUID::fromString)
                    .map(backupService::get);
            // The backup's window runs from its own start time to the start of a later DONE
            // backup, and is intersected with the query bounds below.
            Long dateTimeFromBackup = getDateTimeFromBackup(backup);
            Long dateTimeToBackup = getDateTimeToBackup(backup);
            // Combining keeps the tighter window. Example: query from=1000, to=9000 and backup
            // from=5000, to=7000 give from=5000, to=7000.
            PeriodCriteria periodCriteria = periodCriteriaFactory.create(
                    getDateTimeFrom(dateTimeFromParam, dateTimeFromBackup),
                    getDateTimeTo(dateTimeToParam, dateTimeToBackup));
            return RestorePointsCriteriaDto.builder()
                    .name(request.getParam(NAME))
                    .periodCriteria(periodCriteria);
        }
    }

    /**
     * Reads the stored LocalDateTime as UTC and converts it to epoch milliseconds, or null when
     * there is no backup.
     */
    private Long getDateTimeFromBackup(Optional<BackupEntity> backup) {
        return backup.map(BackupEntity::getStartTime)
                .map(time -> OffsetDateTime.of(time, ZoneOffset.UTC))
                .map(odt -> odt.toInstant().toEpochMilli())
                .orElse(null);
    }

    /**
     * Takes DONE backups of the same cluster that start strictly after the chosen one and keeps
     * the last in the order the service returns them. That is the nearest following backup only if
     * the order is newest first. With no later backup, the upper bound is null and stays open.
     */
    private Long getDateTimeToBackup(Optional<BackupEntity> backup) {
        return backup.flatMap(backupTo ->
                        backupService.getBackupsByStatuses(backupTo.getClusterId(), List.of(BackupStatus.DONE)).stream()
                                .filter(backupNext -> backupNext.getStartTime().isAfter(backupTo.getStartTime()))
                                .reduce((first, second) -> second))
                .map(backupFirst -> OffsetDateTime.of(backupFirst.getStartTime(), ZoneOffset.UTC))
                .map(odt -> odt.toInstant().toEpochMilli())
                .orElse(null);
    }

    // Picks the later of the two lower bounds
    private Long getDateTimeFrom(Long timeFromParam, Long timeFromBackup) {
        // A null on one side yields the other, and both null yield null, meaning no lower bound.
        // Example: param 1000, backup 5000 gives 5000; on a tie the backup value is returned,
        // which is numerically the same.
        if (timeFromParam == null) {
            return timeFromBackup;
        } else {
            if (timeFromBackup == null) {
                return timeFromParam;
            } else {
                return timeFromBackup.compareTo(timeFromParam) >= 0 ? timeFromBackup : timeFromParam;
            }
        }
    }

    // Picks the earlier of the two upper bounds
    private Long getDateTimeTo(Long timeToParam, Long timeToBackup) {
        // Null handling mirrors getDateTimeFrom. Example: param 9000 and backup 7000 give 7000;
        // param null and backup 7000 give 7000.
        if (timeToParam == null) {
            return timeToBackup;
        } else {
            if (timeToBackup == null) {
                return timeToParam;
            } else {
                // On equal values the param is returned, which is numerically the same as the
                // backup value.
                return timeToBackup.compareTo(timeToParam) >= 0 ? timeToParam : timeToBackup;
            }
        }
    }

    public ActionFactory getActionFactory() {
        return actionFactory;
    }

    @Override
    public ClusterService getClusterService() {
        return clusterService;
    }

    public ActionRouteService getActionRouteService() {
        return actionRouteService;
    }

    public RestorePointService getRestorePointService() {
        return restorePointService;
    }

    public FutureExecutor getFutureExecutor() {
        return futureExecutor;
    }

    public PossibleRetryRestoreService getPossibleRetryRestoreService() {
        return possibleRetryRestoreService;
    }

    public BackupService getBackupService() {
        return backupService;
    }

    public BackupConfigService getBackupConfigService() {
        return backupConfigService;
    }

    public SystemDatabasesProperties getSystemDataBasesProperties() {
        return systemDataBasesProperties;
    }

    public PeriodCriteriaFactory getPeriodCriteriaFactory() {
        return periodCriteriaFactory;
    }

    @Override
    public MessageProvider getMessageProvider() {
        return messageProvider;
    }

    public PaginationSortingCriteriaFactory getPaginationCriteriaFactory() {
        return paginationCriteriaFactory;
    }
}
