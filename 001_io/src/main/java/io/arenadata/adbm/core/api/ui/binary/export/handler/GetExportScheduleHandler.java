/*
 * Reads one export schedule of a cluster, identified by the clusterId and exportScheduleId path
 * parameters. It answers with the schedule as JSON, or passes the error on.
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
public class GetExportScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ExportScheduleService exportScheduleService;

    @Override
    public String getOperationId() {
        return "getExportSchedule";
    }

    @Override
    public void handle(RoutingContext context) {
        // The names are given cluster first and schedule second, so getId1 and getId2 line up with
        // the arguments of getById.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context,
                "clusterId", "exportScheduleId");
        // This uses the same service instance as the create, list and delete schedule handlers,
        // and no status is set explicitly.
        exportScheduleService.getById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
