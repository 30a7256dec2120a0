/*
 * Deletes one export schedule of a cluster, identified by the clusterId and exportScheduleId path
 * parameters. Success replies 204 with no body, and any failure is passed to the Vert.x failure
 * chain.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.ExportScheduleService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeleteExportScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ExportScheduleService exportScheduleService;

    @Override
    public String getOperationId() {
        return "deleteExportSchedule";
    }

    @Override
    public void handle(RoutingContext context) {
        // The first name becomes id1 and the second id2, so the cluster id is always passed to
        // deleteById before the schedule id.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context,
                "clusterId", "exportScheduleId");
        // Without the explicit end() the 204 response would never be sent, because nothing else in
        // this chain finishes it.
        exportScheduleService.deleteById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(result -> context.response().setStatusCode(204).end())
                .onFailure(context::fail);
    }
}
