/*
 * Creates or updates a cluster's export configuration by validating the request, building the
 * configuration and storage records, and passing them to an action route of type
 * ADPG_APPLY_EXPORT_CONFIG. Creation branches on exportId: with one, the settings are copied from
 * that export; without one, they come from the request's own options. Updates reject exportId and
 * first check that the configuration belongs to the cluster and no enabled schedule uses it.
 * Repository reads and checks run inside futureExecutor.tryExecuteBlocking and yield an
 * ExportConfigPreparation; only then is an action created, the records stamped with cluster,
 * action and username, and everything packed into ExchangeDto attributes for actionRouteService.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportConfigMapper;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportConfigService;
import io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.GetExportScheduleRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.arenadata.adbm.db.model.tables.records.ExportScheduleRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Every collaborator arrives through the constructor into a final field, and the class has no
 * other fields, so one instance serves all requests without per-request state.
 */
@Service
public class CreateExportConfigServiceImpl implements CreateExportConfigService {
    private static final Logger log = LoggerFactory.getLogger(CreateExportConfigServiceImpl.class);

    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final BackupStorageService backupStorageService;
    private final FutureExecutor futureExecutor;
    private final ExportConfigRepository exportConfigRepository;
    private final ExportRepository exportRepository;
    private final GetExportScheduleRepository getExportScheduleRepository;
    private final ExportConfigMapper exportConfigMapper;

