/*
 * Returns one export of a cluster as JSON, found by the clusterId and exportId path parameters.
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
public class GetExportHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final GetExportService getExportService;

    @Override
    public String getOperationId() {
        return "getExport";
    }

    @Override
    public void handle(RoutingContext context) {
        // Both path parameters are read together; id1 is the cluster and id2 the export, which is
        // the order getById expects.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context,
                "clusterId", "exportId");
        // The response uses the default 200 status. A failed lookup goes to the router's failure
        // handlers instead of writing a response here.
        getExportService.getById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
