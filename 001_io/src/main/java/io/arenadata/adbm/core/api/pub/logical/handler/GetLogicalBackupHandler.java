/*
 * Serves getLogicalBackup. It passes the caller context and the backupName path parameter to the
 * backup service's getBackup and replies 200 with the result.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Returns one logical backup of the cluster by name.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupService logicalBackupService;

    @Override
    public String getOperationId() {
        return "getLogicalBackup";
    }

    @Override
    public void handle(RoutingContext context) {
        // backupName is passed as Vert.x returns it, without the extra urlDecode that Parameters
        // applies to query values.
        reply(context, logicalBackupService.getBackup(apiRequestContextFactory.create(context), context.pathParam("backupName")), 200);
    }
}
