package io.arenadata.adbm.core.camel.common.component;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.processor.RouteStopProcessor;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.Map;

import lombok.Getter;
import org.apache.camel.Endpoint;
import org.apache.camel.support.DefaultComponent;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The common:// endpoints of the flows: child flows, shared sub-routes and the replies to them.
 */
@Getter
@Component(CamelUtil.COMMON_ENDPOINT_SCHEMA)
public class CommonComponent extends DefaultComponent {
    private final ActionService actionService;
    private final Map<ActionType, String> actionStartedRouteMap;
    private final RouteStopProcessor routeStopProcessor;

    public CommonComponent(ActionService actionService,
                           @Qualifier("actionStartedRouteMap") Map<ActionType, String> actionStartedRouteMap,
                           RouteStopProcessor routeStopProcessor) {
        this.actionService = actionService;
        this.actionStartedRouteMap = actionStartedRouteMap;
        this.routeStopProcessor = routeStopProcessor;
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        // Each parameter is removed from the map as it is read, so no unused parameter is left for
        // Camel; a missing one yields null.
        EndpointType type = EndpointType.fromValue(EndpointParameters.take(parameters, CamelUtil.ENDPOINT_TYPE_PARAM));
        String requestTo = EndpointParameters.take(parameters, CamelUtil.REQUEST_TO_PARAM);
        String errorReplyTo = EndpointParameters.take(parameters, CamelUtil.ERROR_REPLY_TO_PARAM);
        // Read only to remove it from the map; the action type plays no part in the endpoint.
        EndpointParameters.take(parameters, CamelUtil.ACTION_TYPE_PARAM);
        // The remaining path of the URI is not used, so endpoints differ only by their parameters.
        return new CommonEndpoint(uri, this, type, requestTo, EndpointParameters.takeReplies(parameters), errorReplyTo);
    }
}
