/*
 * Serves getLogicalBackupRepositoryConfigs. The caller context is the only argument to the
 * repository config service's getAll, and the completed result is sent as JSON with status 200.
 * Any failure of the future reaches the router through context.fail in reply, so no error mapping
 * happens in this class.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Lists the logical backup repository configs of the cluster.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupRepositoryConfigsHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;

    @Override
    public String getOperationId() {
        return "getLogicalBackupRepositoryConfigs";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalBackupRepositoryConfigService.getAll(apiRequestContextFactory.create(context)), 200);
    }
}
