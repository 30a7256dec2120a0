/*
 * Answers the getFeatures operation with the full feature list from ApiFeatureService as JSON.
 * Unlike the cluster variant, it builds no request context and reads nothing from the request.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.feature.service.ApiFeatureService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties("apiFeatureService")))
public class GetFeaturesHandler extends BinaryBackupUiApiHandler {
    private final ApiFeatureService apiFeatureService;

    @Override
    public String getOperationId() {
        return "getFeatures";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A failed future goes to routing-context failure handling instead of writing an error
        // body here.
        apiFeatureService
            .getAll()
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }
}
