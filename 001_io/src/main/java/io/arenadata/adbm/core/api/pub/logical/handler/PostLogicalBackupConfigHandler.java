/*
 * Serves the public API operation that creates a logical backup config. handle builds a typed
 * request context from the routing context and passes it to the config service. The service's
 * result is then sent with status 200 through the reply inherited from the logical backup handler
 * base.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Creates a logical backup config of the cluster (it becomes the current one); answers with the action.
 */
@Component
@RequiredArgsConstructor
public class PostLogicalBackupConfigHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupConfigService logicalBackupConfigService;

    @Override
    public String getOperationId() {
        // Binds this handler to its operation in the public API spec, so the string must match the
        // spec's operation id exactly.
        return "postLogicalBackupConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalBackupConfigService.create(apiRequestContextFactory.create(context, CreateLogicalBackupConfigRequestDto.class)), 200);
    }
}
