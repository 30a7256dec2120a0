/*
 * Creates an export for a cluster from the request body and the clusterId path parameter. It
 * answers 201 with the created result as JSON, or passes the error to the router's failure
 * handlers.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportService;
import io.arenadata.adbm.core.ui.model.CreateExportRequestDto;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CreateExportHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateExportService createExportService;

    @Override
    public String getOperationId() {
        return "postExport";
    }

    @Override
    public void handle(RoutingContext context) {
        // Request parsing happens before the service call, so parsing problems surface here rather
        // than through the returned Future.
        createExportService.create(
                        apiRequestContextFactory.createPojoWithIdContext(context, CreateExportRequestDto.class, "clusterId"))
                .onSuccess(result -> {
                    // Set 201 first, because context.json() ends the response.
                    context.response().setStatusCode(201);
                    context.json(result);
                })
                .onFailure(context::fail);
    }
}
