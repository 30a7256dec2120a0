/*
 * Cluster-scoped operations on logical backup repository configs; create and delete answer with
 * the action of a started route, reads with DTOs.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.List;

public interface LogicalBackupRepositoryConfigService {

    /**
     * Synchronous, unlike the others, and takes only a cluster id with no request context.
     */
    void deleteByClusterId(int clusterId);

    Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRepositoryConfigRequestDto> context);

    Future<List<LogicalBackupRepositoryConfigDto>> getAll(BaseClusterRequestContext context);

    /**
     * The id is looked up within the context's cluster.
     */
    Future<LogicalBackupRepositoryConfigDto> get(BaseClusterRequestContext context, int id);

    Future<ActionDto> delete(BaseClusterRequestContext context, int id);
}
