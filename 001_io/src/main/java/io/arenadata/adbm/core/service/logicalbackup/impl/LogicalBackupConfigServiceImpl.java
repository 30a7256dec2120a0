/*
 * Implements both config interfaces over one repository. create checks that the referenced
 * repository config exists in the same cluster, builds an unsaved entity with JSON-encoded
 * parameters and hands it over in LogicalActionStarter's preparer; delete loads the stored entity
 * the same way. Any not-found is thrown inside the preparer, so the route never starts. Reads run
 * on FutureExecutor's blocking path and go through toDto, which decodes the parameters JSON back
 * into a DTO.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalClusterConfigService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;
import io.vertx.core.json.Json;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Logical backup configs of a cluster; the latest created one is the cluster's current config.
 * Create and delete run as routes (NEW_LOGICAL_BACKUP_CONFIG holds the config they act on).
 */
@Service
@RequiredArgsConstructor
public class LogicalBackupConfigServiceImpl implements LogicalBackupConfigService, LogicalClusterConfigService {
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;
    /**
     * Used only to check, in create, that the repository config exists.
     */
    private final LogicalBackupRepositoryConfigRepository logicalBackupRepositoryConfigRepository;
    private final LogicalActionStarter logicalActionStarter;
    private final FutureExecutor futureExecutor;

    @Override
    public Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupConfigRequestDto> context) {
        // Read on the calling thread; the preparer below runs later on a worker thread.
        CreateLogicalBackupConfigRequestDto request = context.getRequest();
        return logicalActionStarter.start(context, RouteType.CREATE_LOGICAL_BACKUP_CONFIG, (action, exchangeDto) -> {
            // A null id becomes 0 so the lookup gets an int; the message still prints the
            // request's value, e.g. "null".
            int repoConfigId = request.getRepoConfigId() == null ? 0 : request.getRepoConfigId();
            // The lookup takes both the cluster id and the config id.
            if (logicalBackupRepositoryConfigRepository.getById(context.getClusterId(), repoConfigId).isEmpty()) {
                // Carries no API code, unlike the not-found from getById.
                throw new ResourceNotFoundException(String.format("Logical backup repository config %s not found in cluster %d",
                        request.getRepoConfigId(), context.getClusterId()));
            }
            // Only built here, with no id; nothing in this class saves it.
            LogicalBackupConfigEntity config = new LogicalBackupConfigEntity();
            config.setClusterId(context.getClusterId());
            config.setRepoConfigId(repoConfigId);
            // Missing parameters are stored as an encoded default DTO, so configs made here never
            // have null parameters.
            config.setParameters(Json.encode(request.getConfigParams() == null
                    ? new BackupConfigParamsDetailsDto() : request.getConfigParams()));
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG, config);
        });
    }

    @Override
    public Future<List<LogicalBackupConfigDetailsDto>> getAll(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> logicalBackupConfigRepository.getByClusterId(context.getClusterId())
                .stream()
                .map(this::toDto)
                .toList());
    }

    @Override
    public Future<LogicalBackupConfigDetailsDto> get(BaseClusterRequestContext context, int id) {
        return futureExecutor.tryExecuteBlocking(() -> toDto(getById(context.getClusterId(), id)));
    }

    @Override
    public Future<ActionDto> delete(BaseClusterRequestContext context, int id) {
        // An unknown id makes getById throw inside the preparer, before any route runs.
        return logicalActionStarter.start(context, RouteType.DELETE_LOGICAL_BACKUP_CONFIG, (action, exchangeDto) ->
                exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG, getById(context.getClusterId(), id)));
    }

    @Override
    public LogicalBackupConfigDetailsDto toDto(LogicalBackupConfigEntity config) {
        LogicalBackupConfigDetailsDto dto = new LogicalBackupConfigDetailsDto();
        dto.setId(config.getId());
        // Null parameters give null configParams; JSON that doesn't fit the DTO makes
        // Json.decodeValue throw.
        dto.setConfigParams(config.getParameters() == null ? null
                : Json.decodeValue(config.getParameters(), BackupConfigParamsDetailsDto.class));
        return dto;
    }

    @Override
    public void remove(int clusterId) {
        // Synchronous, and called with no request context.
        logicalBackupConfigRepository.removeClusterConfig(clusterId);
    }

    private LogicalBackupConfigEntity getById(int clusterId, int id) {
        // Not found carries API_LOGICAL_BACKUP_CONFIG_NOT_FOUND, the same code that backup
        // creation uses for a missing config.
        return logicalBackupConfigRepository.getById(clusterId, id)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup config %d not found in cluster %d",
                        id, clusterId), InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND));
    }
}
