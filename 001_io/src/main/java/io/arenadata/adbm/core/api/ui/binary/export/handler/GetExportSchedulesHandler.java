/*
 * Lists export schedules selected by criteria built from the request, and replies with the result
 * as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportSchedulesCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.service.ExportScheduleService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetExportSchedulesHandler extends BinaryBackupUiApiHandler {
    private final ExportSchedulesCriteriaFactory exportSchedulesCriteriaFactory;
    private final ExportScheduleService exportScheduleService;

    @Override
    public String getOperationId() {
        return "getExportSchedules";
    }

    @Override
    public void handle(RoutingContext context) {
        // Building the criteria from the full routing context leaves the choice of query
        // parameters to the factory. Failures, including any raised in the service, are forwarded
        // with context.fail.
        exportScheduleService.getByCriteria(exportSchedulesCriteriaFactory.create(context))
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
