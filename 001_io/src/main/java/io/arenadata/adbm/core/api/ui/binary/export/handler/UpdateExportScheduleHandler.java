/*
 * Handles a request to update one export schedule. It URL-decodes the exportScheduleId path
 * parameter and builds a request context from the routing context, the UpdateExportScheduleDto
 * class and the name "clusterId". It hands both to ExportScheduleService.update and replies with
 * the result as JSON, or passes the failure to the routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.ExportScheduleService;
import io.arenadata.adbm.core.ui.model.UpdateExportScheduleDto;
import io.vertx.ext.web.RoutingContext;
import lombok.AllArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class UpdateExportScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ExportScheduleService exportScheduleService;

    @Override
    public String getOperationId() {
        return "updateExportSchedule";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handle(RoutingContext routingContext) {
        // The path value is URL-encoded, so it is decoded before it is used as the schedule id.
        val exportScheduleId = RoutingContextUtil.urlDecodeId(routingContext.pathParam("exportScheduleId"));
        // The update is asynchronous: success becomes the JSON reply and failure is routed to the
        // router's failure handling.
        exportScheduleService.update(exportScheduleId, apiRequestContextFactory.createPojoWithIdContext(routingContext, UpdateExportScheduleDto.class, "clusterId"))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
