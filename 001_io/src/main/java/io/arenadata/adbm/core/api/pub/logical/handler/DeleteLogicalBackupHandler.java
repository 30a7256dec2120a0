/*
 * Serves deleteLogicalBackup. It passes the caller context, the backupName path parameter and the
 * before flag to the backup service's delete and replies 200 with the result.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Starts the deletion of a logical backup (and, with before, of the older ones); answers with the action.
 */
@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupService logicalBackupService;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackup";
    }

    @Override
    public void handle(RoutingContext context) {
        // Boolean.parseBoolean is true only for "true" in any case. An absent value, "1" or "yes"
        // all give false, so before is off unless before=true is sent.
        reply(context, logicalBackupService.delete(apiRequestContextFactory.create(context), context.pathParam("backupName"),
                Boolean.parseBoolean(context.queryParams().get("before"))), 200);
    }
}