    public CreateExportConfigServiceImpl(ActionFactory actionFactory,
                                         ApiClusterService apiClusterService,
                                         @Qualifier("binaryBackupActionRouteExecutorService")
                                                 ActionRouteService actionRouteService,
                                         BackupStorageService backupStorageService,
                                         FutureExecutor futureExecutor,
                                         ExportConfigRepository exportConfigRepository,
                                         ExportRepository exportRepository,
                                         GetExportScheduleRepository getExportScheduleRepository,
                                         ExportConfigMapper exportConfigMapper) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.backupStorageService = backupStorageService;
        this.futureExecutor = futureExecutor;
        this.exportConfigRepository = exportConfigRepository;
        this.exportRepository = exportRepository;
        this.getExportScheduleRepository = getExportScheduleRepository;
        this.exportConfigMapper = exportConfigMapper;
    }

    /**
     * A non-null exportId selects the copy-from-export path. Otherwise the cluster is loaded from
     * the context id and execute runs with a null configuration id, which marks the request as a
     * create for the name check and omits EXPORT_CONFIG_ID from the exchange.
     */
    @Override
    public Future<ActionDto> create(ApiPojoIdRequestContext<CreateExportConfigRequestDto> context) {
        Long exportId = context.getRequest().getExportId();
        if (exportId != null) {
            return createFromExport(exportId, context);
        } else {
            return execute(context, apiClusterService.get(context.getId()), null);
        }
    }

    /**
     * The cluster future comes from checkUpdatableAndGetCluster, so ownership and schedule checks
     * fail the request before execute validates the body. Passing exportConfigId lets execute
     * accept the configuration's own current name and adds EXPORT_CONFIG_ID to the route
     * attributes.
     */
    @Override
    public Future<ActionDto> update(int exportConfigId, ApiPojoIdRequestContext<CreateExportConfigRequestDto> context) {
        if (context.getRequest().getExportId() != null) {
            return Future.failedFuture(new BadRequestException(
                    "exportId is not allowed when updating an export configuration"));
        }

        return execute(
                context,
                checkUpdatableAndGetCluster(context.getId(), exportConfigId),
                exportConfigId
        );
    }

    /**
     * The cluster is loaded first because its id scopes the export lookup. Preparation reads
     * repositories, so it runs blocking, and an action is created only after it succeeds; a
     * rejected request therefore never reaches actionFactory. The null configuration id makes this
     * a create.
     */
    private Future<ActionDto> createFromExport(long exportId, ApiPojoIdRequestContext<CreateExportConfigRequestDto> context) {
        return apiClusterService.get(context.getId())
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(
                                (ThrowableSupplier<ExportConfigPreparation>) () -> prepareConfigFromExport(clusterDto.getId(), exportId, context.getRequest()))
                        .compose(preparation -> {
                            ActionEntity action = createAction(clusterDto.getId(), context);
                            ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getCurrentUsername(), action, preparation, null);
                            return actionRouteService.execute(new ActionRouteDto(
                                    clusterDto.getId(),
                                    clusterDto.getGuid(),
                                    clusterDto.getName(),
                                    RouteType.ADPG_APPLY_EXPORT_CONFIG,
                                    action,
                                    exchangeDto
                            ));
                        }));
    }

    /**
     * Runs the ownership and schedule checks off the event loop, then returns the cluster id so
     * compose can load the ClusterDto through apiClusterService.
     */
    private Future<ClusterDto> checkUpdatableAndGetCluster(int clusterId, int exportConfigId) {
        return futureExecutor.tryExecuteBlocking(
                (ThrowableSupplier<Integer>) () -> {
                    // The filter makes a configuration owned by another cluster fail with the same
                    // NOT_FOUND as a missing one; for example, configuration 7 owned by cluster 2
                    // but requested through cluster 3 yields "doesn't exist in cluster [3]". The
                    // fetched record is only used for this check.
                    exportConfigRepository.getById(exportConfigId)
                            .filter(existing -> existing.getClusterId() == clusterId)
                            .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                                    String.format("Export configuration with id [%d] doesn't exist in cluster [%d]",
                                            exportConfigId,
                                            clusterId
                                    )));
                    // Only enabled schedules block editing; a configuration referenced solely by
                    // disabled schedules passes. A match gives CONFLICT rather than NOT_FOUND.
                    boolean usedByEnabledSchedule = getExportScheduleRepository
                            .getByExportConfigIdIn(List.of(exportConfigId)).stream()
                            .anyMatch(ExportScheduleRecord::getIsEnabled);
                    if (usedByEnabledSchedule) {
                        throw AdbmException.create(HttpResponseStatus.CONFLICT.code(),
                                "Export configuration is used by an enabled schedule; disable the schedule before editing");
                    }
                    return clusterId;
                }
        ).compose(apiClusterService::get);
    }

    /**
     * Shared path for a create without exportId (exportConfigId null) and for an update
     * (exportConfigId set).
     */
    private Future<ActionDto> execute(ApiPojoIdRequestContext<CreateExportConfigRequestDto> context,
                                      Future<ClusterDto> clusterFuture,
                                      Integer exportConfigId) {
        // Exceptions thrown inside the blocking supplier below become a failed future. Each validation
        // below therefore rejects the request before any action is created or routed.
        return clusterFuture.compose(clusterDto -> futureExecutor.tryExecuteBlocking(
                (ThrowableSupplier<ExportConfigPreparation>) () -> {
            CreateExportConfigRequestDto request = context.getRequest();
            // Checks run in a fixed order, so a request with a blank name and no generalOps
            // reports the name error first.
            if (StringUtils.isBlank(request.getName())) {
                throw new BadRequestException("Export configuration name must not be blank");
            }
            // generalOps supplies the storage id and relative path used below, so the request
            // cannot continue without it.
            if (request.getGeneralOps() == null) {
                throw new BadRequestException("generalOps is required when exportId is not provided");
            }
            // Name uniqueness is checked on create and update. An update may keep the
            // configuration's own current name.
            if (exportConfigRepository.existsByClusterIdAndName(clusterDto.getId(), request.getName())
                    && (exportConfigId == null || !exportConfigRepository.getById(exportConfigId)
                            .map(existing -> request.getName().equals(existing.getName()))
                            .orElse(false))) {
                throw AdbmException.create(HttpResponseStatus.CONFLICT.code(),
                        String.format("Export configuration with name [%s] already exists in cluster [%d]",
                                request.getName(),
                                clusterDto.getId()));
            }
            SchemaTablesUtil.validateScope(request.getScopeOps());
            SchemaTablesUtil.validateDataOptions(request.getScopeOps());

            // The newest version of the chosen storage is used here, unlike the copy-from-export
            // path, which asks for the exact version recorded on the export.
            BackupStorageRecord backupStorage = backupStorageService.getByIdAndMaxVersion(
                    request.getGeneralOps().getStorageId()
            );
            if (backupStorage.getType() == StorageType.s3) {
                throw new BadRequestException("S3 storage is not supported for export yet");
            }

            // The same relative path goes into the configuration storage record and, through the
            // preparation, into the storage wrapper built in createExchangeDto.
            String relativePath = request.getGeneralOps().getStorageRelativePath();
            ExportConfigStorageRecord storage = new ExportConfigStorageRecord();
            storage.setBackupStorageId(backupStorage.getId());
            storage.setBackupStorageVersion(backupStorage.getVersion());
            storage.setRelativePath(relativePath);

            // The mapper builds the configuration record from the request; cluster id, action id
            // and username stay unset until createExchangeDto, because the action does not exist
            // yet.
            return new ExportConfigPreparation(
                    exportConfigMapper.toRecord(request),
                    storage,
                    backupStorage,
                    relativePath
            );
        }).compose(preparation -> {
            // Creating the action only after preparation succeeds keeps validation failures from
            // producing an action; the route then runs with that action and the exchange built
            // around it.
            ActionEntity action = createAction(clusterDto.getId(), context);
            ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getCurrentUsername(),
                    action, preparation, exportConfigId);
            return actionRouteService.execute(new ActionRouteDto(
                    clusterDto.getId(),
                    clusterDto.getGuid(),
                    clusterDto.getName(),
                    RouteType.ADPG_APPLY_EXPORT_CONFIG,
                    action,
                    exchangeDto
            ));
        }));
    }

    /**
     * Mutates the prepared records in place, setting cluster id, action id and username, so the
     * action must already exist. Four attributes are always set, and EXPORT_CONFIG_ID is added
     * only for updates, when exportConfigId is non-null.
     */
    private ExchangeDto createExchangeDto(ClusterDto cluster,
                                          String username,
                                          ActionEntity action,
                                          ExportConfigPreparation preparation,
                                          Integer exportConfigId) {
        ExportConfigRecord config = preparation.config();
        config.setClusterId(cluster.getId());
        config.setActionId(action.getId());
        config.setUsername(username);

        ExportConfigStorageRecord storage = preparation.storage();
        storage.setActionId(action.getId());

        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_EXPORT_CONFIG, config);
        exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_CONFIG_STORAGE, storage);
        exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_STORAGE_WRAPPER, createStorageWrapper(
                cluster.getId(), preparation.backupStorage(), preparation.relativePath()));
        if (exportConfigId != null) {
            exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_CONFIG_ID, exportConfigId);
        }
        return exchangeDto;
    }

    /**
     * Mirrors the configuration storage record (path, storage id and version) in a
     * BackupConfigStorageRecord and bundles it with the full storage record and the cluster id.
     */
    private BackupConfigStorageWrapper createStorageWrapper(int clusterId,
                                                            BackupStorageRecord backupStorage,
                                                            String relativePath) {
        BackupConfigStorageRecord backupConfigStorage = new BackupConfigStorageRecord();
        backupConfigStorage.setRelativePath(relativePath);
        backupConfigStorage.setBackupStorageId(backupStorage.getId());
        backupConfigStorage.setBackupStorageVersion(backupStorage.getVersion());
        return BackupConfigStorageWrapper.builder()
                .backupConfigStorage(backupConfigStorage)
                .backupStorage(backupStorage)
                .clusterId(clusterId)
                .build();
    }

    /**
     * The action type is the route's start action and its origin comes from the same route type;
     * hasChildren is true, and username and host are taken from the request context.
     */
    private ActionEntity createAction(int clusterId, ApiPojoIdRequestContext<?> context) {
        return actionFactory.create(
                clusterId,
                CreateActionParam.builder()
                        .type(RouteType.ADPG_APPLY_EXPORT_CONFIG.getStartAction())
                        .username(context.getCurrentUsername())
                        .hostname(context.getHost())
                        .hasChildren(true)
                        .origin(RouteType.ADPG_APPLY_EXPORT_CONFIG.getActionOrigin())
                        .build()
        );
    }

    /**
     * Builds a preparation from a stored export instead of request options, so any of generalOps,
     * scopeOps or runOps alongside exportId is a bad request. The export must belong to the
     * cluster, or NOT_FOUND results.
     */
    private ExportConfigPreparation prepareConfigFromExport(int clusterId,
                                                            long exportId,
                                                            CreateExportConfigRequestDto request) {
        if (request.getGeneralOps() != null || request.getScopeOps() != null || request.getRunOps() != null) {
            throw new BadRequestException("Provide either exportId or generalOps/scopeOps/runOps, not both");
        }

        ExportRecord export = exportRepository.getById(exportId)
                .filter(existing -> existing.getClusterId() == clusterId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                        String.format("Export with id [%d] doesn't exist in cluster [%d]", exportId, clusterId)));

        // A blank or missing request name falls back to the export's name; for example, name "  "
        // with an export called "nightly" yields a configuration named "nightly", which is then
        // checked for uniqueness within the cluster.
        String name = StringUtils.isNotBlank(request.getName()) ? request.getName() : export.getName();
        if (exportConfigRepository.existsByClusterIdAndName(clusterId, name)) {
            throw AdbmException.create(HttpResponseStatus.CONFLICT.code(),
                    String.format("Export configuration with name [%s] already exists in cluster [%d]", name,
                            clusterId));
        }

        // The storage is fetched at the version recorded on the export, so the copy refers to the
        // same storage version the export used.
        BackupStorageRecord backupStorage = backupStorageService.getByIdAndVersion(
                export.getBackupStorageId(), export.getBackupStorageVersion()
        );
        if (backupStorage.getType() == StorageType.s3) {
            throw new BadRequestException("S3 storage is not supported for export yet");
        }

        // The copied record carries no name, so the resolved name is set right after; cluster,
        // action and username are added later in createExchangeDto.
        ExportConfigRecord config = toConfigRecord(export);
        config.setName(name);

        ExportConfigStorageRecord storage = new ExportConfigStorageRecord();
        storage.setBackupStorageId(export.getBackupStorageId());
        storage.setBackupStorageVersion(export.getBackupStorageVersion());
        storage.setRelativePath(export.getRelativePath());

        return new ExportConfigPreparation(config, storage, backupStorage, export.getRelativePath());
    }

    /**
     * Copies database, format, include/exclude lists, whole-schema flag, job and the data-only and
     * metadata-only flags from the export into a new configuration record.
     */
    private ExportConfigRecord toConfigRecord(ExportRecord export) {
        ExportConfigRecord config = new ExportConfigRecord();
        config.setDatabase(export.getDatabase());
        config.setFormat(export.getFormat());
        config.setInclude(export.getInclude());
        config.setExclude(export.getExclude());
        config.setWholeSchema(export.getWholeSchema());
        config.setJob(export.getJob());
        config.setIsDataOnly(export.getIsDataOnly());
        config.setIsMetadataOnly(export.getIsMetadataOnly());
        return config;
    }

    /**
     * Carries the results of the blocking preparation into the compose step that creates the
     * action; relativePath is kept alongside the storage record so createStorageWrapper can reuse
     * it.
     */
    private record ExportConfigPreparation(ExportConfigRecord config,
                                           ExportConfigStorageRecord storage,
                                           BackupStorageRecord backupStorage,
                                           String relativePath) {
    }
}
