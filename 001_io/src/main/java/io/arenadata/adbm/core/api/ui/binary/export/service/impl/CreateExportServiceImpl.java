/*
 * Starts an export on a cluster in three stages chained on Vert.x futures. First the cluster is
 * looked up, then prepare validates the request and assembles the export records on a blocking
 * worker, and finally an action is created and everything goes to the action route service as an
 * ADPG_START_EXPORT route. Option groups in the request take precedence over those of an optional
 * APPLIED export configuration; groups the request leaves out are taken from that configuration.
 * The records that prepare returns have no cluster, action or user ids yet, and createExchangeDto
 * fills these in once the action exists, so the order of those calls matters.
 */
package io.arenadata.adbm.core.api.ui.binary.export.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportConfigMapper;
import io.arenadata.adbm.core.api.ui.binary.export.mapper.ExportMapper;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportService;
import io.arenadata.adbm.core.api.ui.binary.export.utils.SchemaTablesUtil;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.arenadata.adbm.core.ui.model.ExportConfigDto;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.List;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CreateExportServiceImpl implements CreateExportService {
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final BackupStorageService backupStorageService;
    private final FutureExecutor futureExecutor;
    private final ExportRepository exportRepository;
    private final ExportConfigRepository exportConfigRepository;
    private final ExportConfigStorageRepository exportConfigStorageRepository;
    private final ExportMapper exportMapper;
    private final ExportConfigMapper exportConfigMapper;
    private final MessageProvider messageProvider;

    /**
     * The qualifier selects the bean named binaryBackupActionRouteExecutorService among the
     * ActionRouteService implementations; all other dependencies are injected by type.
     */
    public CreateExportServiceImpl(ActionFactory actionFactory,
                                   ApiClusterService apiClusterService,
                                   @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                   BackupStorageService backupStorageService,
                                   FutureExecutor futureExecutor,
                                   ExportRepository exportRepository,
                                   ExportConfigRepository exportConfigRepository,
                                   ExportConfigStorageRepository exportConfigStorageRepository,
                                   ExportMapper exportMapper,
                                   ExportConfigMapper exportConfigMapper,
                                   MessageProvider messageProvider) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.backupStorageService = backupStorageService;
        this.futureExecutor = futureExecutor;
        this.exportRepository = exportRepository;
        this.exportConfigRepository = exportConfigRepository;
        this.exportConfigStorageRepository = exportConfigStorageRepository;
        this.exportMapper = exportMapper;
        this.exportConfigMapper = exportConfigMapper;
        this.messageProvider = messageProvider;
    }

    /**
     * The context id is passed on as the cluster id.
     */
    @Override
    public Future<ActionDto> create(ApiPojoIdRequestContext<CreateExportRequestDto> context) {
        return create(context.getId(),
                context.getRequest(),
                context.getCurrentUsername(),
                context.getHost());
    }

    @Override
    public Future<ActionDto> create(int clusterId,
                                    CreateExportRequestDto request,
                                    String username,
                                    String host) {
        // Each stage runs only if the previous one succeeds, so the action is created only after
        // prepare completes. A request that fails validation or lookup therefore leaves no action
        // behind.
        return apiClusterService.get(clusterId)
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(() -> prepare(clusterDto.getId(), request))
                        .compose(preparation -> {
                            // The action's id is later written into the export and new-config
                            // records by createExchangeDto.
                            val action = createAction(clusterDto.getId(), username, host);
                            val exchangeDto = createExchangeDto(clusterDto, action, preparation, username);
                            return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(),
                                    clusterDto.getGuid(),
                                    clusterDto.getName(),
                                    RouteType.ADPG_START_EXPORT,
                                    action,
                                    exchangeDto));
                        }));
    }

    /**
     * Checks run in a fixed order: blank name (400), duplicate export name in the cluster (409),
     * missing config id and generalOps (400), then the configuration checks. The first failing
     * check decides the error the caller sees.
     */
    private ExportPreparation prepare(int clusterId, CreateExportRequestDto request) {
        if (StringUtils.isBlank(request.getName())) {
            throw new BadRequestException("Export name must not be blank");
        }

        if (exportRepository.existsByClusterIdAndName(clusterId, request.getName())) {
            throw AdbmException.create(HttpResponseStatus.CONFLICT.code(),
                    String.format("Export with name [%s] already exists in cluster [%d]",
                            request.getName(),
                            clusterId));
        }

        val exportConfigId = request.getExportConfigId();
        // Without a configuration, generalOps is the only source of the storage id used further
        // down, so a request carrying only scopeOps or runOps cannot proceed.
        if (exportConfigId == null && request.getGeneralOps() == null) {
            throw new BadRequestException("Either exportConfigId or generalOps is required");
        }

        ExportConfigDto base = null;
        Integer configVersion = null;
        ExportConfigStorageRecord configStorage = null;
        if (exportConfigId != null) {
            val config = getExistingConfig(clusterId, exportConfigId);
            // Only APPLIED configurations can serve as a base; a configuration in any other status
            // is rejected even if its storage exists.
            if (config.getStatus() != ExportConfigStatus.APPLIED) {
                throw new BadRequestException(String.format("Export configuration with id [%d] must be in status APPLIED",
                        exportConfigId));
            }
            configStorage = exportConfigStorageRepository.getByExportConfigId(exportConfigId)
                    .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                            String.format("Storage of export configuration with id [%d] doesn't exist", exportConfigId)));
            base = exportConfigMapper.toDto(config, configStorage, List.of());
            configVersion = config.getVersion();
        }

        // Whole option groups are replaced, not merged field by field. For example, with config 7
        // and a request that holds only runOps, general and scope options come from config 7 and
        // run options from the request.
        val generalOps = overlay(request.getGeneralOps(), base, ExportConfigDto::getGeneralOps);
        val scopeOps = overlay(request.getScopeOps(), base, ExportConfigDto::getScopeOps);
        val runOps = overlay(request.getRunOps(), base, ExportConfigDto::getRunOps);

        // Validation runs on the merged scope, so scope options taken from the configuration are
        // checked as well.
        SchemaTablesUtil.validateScope(scopeOps);
        SchemaTablesUtil.validateDataOptions(scopeOps);

        // A request for a new configuration is ignored when an existing one is referenced. In that
        // case no configuration record is built.
        val createConfig = request.getCreateConfig() && exportConfigId == null;
        // The new configuration takes the export's name, so that name must also be unused among
        // the cluster's configurations.
        if (createConfig && exportConfigRepository.existsByClusterIdAndName(clusterId, request.getName())) {
            throw AdbmException.create(HttpResponseStatus.CONFLICT.code(),
                    String.format("Export configuration with name [%s] already exists in cluster [%d]",
                            request.getName(),
                            clusterId));
        }

        // The storage version pinned in the configuration is used only when generalOps comes
        // entirely from it. For example, if config storage pins storage 3 at version 2, a request
        // without generalOps uses version 2, while a request whose generalOps names storage 3 gets
        // its highest version.
        val backupStorage = request.getGeneralOps() == null && configStorage != null
                ? backupStorageService.getByIdAndVersion(configStorage.getBackupStorageId(),
                        configStorage.getBackupStorageVersion())
                : backupStorageService.getByIdAndMaxVersion(generalOps.getStorageId());
        // The storage type is checked only after resolution, because which record is resolved
        // depends on the branch above.
        if (backupStorage.getType() == StorageType.s3) {
            throw new BadRequestException("S3 storage is not supported for export yet");
        }

        // The same relative path goes to the export record, the storage wrapper and the new
        // configuration's storage record.
        val relativePath = generalOps.getStorageRelativePath();
        val export = exportMapper.toRecord(request.getName(), generalOps, scopeOps, runOps, backupStorage);
        export.setExportConfigId(exportConfigId);
        export.setExportConfigVersion(configVersion);
        export.setConfigParamsChangedManually(configParamsChangedManually(request, base));
        export.setRelativePath(relativePath);
        val wrapper = createStorageWrapper(clusterId, backupStorage, relativePath);
        // With no new configuration, both config fields of the preparation stay null;
        // createExchangeDto branches on this.
        if (!createConfig) {
            return new ExportPreparation(export, wrapper, null, null);
        }

        // The configuration is mapped from the raw request. Since this branch requires that no
        // configuration is referenced, base is null here and the merged options equal the
        // request's.
        val newConfig = exportConfigMapper.toRecord(request);
        val newConfigStorage = new ExportConfigStorageRecord();
        newConfigStorage.setBackupStorageId(backupStorage.getId());
        newConfigStorage.setBackupStorageVersion(backupStorage.getVersion());
        newConfigStorage.setRelativePath(relativePath);
        return new ExportPreparation(export, wrapper, newConfig, newConfigStorage);
    }

    /**
     * A configuration that belongs to another cluster fails with the same 404 as one that does not
     * exist.
     */
    private ExportConfigRecord getExistingConfig(int clusterId, int exportConfigId) {
        return exportConfigRepository.getById(exportConfigId)
                .filter(existing -> existing.getClusterId() == clusterId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                        String.format("Export configuration with id [%d] doesn't exist in cluster [%d]",
                                exportConfigId,
                                clusterId)));
    }

    /**
     * A non-null request value wins; otherwise the base's value is used, or null when there is no
     * base.
     */
    private <T> T overlay(T requestValue, ExportConfigDto base, Function<ExportConfigDto, T> baseValue) {
        if (requestValue != null) {
            return requestValue;
        }
        return base == null ? null : baseValue.apply(base);
    }

    /**
     * Returns true only when a base exists and at least one group the request supplies differs
     * from the base by equals. A request that repeats the configuration's generalOps exactly and
     * omits the other groups yields false.
     */
    private boolean configParamsChangedManually(CreateExportRequestDto request, ExportConfigDto base) {
        return base != null && (
                request.getGeneralOps() != null && !request.getGeneralOps().equals(base.getGeneralOps())
                        || request.getScopeOps() != null && !request.getScopeOps().equals(base.getScopeOps())
                        || request.getRunOps() != null && !request.getRunOps().equals(base.getRunOps()));
    }

    /**
     * Completes the prepared records in place with the cluster id, action id and username, then
     * exposes them as route attributes.
     */
    private ExchangeDto createExchangeDto(ClusterDto cluster,
                                          ActionEntity action,
                                          ExportPreparation preparation,
                                          String username) {
        val export = preparation.export();
        export.setClusterId(cluster.getId());
        export.setActionId(action.getId());
        export.setUsername(username);

        val exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_EXPORT, export);
        exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_STORAGE_WRAPPER, preparation.wrapper());
        // The route receives either the new configuration with its storage record, or the
        // referenced configuration id. That id is null when no configuration is involved at all.
        if (preparation.newConfig() != null) {
            val newConfig = preparation.newConfig();
            newConfig.setClusterId(cluster.getId());
            newConfig.setActionId(action.getId());
            newConfig.setUsername(username);
            val newConfigStorage = preparation.newConfigStorage();
            newConfigStorage.setActionId(action.getId());
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_EXPORT_CONFIG, newConfig);
            exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_CONFIG_STORAGE, newConfigStorage);
        } else {
            exchangeDto.setRouteAttribute(RouteDataAttribute.EXPORT_CONFIG_ID, export.getExportConfigId());
        }
        return exchangeDto;
    }

    /**
     * Builds an in-memory storage record that is not saved here, pairing the relative path with
     * the resolved storage id and version.
     */
    private BackupConfigStorageWrapper createStorageWrapper(int clusterId,
                                                            BackupStorageRecord backupStorage,
                                                            String relativePath) {
        val backupConfigStorage = new BackupConfigStorageRecord();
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
     * Type and origin both come from ADPG_START_EXPORT. The action is marked as having children.
     */
    private ActionEntity createAction(int clusterId, String username, String host) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(RouteType.ADPG_START_EXPORT.getStartAction())
                .username(username)
                .hostname(host)
                .hasChildren(true)
                .origin(RouteType.ADPG_START_EXPORT.getActionOrigin())
                .build());
    }

    /**
     * Carries prepare's results to createExchangeDto. newConfig and newConfigStorage are either
     * both set or both null.
     */
    private record ExportPreparation(ExportRecord export,
                                     BackupConfigStorageWrapper wrapper,
                                     ExportConfigRecord newConfig,
                                     ExportConfigStorageRecord newConfigStorage) {}
}
