/*
 * Serves getLogicalBackups. It forwards the caller context and three optional query filters to the
 * backup service's getBackups and replies 200 with the result.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Lists the logical backups of the cluster, filtered by type, status and database when given.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupsHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupService logicalBackupService;

    @Override
    public String getOperationId() {
        return "getLogicalBackups";
    }

    @Override
    public void handle(RoutingContext context) {
        // The filters are passed as raw strings, not parsed and not run through Parameters. An
        // absent filter is null; for example, ?backupStatus=x alone leaves type and database null.
        reply(context, logicalBackupService.getBackups(apiRequestContextFactory.create(context),
                context.queryParams().get("backupType"),
                context.queryParams().get("backupStatus"),
                context.queryParams().get("database")), 200);
    }
}
