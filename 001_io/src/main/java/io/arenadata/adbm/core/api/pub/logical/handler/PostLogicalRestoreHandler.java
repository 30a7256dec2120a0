/*
 * Serves the public API operation that starts a logical restore. The request is parsed into a
 * typed context and passed to the restore service. The service's result goes back with status 200
 * through the inherited reply.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Starts a logical restore of a backup of the cluster; answers with the action.
 */
@Component
@RequiredArgsConstructor
public class PostLogicalRestoreHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalRestoreService logicalRestoreService;

    @Override
    public String getOperationId() {
        // Matched against the public API spec, so it must equal the operation id there character
        // for character.
        return "postLogicalRestore";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalRestoreService.create(apiRequestContextFactory.create(context, CreateLogicalRestoreRequestDto.class)), 200);
    }
}
