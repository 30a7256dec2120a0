/*
 * Deletes one export of a cluster, identified by the clusterId and exportId path parameters.
 * Success gives an empty 204 response; failure goes to context.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeleteExportHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final GetExportService getExportService;

    @Override
    public String getOperationId() {
        return "deleteExport";
    }

    @Override
    public void handle(RoutingContext context) {
        // The order of the names matters: id1 is the cluster and id2 is the export, matching the
        // parameter order of deleteById.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context,
                "clusterId", "exportId");
        // The result value is discarded on success. end() is needed to finish the response, since
        // no json() call ends it here.
        getExportService.deleteById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(result -> context.response().setStatusCode(204).end())
                .onFailure(context::fail);
    }
}
