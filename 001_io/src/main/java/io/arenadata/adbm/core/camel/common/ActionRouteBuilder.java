/*
 * Gives every flow route builder the same way to create endpoint request builders. Each factory
 * sets the endpoint type and, where needed, the target. Each one also attaches the route named by
 * getErrorReplyTo, which every subclass supplies.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.camel.common.model.endpoint.GrpcEndpointRequestBuilder;

import org.apache.camel.builder.RouteBuilder;

/**
 * Base of the flow route builders: endpoint builders that fall back to the flow's error route.
 */
public abstract class ActionRouteBuilder extends RouteBuilder {

    /**
     * name is passed, together with the error route, to the gRPC builder's constructor, which
     * defines its meaning.
     */
    protected GrpcEndpointRequestBuilder createGrpcRequest(String name) {
        return new GrpcEndpointRequestBuilder(name, getErrorReplyTo());
    }

    protected CommonEndpointRequestBuilder createCommonRequest(String requestTo) {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.COMMON_REQUEST)
                .setRequestTo(requestTo)
                .setErrorReplyTo(getErrorReplyTo());
    }

    /**
     * Child requests and responses set no target here, only their type and the error route.
     */
    protected CommonEndpointRequestBuilder createChildRequest() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.CHILD_REQUEST)
                .setErrorReplyTo(getErrorReplyTo());
    }

    protected CommonEndpointRequestBuilder createChildResponse() {
        return new CommonEndpointRequestBuilder()
                .setEndpointType(EndpointType.CHILD_RESPONSE)
                .setErrorReplyTo(getErrorReplyTo());
    }

    public abstract String getErrorReplyTo();
}
