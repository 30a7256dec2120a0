/*
 * Handles a request to update one export config. It URL-decodes the exportConfigId path parameter
 * and builds a request context from the routing context, the CreateExportConfigRequestDto class
 * and the name "clusterId". It passes both to CreateExportConfigService.update and answers with
 * the result as JSON, or fails the routing context if the update fails.
 */
package io.arenadata.adbm.core.api.ui.binary.export.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.export.service.CreateExportConfigService;
import io.arenadata.adbm.core.ui.model.CreateExportConfigRequestDto;
import io.vertx.ext.web.RoutingContext;
import lombok.AllArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class UpdateExportConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateExportConfigService createExportConfigService;

    @Override
    public String getOperationId() {
        return "updateExportConfig";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handle(RoutingContext routingContext) {
        // The id arrives URL-encoded in the path, so it is decoded before it is passed to the
        // service.
        val exportConfigId = RoutingContextUtil.urlDecodeId(routingContext.pathParam("exportConfigId"));
        // The update runs asynchronously: on success its result is written as the JSON response,
        // and any failure goes to the router's failure handling instead of being thrown here.
        createExportConfigService.update(exportConfigId, apiRequestContextFactory.createPojoWithIdContext(routingContext, CreateExportConfigRequestDto.class, "clusterId"))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
