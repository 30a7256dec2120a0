/*
 * Cluster-scoped logical backup operations; the request-facing ones return Vert.x futures, while
 * update and deleteByClusterId run synchronously on entities or ids.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.List;

public interface LogicalBackupService {

    void update(LogicalBackupEntity backup);

    void deleteByClusterId(int clusterId);

    Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRequestDto> context);

    /**
     * type, status and database are optional filters in the implementation; a null one is passed
     * on as null.
     */
    Future<List<LogicalBackupDetailsDto>> getBackups(BaseClusterRequestContext context, String type, String status, String database);

    /**
     * Backups are addressed by name within the cluster, not by a numeric id.
     */
    Future<LogicalBackupDetailsDto> getBackup(BaseClusterRequestContext context, String name);

    /**
     * Returns only the stored report text of the named backup.
     */
    Future<LogicalBackupReportDto> getReport(BaseClusterRequestContext context, String name);

    /**
     * With before, the backups started before the named one go too.
     */
    Future<ActionDto> delete(BaseClusterRequestContext context, String name, boolean before);
}
