/*
 * Creates logical restores and removes a cluster's restore records. create passes the request to
 * LogicalActionStarter under RouteType.CREATE_LOGICAL_RESTORE with a callback that receives the
 * new action and the route's exchange. The callback finds the named backup in the request's
 * cluster and builds the LogicalRestoreEntity. It then puts the request, the backup and the new
 * restore on the exchange as route attributes for the route to read.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.LogicalRestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Logical restores: a restore of a named backup of the cluster runs as the CREATE_LOGICAL_RESTORE
 * route.
 */
@Service
@RequiredArgsConstructor
public class LogicalRestoreServiceImpl implements LogicalRestoreService {
    private final LogicalRestoreRepository logicalRestoreRepository;
    private final LogicalBackupRepository logicalBackupRepository;
    private final LogicalActionStarter logicalActionStarter;

    @Override
    public void deleteByClusterId(int clusterId) {
        // Removes every restore record of the cluster from the repository; backup records are left
        // as they are.
        logicalRestoreRepository.deleteByClusterId(clusterId);
    }

    @Override
    public Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context) {
        CreateLogicalRestoreRequestDto request = context.getRequest();
        return logicalActionStarter.start(context, RouteType.CREATE_LOGICAL_RESTORE, (action, exchangeDto) -> {
            // The backup is looked up by name within the context's cluster only, so a backup of
            // the same name in another cluster is not found; a miss throws
            // ResourceNotFoundException naming both the backup and the cluster.
            LogicalBackupEntity backup = logicalBackupRepository.getByName(context.getClusterId(), request.getBackupName())
                    .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup %s not found in cluster %d",
                            request.getBackupName(), context.getClusterId())));
            LogicalRestoreEntity restore = new LogicalRestoreEntity();
            restore.setClusterId(context.getClusterId());
            // Ties the restore record to the action passed to the callback.
            restore.setActionId(action.getId());
            restore.setBackupName(backup.getName());
            // The target database is the request's redirectDb when params and redirectDb are both
            // set, else the backup's own database; e.g. a backup of db sales restored with
            // redirectDb sales_copy writes into sales_copy, and without params into sales.
            restore.setDatabase(request.getParams() != null && request.getParams().getRedirectDb() != null
                    ? request.getParams().getRedirectDb() : backup.getDatabase());
            restore.setUsername(context.getCurrentUsername());
            exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_RESTORE_REQUEST, request);
            exchangeDto.setRouteAttribute(RouteDataAttribute.LOGICAL_BACKUP, backup);
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_RESTORE, restore);
        });
    }
}
