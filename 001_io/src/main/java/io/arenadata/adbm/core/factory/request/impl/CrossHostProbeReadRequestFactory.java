/*
 * Cross-host probe factory that fixes the operation to READ. The base class therefore sends the
 * probe file names listed in the request, and the request goes to the read gRPC method.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CrossHostProbeOperation;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;

import org.springframework.stereotype.Component;

@Component
public class CrossHostProbeReadRequestFactory extends AbstractCrossHostProbeRequestFactory {

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CROSS_HOST_PROBE_READ;
    }

    @Override
    protected CrossHostProbeOperation getOperation() {
        return CrossHostProbeOperation.READ;
    }
}
