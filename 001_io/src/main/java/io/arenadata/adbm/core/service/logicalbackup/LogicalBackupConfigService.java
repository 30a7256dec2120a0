/*
 * Cluster-scoped operations on logical backup configs: create and delete return the action of a
 * started route, and reads return DTOs, all as Vert.x futures.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.List;

public interface LogicalBackupConfigService {

    /**
     * The request carries the repository config id and the backup parameters.
     */
    Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupConfigRequestDto> context);

    Future<List<LogicalBackupConfigDetailsDto>> getAll(BaseClusterRequestContext context);

    Future<LogicalBackupConfigDetailsDto> get(BaseClusterRequestContext context, int id);

    Future<ActionDto> delete(BaseClusterRequestContext context, int id);

    /**
     * Unlike the rest, converts synchronously and takes an entity that is already loaded.
     */
    LogicalBackupConfigDetailsDto toDto(LogicalBackupConfigEntity config);
}
