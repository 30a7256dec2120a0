/*
 * Lists the exports that match criteria built from the incoming request, returning them as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportsCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetExportsHandler extends BinaryBackupUiApiHandler {
    private final ExportsCriteriaFactory exportsCriteriaFactory;
    private final GetExportService getExportService;

    @Override
    public String getOperationId() {
        return "getExports";
    }

    @Override
    public void handle(RoutingContext context) {
        // The criteria factory decides which request values filter the list, and a failed query
        // reaches the router's failure handlers.
        getExportService.getByCriteria(exportsCriteriaFactory.create(context))
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
