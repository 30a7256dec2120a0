/*
 * Unlike the backup config service, create builds no entity: it puts the raw request and the
 * mapped repository type into the exchange for the route to act on, with no existence or duplicate
 * checks here. delete loads the stored config by cluster and id inside the preparer, so an unknown
 * id fails before a route starts. Reads run on FutureExecutor's blocking path and return DTOs that
 * hold only the id; deleteByClusterId goes straight to the repository.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Logical backup repository configs of a cluster. Create and delete run as routes
 * (NEW_LOGICAL_BACKUP_REPO_CONFIG holds the config a delete acts on).
 */
@Service
@RequiredArgsConstructor
public class LogicalBackupRepositoryConfigServiceImpl implements LogicalBackupRepositoryConfigService {
    private final LogicalBackupRepositoryConfigRepository logicalBackupRepositoryConfigRepository;
    /**
     * Runs create and delete as routes under the request's active cluster.
     */
    private final LogicalActionStarter logicalActionStarter;
    private final FutureExecutor futureExecutor;

    /**
     * Runs on the calling thread, with no action or route.
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        logicalBackupRepositoryConfigRepository.deleteByClusterId(clusterId);
    }

    @Override
    public Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRepositoryConfigRequestDto> context) {
        return logicalActionStarter.start(context, RouteType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, (action, exchangeDto) -> {
            exchangeDto.setRouteAttribute(RequestAttribute.CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST, context.getRequest());
            // Maps the API enum to LogicalRepoType by constant name, e.g. a constant X becomes
            // LogicalRepoType.X; a name missing from LogicalRepoType makes valueOf throw
            // IllegalArgumentException, and a null repoType throws NullPointerException, both
            // inside the preparer.
            exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE,
                    LogicalRepoType.valueOf(context.getRequest().getRepoType().name()));
        });
    }

    @Override
    public Future<List<LogicalBackupRepositoryConfigDto>> getAll(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> logicalBackupRepositoryConfigRepository.getByClusterId(context.getClusterId())
                .stream()
                .map(LogicalBackupRepositoryConfigServiceImpl::toDto)
                .toList());
    }

    @Override
    public Future<LogicalBackupRepositoryConfigDto> get(BaseClusterRequestContext context, int id) {
        // getById throws inside the blocking task when the config is missing.
        return futureExecutor.tryExecuteBlocking(() -> toDto(getById(context.getClusterId(), id)));
    }

    @Override
    public Future<ActionDto> delete(BaseClusterRequestContext context, int id) {
        // The stored entity, not the bare id, goes to the route.
        return logicalActionStarter.start(context, RouteType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, (action, exchangeDto) ->
                exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG, getById(context.getClusterId(), id)));
    }

    private LogicalBackupRepoConfigEntity getById(int clusterId, int id) {
        // No API code is attached, unlike the logical backup config service's not-found.
        return logicalBackupRepositoryConfigRepository.getById(clusterId, id)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup repository config %d not found in cluster %d",
                        id, clusterId)));
    }

    private static LogicalBackupRepositoryConfigDto toDto(LogicalBackupRepoConfigEntity config) {
        LogicalBackupRepositoryConfigDto dto = new LogicalBackupRepositoryConfigDto();
        // Only the id is copied; every other DTO field stays unset.
        dto.setId(config.getId());
        return dto;
    }
}
