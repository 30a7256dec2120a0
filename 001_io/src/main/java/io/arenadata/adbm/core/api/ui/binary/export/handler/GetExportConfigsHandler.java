/*
 * Lists export configurations that match criteria built from the whole request, and returns the
 * list as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.factory.ExportConfigsCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportConfigService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetExportConfigsHandler extends BinaryBackupUiApiHandler {
    private final ExportConfigsCriteriaFactory exportConfigsCriteriaFactory;
    private final GetExportConfigService getExportConfigService;

    @Override
    public String getOperationId() {
        return "getExportConfigs";
    }

    @Override
    public void handle(RoutingContext context) {
        // The factory reads whatever it needs from the routing context, so any filtering or paging
        // rules live there rather than in this handler. Errors from the service reach the router
        // through context.fail.
        getExportConfigService.getByCriteria(exportConfigsCriteriaFactory.create(context))
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
