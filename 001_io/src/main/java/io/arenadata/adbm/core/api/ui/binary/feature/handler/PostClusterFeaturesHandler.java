/*
 * Answers the postClusterFeatures operation. It parses the body into a list of feature toggle
 * requests inside a cluster request context, passes that to
 * ApiFeatureService.updateClusterFeatures, and replies 201 with the returned feature names as
 * JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.feature.service.ApiFeatureService;
import io.arenadata.adbm.core.ui.model.ToggleFeatureRequestDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__({@ConstructorProperties({"apiFeatureService", "apiRequestContextFactory"})}))
public class PostClusterFeaturesHandler extends BinaryBackupUiApiHandler {
    private final ApiFeatureService apiFeatureService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "postClusterFeatures";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Declared outside the try so the parsed context can be used after it. A parse error
        // returns early, so the service is never called with null.
        ApiClusterRequestContext<List<ToggleFeatureRequestDto>> requestContext = null;
        try {
            // The anonymous TypeReference subclass keeps the generic List<ToggleFeatureRequestDto>
            // type for Jackson, which a plain class literal would lose.
            requestContext = apiRequestContextFactory.createWithType(
                routingContext,
                new TypeReference<List<ToggleFeatureRequestDto>>() {
                });
        } catch (JsonProcessingException e) {
            routingContext.fail(e);
            return;
        }
        apiFeatureService
            .updateClusterFeatures(requestContext)
            .onSuccess(featureNames -> {
                // The status is set before json() because json() writes and ends the response.
                routingContext.response().setStatusCode(201);
                routingContext.json(featureNames);
            })
            .onFailure(routingContext::fail);
    }
}
