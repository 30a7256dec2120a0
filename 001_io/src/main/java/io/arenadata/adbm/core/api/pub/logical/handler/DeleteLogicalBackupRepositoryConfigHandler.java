/*
 * Serves deleteLogicalBackupRepositoryConfig. It builds the caller context, reads the id path
 * parameter and hands both to the repository config service's delete, replying 200 with the
 * future's value.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Starts the deletion of a logical backup repository config; answers with the action.
 */
@Component
@RequiredArgsConstructor
public class DeleteLogicalBackupRepositoryConfigHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackupRepositoryConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        // The path parameter here is named id, not configId as in the config handlers. A value
        // such as "7" becomes 7, while a non-numeric one throws before the service is reached.
        reply(context, logicalBackupRepositoryConfigService.delete(apiRequestContextFactory.create(context),
                Integer.parseInt(context.pathParam("id"))), 200);
    }
}
