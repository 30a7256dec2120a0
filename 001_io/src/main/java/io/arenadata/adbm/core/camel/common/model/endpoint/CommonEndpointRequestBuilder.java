/*
 * Collects routing settings through chained setters and passes them to one CamelUtil method,
 * chosen by the endpoint type, when buildEndpoint is called. setEndpointType must come before
 * buildEndpoint, because a switch on a null enum throws NullPointerException. onDone and onFailed
 * write into one reply map, so calling either of them twice keeps only the later target.
 */
package io.arenadata.adbm.core.camel.common.model.endpoint;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a common:// endpoint URI: where the flow goes on for each final status of the request.
 */
public class CommonEndpointRequestBuilder {
    /**
     * LinkedHashMap keeps statuses in the order they were first added. A repeated onDone or
     * onFailed replaces the value but does not move the key.
     */
    private final Map<ActionStatus, String> actionStatusReplyMap = new LinkedHashMap<>();
    private EndpointType endpointType;
    private String requestTo;
    private String errorReplyTo;
    private ActionType actionType;

    public CommonEndpointRequestBuilder setEndpointType(EndpointType endpointType) {
        this.endpointType = endpointType;
        return this;
    }

    public CommonEndpointRequestBuilder setRequestTo(String requestTo) {
        this.requestTo = requestTo;
        return this;
    }

    public CommonEndpointRequestBuilder setErrorReplyTo(String errorReplyTo) {
        this.errorReplyTo = errorReplyTo;
        return this;
    }

    public CommonEndpointRequestBuilder setActionType(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public CommonEndpointRequestBuilder onDone(String replyTo) {
        actionStatusReplyMap.put(ActionStatus.DONE, replyTo);
        return this;
    }

    public CommonEndpointRequestBuilder onFailed(String replyTo) {
        actionStatusReplyMap.put(ActionStatus.FAILED, replyTo);
        return this;
    }

    public String buildEndpoint() {
        // Each type passes only the fields it uses. COMMON_RESPONSE takes just errorReplyTo, so
        // requestTo, actionType and the reply map are ignored for it. CHILD_REQUEST also passes
        // the endpoint type itself.
        return switch (endpointType) {
            case COMMON_REQUEST -> CamelUtil.getCommonRequestEndpoint(actionType, requestTo, actionStatusReplyMap, errorReplyTo);
            case COMMON_RESPONSE -> CamelUtil.getCommonResponseEndpoint(errorReplyTo);
            case CHILD_RESPONSE -> CamelUtil.getCommonChildResponseEndpoint(actionStatusReplyMap, errorReplyTo);
            case CHILD_REQUEST -> CamelUtil.getCommonChildRequestEndpoint(actionStatusReplyMap, errorReplyTo, endpointType);
        };
    }
}
