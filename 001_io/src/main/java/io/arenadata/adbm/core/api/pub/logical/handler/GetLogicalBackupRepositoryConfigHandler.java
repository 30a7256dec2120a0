/*
 * Serves getLogicalBackupRepositoryConfig. It builds the caller context, parses the id path
 * parameter and replies 200 with the result of the repository config service's get.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Returns one logical backup repository config of the cluster.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupRepositoryConfigHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;

    @Override
    public String getOperationId() {
        return "getLogicalBackupRepositoryConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        // Integer.parseInt accepts a sign, so "-3" reaches the service as -3. A value such as
        // "3.0", or an empty one, throws NumberFormatException before the call.
        reply(context, logicalBackupRepositoryConfigService.get(apiRequestContextFactory.create(context),
                Integer.parseInt(context.pathParam("id"))), 200);
    }
}
