/*
 * Cross-host probe factory that fixes the operation to CLEANUP. The base class therefore sends one
 * generated probe file name, and the request goes to the cleanup gRPC method.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CrossHostProbeOperation;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import org.springframework.stereotype.Component;

@Component
public class CrossHostProbeCleanupRequestFactory extends AbstractCrossHostProbeRequestFactory {

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CROSS_HOST_PROBE_CLEANUP;
    }

    @Override
    protected CrossHostProbeOperation getOperation() {
        return CrossHostProbeOperation.CLEANUP;
    }
}
