/*
 * HTTP handler that builds a typed request context from the routing context, asks the restore
 * point service to create an ADPG restore point, and answers asynchronously. A success sends the
 * response as JSON with status 201, and a failure is handed to Vert.x failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class PostClusterRestorePointAdpgHandler extends BinaryBackupUiApiHandler {

    private final ClusterRestorePointService restorePointService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        // Identifier under which this handler is looked up for its API operation.
        return "postClusterRestorePointAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        restorePointService.createRpAdpg(apiRequestContextFactory.create(routingContext, CreateRestorePointRequestDto.class))
                .onSuccess(response -> {
                    // The status must be set before json() writes the body, because after that the
                    // response is already sent.
                    routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
                    routingContext.json(response);
                })
                .onFailure(routingContext::fail);
    }
}
