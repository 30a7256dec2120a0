/*
 * Serves getLogicalBackupConfigs. The caller context built from the request is the only input to
 * the config service's getAll, and the result is replied as JSON with status 200. No paging or
 * filter parameters are read here, so every config the service returns is sent in one response.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Lists the logical backup configs of the cluster.
 */
@Component
@RequiredArgsConstructor
public class GetLogicalBackupConfigsHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupConfigService logicalBackupConfigService;

    @Override
    public String getOperationId() {
        return "getLogicalBackupConfigs";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalBackupConfigService.getAll(apiRequestContextFactory.create(context)), 200);
    }
}
