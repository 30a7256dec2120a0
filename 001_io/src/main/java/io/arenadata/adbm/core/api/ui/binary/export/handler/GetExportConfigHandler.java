/*
 * Fetches one export configuration of a cluster by the clusterId and exportConfigId path
 * parameters. The service result is returned as JSON, and failures are handed to the router.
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
public class GetExportConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final GetExportConfigService getExportConfigService;

    @Override
    public String getOperationId() {
        return "getExportConfig";
    }

    @Override
    public void handle(RoutingContext context) {
        // The cluster id becomes id1 and the configuration id id2; getById takes them in that
        // order.
        ApiDoubleIdRequestContext reqContext = apiRequestContextFactory.createDoubleIdContext(context, "clusterId",
                "exportConfigId");
        // context.json sets the JSON content type and ends the response with the default 200
        // status.
        getExportConfigService.getById(reqContext.getId1(), reqContext.getId2())
                .onSuccess(context::json)
                .onFailure(context::fail);
    }
}
