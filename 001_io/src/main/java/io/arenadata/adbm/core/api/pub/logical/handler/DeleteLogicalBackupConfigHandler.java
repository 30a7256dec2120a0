/*
 * Serves deleteLogicalBackupConfigById. It builds the caller context from the request and passes
 * it, with the configId path parameter, to the config service's delete. It then replies 200 with
 * whatever the returned future completes with.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Starts the deletion of a logical backup config; answers with the action.
 */
@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupConfigHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupConfigService logicalBackupConfigService;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackupConfigById";
    }

    @Override
    public void handle(RoutingContext context) {
        // Arguments are evaluated left to right, so the context is built first. A non-numeric
        // configId such as "abc" then throws NumberFormatException before the service is called.
        reply(context, logicalBackupConfigService.delete(apiRequestContextFactory.create(context),
                Integer.parseInt(context.pathParam("configId"))), 200);
    }
}
