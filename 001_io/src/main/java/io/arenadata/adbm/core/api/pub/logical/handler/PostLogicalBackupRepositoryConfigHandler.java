/*
 * Serves the public API operation that creates a logical backup repository config. handle reads
 * the request into a typed context through the shared factory and passes it to the repository
 * config service. It replies with that service's result and status 200.
 */
package io.arenadata.adbm.core.api.pub.logical.handler;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPubApiHandler;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Creates a logical backup repository config of the cluster; answers with the action.
 */
@Component
@RequiredArgsConstructor
public class PostLogicalBackupRepositoryConfigHandler extends LogicalBackupPubApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;

    @Override
    public String getOperationId() {
        // Unlike the sibling handlers, this id ends in a plural; it has to match the spec entry
        // exactly as written, so keep it as is when renaming.
        return "postLogicalBackupRepositoryConfigs";
    }

    @Override
    public void handle(RoutingContext context) {
        reply(context, logicalBackupRepositoryConfigService.create(
                apiRequestContextFactory.create(context, CreateLogicalBackupRepositoryConfigRequestDto.class)), 200);
    }
}
