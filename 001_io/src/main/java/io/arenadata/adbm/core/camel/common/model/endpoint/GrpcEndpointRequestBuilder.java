/*
 * Holds a name, an error reply target and a set of success statuses, and hands them to
 * CamelUtil.getGrpcEndpoint when buildEndpoint is called. The builder stays mutable, so it can be
 * changed between builds.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Builds a grpc:// endpoint URI: the flow goes on at the endpoint's consumer when the agent
 * request action ends in one of the success statuses, else at the error reply.
 */
public class GrpcEndpointRequestBuilder {
    private final String name;
    /**
     * DONE is always in the set. successWith only adds statuses, so DONE can never be removed, and
     * the EnumSet ignores duplicate statuses.
     */
    private final Set<ActionStatus> successStatuses = EnumSet.of(ActionStatus.DONE);
    private String errorReplyTo;

    public GrpcEndpointRequestBuilder(String name, String errorReplyTo) {
        this.name = name;
        this.errorReplyTo = errorReplyTo;
    }

    public GrpcEndpointRequestBuilder setErrorReplyTo(String errorReplyTo) {
        this.errorReplyTo = errorReplyTo;
        return this;
    }

    public GrpcEndpointRequestBuilder successWith(ActionStatus... statuses) {
        successStatuses.addAll(Arrays.asList(statuses));
        return this;
    }

    public String buildEndpoint() {
        return CamelUtil.getGrpcEndpoint(name, successStatuses, errorReplyTo);
    }
}
