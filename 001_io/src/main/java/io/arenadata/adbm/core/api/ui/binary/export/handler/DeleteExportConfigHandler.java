/*
 * Deletes one export configuration of a cluster, found by two path parameters. It answers 204 with
 * no body, or forwards the failure to the router's failure handlers.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.ApiDoubleIdRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.GetExportConfigService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeleteExportConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final GetExportConfigService getExportConfigService;

    @Override
    public String getOperationId() {
        return "deleteExportConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        // The cluster id is named first and the configuration id second. getId1 and getId2 reach
        // deleteById in that order, so swapping the names would swap the arguments.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context,
                "clusterId", "exportConfigId");
        // On success the service's result value is ignored: only status 204 is set, and end()
        // sends an empty body.
        getExportConfigService.deleteById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(result -> context.response().setStatusCode(204).end())
                .onFailure(context::fail);
    }
}
