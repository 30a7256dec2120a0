/*
 * Creates an export schedule for a cluster. The body and the clusterId path parameter are combined
 * into one request context for the schedule service. A success answers 201 with the result as
 * JSON; a failure is forwarded through context.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.ExportScheduleService;
import io.arenadata.adbm.core.ui.model.CreateExportScheduleDto;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CreateExportScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ExportScheduleService exportScheduleService;

    @Override
    public String getOperationId() {
        return "postExportSchedule";
    }

    @Override
    public void handle(RoutingContext context) {
        // The same schedule service also serves the get, list and delete schedule handlers, so the
        // create path shares its state and rules.
        exportScheduleService.create(
                        apiRequestContextFactory.createPojoWithIdContext(context, CreateExportScheduleDto.class,
                                "clusterId"))
                .onSuccess(result -> {
                    // json() ends the response, so the 201 must be set before it.
                    context.response().setStatusCode(201);
                    context.json(result);
                })
                .onFailure(context::fail);
    }
}
