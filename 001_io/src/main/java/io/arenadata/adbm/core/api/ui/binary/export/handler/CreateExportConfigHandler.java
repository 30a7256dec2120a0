/*
 * Serves the request that creates an export configuration for a cluster. A request context is
 * built from the JSON body and the clusterId path parameter, then passed to the create service;
 * success returns 201 with the result, and failure is handed to the router.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportConfigService;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CreateExportConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateExportConfigService createExportConfigService;

    @Override
    public String getOperationId() {
        return "postExportConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        // The factory takes the body class and the path parameter name, so the service receives
        // the parsed request and the cluster id together.
        createExportConfigService.create(
                        apiRequestContextFactory.createPojoWithIdContext(context, CreateExportConfigRequestDto.class, "clusterId"))
                .onSuccess(result -> {
                    // The status has to be set before json(), because json() writes and ends the
                    // response, and a later status change would never reach the client.
                    context.response().setStatusCode(201);
                    context.json(result);
                })
                .onFailure(context::fail);
    }
}
