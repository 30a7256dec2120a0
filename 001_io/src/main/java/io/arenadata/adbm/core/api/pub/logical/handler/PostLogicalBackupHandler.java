/*
 * Serves the public API operation that starts a logical backup. The request is read into a typed
 * context and handed to the backup service. Whatever the service's create returns goes back with
 * status 200.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Starts a logical backup of the cluster; answers with the action.
 */
@Component
@RequiredArgsConstructor
public class PostLogicalBackupHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupService logicalBackupService;

    @Override
    public String getOperationId() {
        // Must equal the operation id in the public API spec that this handler serves.
        return "postLogicalBackup";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalBackupService.create(apiRequestContextFactory.create(context, CreateLogicalBackupRequestDto.class)), 200);
    }
}
