/*
 * Answers the getClusterFeatures operation. It builds a cluster request context from the incoming
 * route, asks ApiFeatureService for that cluster's features, and writes the result as JSON. Any
 * failure is passed to the routing context's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.feature.service.ApiFeatureService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiFeatureService", "apiRequestContextFactory"})))
public class GetClusterFeaturesHandler extends BinaryBackupUiApiHandler {
    private final ApiFeatureService apiFeatureService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "getClusterFeatures";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        BaseClusterRequestContext requestContext = apiRequestContextFactory.create(routingContext);
        // The response is written only when the future completes; handle returns as soon as the
        // callbacks are registered.
        apiFeatureService
            .getClusterFeatures(requestContext)
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }
}
